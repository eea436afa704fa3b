/*
 * Runs one Ludo match screen. On creation it reads the signed-in user's id, name and token from
 * the "USER_PREF" shared preferences, works out the prize panel, sets up the board view, a
 * 25-second turn-timer progress bar, chat, a sound toggle and a rewarded ad. The board view holds
 * a reference to this activity and can use its public methods to start each turn's timer, refresh
 * chat, update the free-move count and show results. When a turn times out, the device picked by
 * allowSend sends the idle move. Showing results posts the user's place once, and the OK button
 * leads through the ad back to the dashboard.
 */
package com.quamevex.ludojackpot.Activity.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.quamevex.ludojackpot.Activity.DashboardActivity;
import com.quamevex.ludojackpot.Adaptor.ChatAdapter;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.WinnerPercentageBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Common.CustomAlertDialog;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Extras.CalendarUtils;
import com.quamevex.ludojackpot.Objects.ChatMessageBO;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BoardModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LudoTwoPlayerActivity extends Activity {
    LinearLayout llBlurBg;
    LinearLayout llWinner1;
    LinearLayout llWinner2;
    LinearLayout llWinner3;
    /**
     * Turn-timer animator, static so every instance of this screen sees the same object; onDestroy
     * clears it only when it still drives this screen's bar.
     */
    static ObjectAnimator anim;
    ProgressBar mProgressBar;
    static CountDownTimer mCountDownTimer;
    /**
     * Length of one turn in milliseconds, used as the animation duration for progress going from 0
     * to 100.
     */
    static int timer = 25000;
    protected static Boolean play;
    public LudoTwoPlayerView vwTwoPlayer;
    public boolean isTimerOn = true;
    /**
     * Set on each StartTimerForParticipant call; true when this device is the one that must send
     * the idle move if the turn times out.
     */
    static boolean allowSend;
    /**
     * Player whose turn the bar is timing; read when the timer reaches 100.
     */
    static LudoPlayer currentPlayer;
    static List<LudoPlayer> allplayers;
    static int index;
    private RewardedAd rewardedAd;
    protected static String token;
    /**
     * Sound switch, static so it keeps its value across instances; flipped by btnSpeakerClicked.
     */
    protected static Boolean isSoundOn = true;
    ImageButton btnSpeaker;
    TextView tvGameAmountWinner, tvMovesCount;
    TextView tvGameAmountWinner1;
    TextView tvGameAmountWinner2;
    /**
     * Becomes true once the current user has a final place; passed along with idle moves sent on
     * timeout.
     */
    private Boolean isGameOver;
    private String currentUserName;
    private TextView tvLastChatMsg;
    protected static String currentUserId;
    private RecyclerView rvMessages;
    private Dialog chatDialog;
    private ChatAdapter chatAdapter;
    /**
     * Chat history that refreshChat shows; the newest message is the last element.
     */
    public ArrayList<ChatMessageBO> arrChatMessages = new ArrayList<>();
    /**
     * Compared by reference, so a given message object causes at most one vibration.
     */
    private ChatMessageBO lastVibratedMessage;
    TextView movesCount;

    private ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NavigateToDashboard only acts while this flag is true, which makes leaving the game run
        // once.
        AppConstants.isGameinProgress = true;
        isGameOver = false;
        SharedPreferences pref = LudoTwoPlayerActivity.this.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // The id is stored as an int but compared as a string against player ids everywhere below;
        // a missing value becomes "0".
        currentUserId = "" + pref.getInt("UserId", 0);
        currentUserName = pref.getString("UserName", "");
        token = pref.getString("Token", "");

        StaticVariables.initSoundPool(getApplicationContext());
        // Must run before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ludo_activity_two_player);

        tvGameAmountWinner = findViewById(R.id.tvGameAmount);
        tvGameAmountWinner1 = findViewById(R.id.tvWinner1Amount);
        tvGameAmountWinner2 = findViewById(R.id.tvWinner2Amount);
        tvMovesCount = findViewById(R.id.tvmovescount);
        movesCount = findViewById(R.id.tvmovescount);
        llBlurBg = findViewById(R.id.llblurbg);
        llWinner1 = findViewById(R.id.ll_winner);
        llWinner2 = findViewById(R.id.ll_winner1);
        llWinner3 = findViewById(R.id.ll_winner2);
        // Needs the prize layouts found just above, and runs before the board view is set up.
        DefineMatchWinning();


        vwTwoPlayer = findViewById(R.id.twoPlayerView);
        // The view gets its back-reference before DoInitialSetUp so setup can already reach this
        // activity.
        vwTwoPlayer._activity= this;
        vwTwoPlayer.DoInitialSetUp();

        play = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rewardedAd = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000000");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        // Loaded at start so the ad may be ready when the match ends; the callbacks do nothing,
        // and a failed load only means ShowRewardsAd goes straight to the dashboard.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // With a single target value, the animator reads the bar's current progress as its start,
        // so callers reset progress to 0 first to get a full 25-second run.
        anim = ObjectAnimator.ofInt(mProgressBar, "progress", 100)
                .setDuration(timer);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Board touches are enabled each time a turn's timer starts.
                vwTwoPlayer.allowTouch = true;
                isTimerOn = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires when the animator is cancelled; only a run that
                // actually reached 100 counts as a timeout, so StopTimer never triggers an idle
                // move.
                if (mProgressBar.getProgress() == 100) {
                    StopTimer();
                    if (allowSend) {
                        // Only the device chosen in StartTimerForParticipant sends, using the
                        // timestamp stored for this turn, so the idle move is sent once rather
                        // than by every client.
                        vwTwoPlayer.SendStaticMoves(currentPlayer.UserId, isGameOver, timestamp);
                    }
                    if (anim != null)
                        anim.cancel();
                    // Leaves the bar empty until the next turn starts it again.
                    mProgressBar.setProgress(0);
                }
            }
        });

        ImageButton btnChat = (ImageButton) findViewById(R.id.btnChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChatDialog();
            }
        });

        btnSpeaker = findViewById(R.id.speaker);
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSpeakerClicked();
            }
        });

        tvLastChatMsg = (TextView) findViewById(R.id.tvLastChatMsg);
        tvLastChatMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChatDialog();
            }
        });

    }

    /**
     * Fills the prize panel. The pot is GameAmount times the number of participants with Status
     * 10, and each place gets pot × MatchPercentage / 100 from the AppConstants.winnerlist rows
     * whose MatchStrength equals that count. For example, GameAmount "50" with 2 active players
     * gives a pot of 100, and a 90 percent row shows "₹ 90.00". Nothing happens when there is no
     * current game.
     */
    private void DefineMatchWinning() {
        if (ChatController.getInstance().gameBO != null) {
            Predicate<ParticipantBO> p = new Predicate<ParticipantBO>() {
                @Override
                public boolean apply(ParticipantBO item) {
                    return item != null && item.Status == 10;
                }
            };
            Collection<ParticipantBO> parti = filter(ChatController.getInstance().gameBO.Participants.values(), p);
            // Double.valueOf throws NumberFormatException if GameAmount is not a number.
            double amount = Double.valueOf(ChatController.getInstance().gameBO.GameAmount);
            double wincount = parti.size();
            amount = amount * wincount;
            // A zero pot, from a free game or no active players, hides the whole prize panel.
            if (amount == 0) {
                llBlurBg.setVisibility(View.GONE);
            } else {
                Predicate<WinnerPercentageBO> wp = new Predicate<WinnerPercentageBO>() {
                    @Override
                    public boolean apply(WinnerPercentageBO item) {
                        return item.MatchStrength.doubleValue() == parti.toArray().length;
                    }
                };
                if (AppConstants.winnerlist != null) {
                    Collection<WinnerPercentageBO> winnerList = filter(AppConstants.winnerlist, wp);
                    if (winnerList.toArray().length > 0) {
                        // Two players: only the first matching row is used and the second and
                        // third place rows are hidden.
                        if (parti.toArray().length == 2) {
                            llWinner2.setVisibility(View.INVISIBLE);
                            llWinner3.setVisibility(View.INVISIBLE);
                            double first = amount * ((WinnerPercentageBO) winnerList.toArray()[0]).MatchPercentage;
                            first = first / 100;
                            tvGameAmountWinner.setText(String.format("₹ %.2f", first));
                        } else if (parti.toArray().length == 3) {
                            llWinner3.setVisibility(View.INVISIBLE);
                            for (WinnerPercentageBO winner : winnerList) {
                                // Positions are compared as doubles, so an integer-valued 1
                                // matches 1.0.
                                if (winner.MatchPosition.doubleValue() == 1) {
                                    double first = amount * winner.MatchPercentage;
                                    first = first / 100;
                                    tvGameAmountWinner.setText(String.format("₹ %.2f", first));
                                } else if (winner.MatchPosition.doubleValue() == 2) {
                                    double second = (amount * winner.MatchPercentage);
                                    second = second / 100;
                                    tvGameAmountWinner1.setText(String.format("₹ %.2f", second));
                                }
                            }
                        } else if (parti.toArray().length == 4) {

                            for (WinnerPercentageBO el : winnerList) {
                                if (el.MatchPosition.doubleValue() == 1) {
                                    double first = amount * el.MatchPercentage;
                                    first = first / 100;
                                    tvGameAmountWinner.setText(String.format("₹ %.2f", first));
                                } else if (el.MatchPosition.doubleValue() == 2) {
                                    double second = (amount * el.MatchPercentage);
                                    second = second / 100;
                                    tvGameAmountWinner1.setText(String.format("₹ %.2f", second));
                                } else if (el.MatchPosition.doubleValue() == 3) {
                                    double third = amount * el.MatchPercentage;
                                    third = third / 100;
                                    tvGameAmountWinner2.setText(String.format("₹ %.2f", third));
                                }
                            }
                        }
                    } else {
                        // No percentage row for this player count hides the panel, as does a
                        // missing winner list below.
                        llBlurBg.setVisibility(View.GONE);
                    }
                } else {
                    llBlurBg.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Flips the shared sound flag and swaps the speaker icon to match.
     */
    private void btnSpeakerClicked() {
        if (isSoundOn) {
            btnSpeaker.setImageResource(R.drawable.speakeroff);
            isSoundOn = false;
        } else {
            btnSpeaker.setImageResource(R.drawable.speakeron);
            isSoundOn = true;
        }
    }

    public void TimerComplete() {
    }

    /**
     * With gameOver true, the match is marked over in ChatController, ended, and the user is told
     * to create a new game; otherwise postGameStart runs, which has an empty body.
     */
    public void exitGame(boolean gameOver) {
        if (gameOver) {
            ChatController.getInstance().UpdateGame("Status", ChatController.getInstance().kMatchOver);
            ChatController.getInstance().SetGameEnd();
            Toast.makeText(LudoTwoPlayerActivity.this, "Unable to start game at the moment. Please create new game to continue.", Toast.LENGTH_SHORT).show();
        } else {
            postGameStart();
        }
    }

    private void postGameStart() {

    }

    /**
     * Timestamp of the current turn, sent with the idle move if that turn times out.
     */
    double timestamp;

    /**
     * Starts the turn bar for player. If it is this user's turn, this device sends the idle move
     * on timeout. Otherwise the participants with Status 10 are sorted by Order, and the first one
     * that is not the turn holder is chosen. For example, with A at order 1 and B at order 2 and B
     * to move, A's device sends. Only the chosen device gets allowSend true.
     */
    public void StartTimerForParticipant(LudoPlayer player, double timestamp) {
        this.timestamp = timestamp;
        if (!player.UserId.equals(currentUserId)) {
            Predicate<ParticipantBO> p = new Predicate<ParticipantBO>() {
                @Override
                public boolean apply(ParticipantBO item) {
                    return item != null && item.Status == 10;
                }
            };
            Collection<ParticipantBO> parti = filter(ChatController.getInstance().gameBO.Participants.values(), p);
            List<ParticipantBO> list = new ArrayList<>(parti);
            Collections.sort(list, new Comparator<ParticipantBO>() {
                @Override
                public int compare(ParticipantBO o1, ParticipantBO o2) {
                    return Double.valueOf(o1.Order).compareTo(Double.valueOf(o2.Order));
                }
            });
            // The first other active participant decides whether this device sends the moves
            for (ParticipantBO cPart : list) {
                // Ids are turned into strings by concatenation so they compare with
                // LudoPlayer.UserId and currentUserId.
                if (!("" + cPart.UserId).equals(player.UserId)) {
                    if (("" + cPart.UserId).equals(currentUserId)) {
                        allowSend = true;
                    } else {
                        allowSend = false;
                    }
                    break;
                }
            }
        } else {
            allowSend = true;
        }

        // Both steps go through runOnUiThread in the same order, so the cancel runs before the new
        // start. Its onAnimationEnd sees progress below 100, so the previous turn sends nothing.
        StopTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar takes the player's colour; any other colour string keeps the previous
                // tint.
                if (player.playerColor.equals("GREEN"))
                    mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
                else if (player.playerColor.equals("RED")) {
                    mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                } else if (player.playerColor.equals("BLUE")) {
                    mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.BLUE));
                } else if (player.playerColor.equals("YELLOW")) {
                    mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.YELLOW));
                }
                currentPlayer = player;
                // Resets to 0 so the animator, which starts from the current value, runs the full
                // turn.
                mProgressBar.setProgress(0);
                isTimerOn = true;
                // Starting fires onAnimationStart, which re-enables touches and sets isTimerOn.
                anim.start();
            }
        });
    }

    public void ChangeColor() {
        mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
    }

    /**
     * Goes through runOnUiThread so any thread may call it; cancelling fires onAnimationEnd, but
     * with progress short of 100 no idle move is sent.
     */
    public void StopTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (anim != null)
                    anim.cancel();
                isTimerOn = false;
            }
        });
    }

    /**
     * Every outcome ends in NavigateToDashboard: ad closed, ad failed to show, or ad not loaded
     * yet. Earning the reward does nothing extra.
     */
    private void ShowRewardsAd() {
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                NavigateToDashboard();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // User earned reward.
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display
                NavigateToDashboard();
            }
        };
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(this, adCallback);
        } else {
            NavigateToDashboard();
        }
    }

    /**
     * Builds the chat dialog on first use and reuses it afterwards, then refreshes the list before
     * showing it, so reopening shows current messages.
     */
    private void showChatDialog() {
        if (chatDialog == null) {
            chatDialog = new Dialog(this);
            chatDialog.setContentView(R.layout.chat_popup);

            rvMessages = (RecyclerView) chatDialog.findViewById(R.id.rvMessages);
            final EditText msg_input = (EditText) chatDialog.findViewById(R.id.msg_input);
            final ImageView sendButton = (ImageView) chatDialog.findViewById(R.id.ivSend);

            rvMessages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = msg_input.getText().toString();
                    // An empty message shows an alert and sends nothing.
                    if (message.equalsIgnoreCase("")) {
                        CustomAlertDialog.showAlertPopup(LudoTwoPlayerActivity.this, getString(R.string.alert),
                                LudoTwoPlayerActivity.this.getString(R.string.enter_your_message), getString(R.string.ok), "", "", true);
                    } else {
                        ChatMessageBO bo = new ChatMessageBO();
                        bo.senderID = currentUserId;
                        bo.senderName = currentUserName;
                        bo.message = message;
                        // The time is stored as display text in "hh:mm a" form, such as "07:45
                        // PM".
                        bo.timestamp = CalendarUtils.getChatCurrentTime(System.currentTimeMillis(), "hh:mm a");
                        // The message goes only to ChatController and is not added to
                        // arrChatMessages here, so the list changes only when it is updated from
                        // elsewhere.
                        ChatController.getInstance().CreateMessage(bo);
                        msg_input.setText("");
                    }
                }
            });

            Window window = chatDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            chatDialog.setCancelable(true);
            chatDialog.setCanceledOnTouchOutside(true);

        }
        refreshChat();
        if (!chatDialog.isShowing()) {
            chatDialog.show();
        }
    }


    /**
     * Posts one user's result to the server: match id, creator, match status (isEnd), the user's
     * place as UserStatus, amount, start time and an end time formatted as ddMMyyyyHHmmss. A game
     * whose UserName is "Admin" uses SaveMatchResult and any other uses SaveGuestMatchResult.
     */
    public void postGameEnd(final int userStatus, final String isEnd, final int userId) {
        SharedPreferences pref = LudoTwoPlayerActivity.this.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        String currentTime = dateFormat.format(new Date());
        // This local token shadows the static field and is read again from preferences.
        String token = pref.getString("Token", "");
        UserBusinessLayer ser = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Map<String, String> map = new HashMap<>();
        map.put("MatchID", ChatController.getInstance().gameBO.GameId);
        map.put("CreatorId", ChatController.getInstance().gameBO.CreatedBy);
        map.put("MatchStatus", isEnd);
        map.put("UserStatus", userStatus + "");
        map.put("Amount", ChatController.getInstance().gameBO.GameAmount);
        map.put("StartTime", ChatController.getInstance().gameBO.CreatedTime);
        map.put("EndTime", currentTime);
        StartGameBO gameBO = ChatController.getInstance().gameBO;
        String winner = ChatController.getInstance().gameBO.UserName;
        Call<BaseParserObject> createGameCall = null;
        if (ChatController.getInstance().gameBO.UserName.equals("Admin")) {
            createGameCall = ser.SaveMatchResult(map, userId, token, AppConstants.Version_name);
        } else {
            createGameCall = ser.SaveGuestMatchResult(map, userId, token, AppConstants.Version_name);
        }


        createGameCall.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject object = response.body();
                    if (object.getStatusCode() == 200) {
                        // Only a "MatchOver" post ends the game in ChatController; a mid-match
                        // post for a finished player changes nothing locally.
                        if (isEnd.equals("MatchOver")) {
                            ChatController.getInstance().SetGameEnd();
                            Predicate<ParticipantBO> p = new Predicate<ParticipantBO>() {
                                @Override
                                public boolean apply(ParticipantBO item) {
                                    return item != null && item.Status == ChatController.Left;
                                }
                            };
                        }
                    } else {
                        // A server-level error shows its message and drops ChatController's
                        // references, like HTTP errors and network failures below.
                        Toast.makeText(LudoTwoPlayerActivity.this, object.getStatusMessage(), Toast.LENGTH_SHORT).show();
                        ChatController.getInstance().RemoveReferences();
                    }
                } else {
                    ChatController.getInstance().RemoveReferences();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                ChatController.getInstance().RemoveReferences();
                Toast.makeText(LudoTwoPlayerActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new ArrayList with the matching elements in iteration order; an empty input gives
     * an empty list.
     */
    public static <T> Collection<T> filter(Collection<T> target,
                                           Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Single-method test used by filter to select participants and percentage rows.
     */
    public interface Predicate<T> {
        boolean apply(T type);
    }

    /**
     * Makes postGameEnd run at most once per screen, even though showWinnerDialog may run many
     * times.
     */
    private boolean isPosted = false;

    /**
     * Sorts list in place by playerPlace, so the caller sees the new order. When the match is
     * over, each player still at PLAYING gets its index + 1 as its place. For example, if the
     * second entry is still playing it becomes 2. Once the current user has any place other than
     * PLAYING, LEFT included, the timer stops and that place is posted once.
     */
    private void UpdatePostUserStatus(final ArrayList<LudoPlayer> list, final boolean matchOver) {
        Collections.sort(list, new Comparator<LudoPlayer>() {
            @Override
            public int compare(final LudoPlayer object1, final LudoPlayer object2) {
                return Double.valueOf(object1.playerPlace).compareTo(Double.valueOf(object2.playerPlace));
            }
        });
        if (matchOver) {
            ChatController.getInstance().UpdateGame("Status", ChatController.getInstance().kMatchOver);
            for (LudoPlayer player : list) {
                if (player.playerPlace == BoardModel.PLAYING) {
                    // indexOf finds the player's position in the already sorted list.
                    player.playerPlace = list.indexOf(player) + 1;
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            LudoPlayer player = list.get(i);
            if (player.UserId.equalsIgnoreCase(currentUserId) && player.playerPlace != BoardModel.PLAYING) {
                isGameOver = true;
                StopTimer();
                if (!isPosted) {
                    isPosted = true;
                    // The place goes as UserStatus; UserId must parse as an int or parseInt
                    // throws.
                    postGameEnd(player.playerPlace, matchOver ? "MatchOver" : "", Integer.parseInt(player.UserId));
                }
            }
        }
    }

    /**
     * UpdatePostUserStatus runs first so the list is sorted and final places are set before
     * rendering. Rows 0 to 3 map to the three winner rows and the loser row, each coloured by the
     * player's colour, with a Left or Playing label where it applies.
     */
    public void showWinnerDialog(final ArrayList<LudoPlayer> list, final boolean matchOver) {
        UpdatePostUserStatus(list, matchOver);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.win_screen_popup_layout);
        LinearLayout llWinner1 = (LinearLayout) dialog.findViewById(R.id.llWinner1);
        LinearLayout llWinner2 = (LinearLayout) dialog.findViewById(R.id.llWinner2);
        LinearLayout llWinner3 = (LinearLayout) dialog.findViewById(R.id.llWinner3);
        LinearLayout llLooser = (LinearLayout) dialog.findViewById(R.id.llloser);
        TextView tvWinner1 = (TextView) dialog.findViewById(R.id.tvWinner1);
        TextView tvWinner2 = (TextView) dialog.findViewById(R.id.tvWinner2);
        TextView tvWinner3 = (TextView) dialog.findViewById(R.id.tvWinner3);
        TextView tvLooser = (TextView) dialog.findViewById(R.id.tvLooser);
        TextView tvPlaying1 = (TextView) dialog.findViewById(R.id.tvPlaying1);
        TextView tvPlaying2 = (TextView) dialog.findViewById(R.id.tvPlaying2);
        TextView tvPlaying3 = (TextView) dialog.findViewById(R.id.tvPlaying3);
        TextView tvPlaying4 = (TextView) dialog.findViewById(R.id.tvPlaying4);
        ImageView ivTrophy1 = (ImageView) dialog.findViewById(R.id.ivTrophy1);
        ImageView ivTrophy2 = (ImageView) dialog.findViewById(R.id.ivTrophy2);
        ImageView ivTrophy3 = (ImageView) dialog.findViewById(R.id.ivTrophy3);
        ImageView ivTrophy4 = (ImageView) dialog.findViewById(R.id.ivTrophy4);
        ImageView ivTrophy = (ImageView) dialog.findViewById(R.id.trophy);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        ivTrophy1.setVisibility(View.GONE);
        ivTrophy2.setVisibility(View.GONE);
        ivTrophy3.setVisibility(View.GONE);
        ivTrophy4.setVisibility(View.GONE);

        tvPlaying1.setVisibility(View.GONE);
        tvPlaying2.setVisibility(View.GONE);
        tvPlaying3.setVisibility(View.GONE);
        tvPlaying4.setVisibility(View.GONE);

        // The large trophy appears only when the whole match is over.
        if (matchOver) {
            ivTrophy.setVisibility(View.VISIBLE);
        } else {
            ivTrophy.setVisibility(View.GONE);
        }

        for (int i = 0; i < list.size(); i++) {
            LudoPlayer player = list.get(i);
            LinearLayout selectedLayout = null;
            if (i == 0)
                selectedLayout = llWinner1;
            else if (i == 1)
                selectedLayout = llWinner2;
            else if (i == 2)
                selectedLayout = llWinner3;
            else if (i == 3)
                selectedLayout = llLooser;

            if (player.playerColor.equals("GREEN"))
                selectedLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.greenbg));
            else if (player.playerColor.equals("RED")) {
                selectedLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.redbg));
            } else if (player.playerColor.equals("BLUE")) {
                selectedLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.winbluebg));
            } else if (player.playerColor.equals("YELLOW")) {
                selectedLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.yellowbg));
            }

            if (player.UserId.equalsIgnoreCase(currentUserId) && player.playerPlace != BoardModel.PLAYING) {
                isGameOver = true;
                StopTimer();
            }
        }

        if (list != null && list.size() > 0) {
            tvWinner1.setText(list.get(0).playerName);
            if (list.get(0).playerPlace == BoardModel.LEFT) {
                tvPlaying1.setVisibility(View.VISIBLE);
                tvPlaying1.setText("Left");
            } else if (list.get(0).playerPlace == BoardModel.PLAYING) {
                tvPlaying1.setVisibility(View.VISIBLE);
                tvPlaying1.setText("Playing");
            }
            ivTrophy1.setVisibility(View.VISIBLE);
            // Rows after the first are hidden, then shown again below only when the list has that
            // many players.
            llWinner2.setVisibility(View.GONE);
            llWinner3.setVisibility(View.GONE);
            llLooser.setVisibility(View.GONE);
            if (list.size() > 1) {
                ivTrophy2.setVisibility(View.VISIBLE);
                llWinner2.setVisibility(View.VISIBLE);
                tvWinner2.setText(list.get(1).playerName);
                if (list.get(1).playerPlace == BoardModel.LEFT) {
                    tvPlaying2.setVisibility(View.VISIBLE);
                    tvPlaying2.setText("Left");
                } else if (list.get(1).playerPlace == BoardModel.PLAYING) {
                    tvPlaying2.setVisibility(View.VISIBLE);
                    tvPlaying2.setText("Playing");
                }
            }

            if (list.size() > 2) {
                ivTrophy3.setVisibility(View.VISIBLE);
                llWinner3.setVisibility(View.VISIBLE);
                tvWinner3.setText(list.get(2).playerName);
                if (list.get(2).playerPlace == BoardModel.LEFT) {
                    tvPlaying3.setVisibility(View.VISIBLE);
                    tvPlaying3.setText("Left");
                } else if (list.get(2).playerPlace == BoardModel.PLAYING) {
                    tvPlaying3.setVisibility(View.VISIBLE);
                    tvPlaying3.setText("Playing");
                }
            }

            if (list.size() > 3) {
                ivTrophy4.setVisibility(View.VISIBLE);
                llLooser.setVisibility(View.VISIBLE);
                tvLooser.setText(list.get(3).playerName);
                if (list.get(3).playerPlace == BoardModel.LEFT) {
                    tvPlaying4.setVisibility(View.VISIBLE);
                    tvPlaying4.setText("Left");
                } else if (list.get(3).playerPlace == BoardModel.PLAYING) {
                    tvPlaying4.setVisibility(View.VISIBLE);
                    tvPlaying4.setText("Playing");
                }
            }
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShowRewardsAd();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can only be closed with OK, which dismisses it and goes through the ad to the
        // dashboard.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs once per game because it clears isGameinProgress. It asks the dashboard to refresh,
     * drops the current game, detaches the board view's events, closes this screen and opens the
     * dashboard.
     */
    private void NavigateToDashboard() {
        if (AppConstants.isGameinProgress) {
            AppConstants.dashboardRefresh = true;
            AppConstants.isGameinProgress = false;
            ChatController.getInstance().gameBO = null;
            vwTwoPlayer.RemoveEvents();
            finish();
            Intent intent = new Intent(LudoTwoPlayerActivity.this, DashboardActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The adapter is created on the first refresh after the dialog exists, since rvMessages is
     * only found when the dialog is built. Before that, only the last-message preview is updated.
     */
    public void refreshChat() {
        if (chatDialog != null) {
            if (chatAdapter == null) {
                chatAdapter = new ChatAdapter(this, arrChatMessages, currentUserId);
                rvMessages.setAdapter(chatAdapter);
                chatAdapter.refresh(arrChatMessages, currentUserId);
            } else {
                chatAdapter.refresh(arrChatMessages, currentUserId);
            }
        }
        // Finds the preview view again if the field has not been set yet.
        if (tvLastChatMsg == null) {
            tvLastChatMsg = (TextView) findViewById(R.id.tvLastChatMsg);
        }
        if (arrChatMessages != null && arrChatMessages.size() > 0) {
            tvLastChatMsg.setText(arrChatMessages.get(arrChatMessages.size() - 1).senderName + ": " + arrChatMessages.get(arrChatMessages.size() - 1).message);
            // Vibrates once for each new message from another player, not again when the chat opens.
            if (arrChatMessages != null && !arrChatMessages.get(arrChatMessages.size() - 1).senderID.equals(currentUserId)
                    && arrChatMessages.get(arrChatMessages.size() - 1) != lastVibratedMessage) {
                lastVibratedMessage = arrChatMessages.get(arrChatMessages.size() - 1);
                Vibrator v = (Vibrator) LudoTwoPlayerActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(400);
            }
        } else {
            // With no messages, the preview shows the type-a-message prompt.
            tvLastChatMsg.setText(getResources().getString(R.string.type_message));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks the user to confirm quitting.
        ShowQuitGamePopup();
    }

    /**
     * Shows the remaining free moves. Below 2 the count blinks forever, fading 0→1 over 500 ms and
     * back, and each call starts a new blink. At 0 the user is warned.
     */
    public void UpdateMovedCount(long remaining) {
        tvMovesCount.setText("" + remaining);
        //Make animation
        if (remaining < 2) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            tvMovesCount.startAnimation(anim);
        }
        if (remaining == 0) {
            Toast.makeText(this, "You dont have any more free moves. Please make sure not to miss any move.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * YES only marks this user as Left through ChatController and does not close the screen
     * itself; NO dismisses the popup.
     */
    private void ShowQuitGamePopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LudoTwoPlayerActivity.this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("");
        final TextView message = new TextView(this);
        message.setTextColor(getResources().getColor(R.color.colorPrimary));
        message.setText("Are you sure you want to leave this game?");
        message.setPadding(80, 15, 0, 0);
        message.setGravity(Gravity.LEFT);
        builder.setView(message);
        alertDialog.setView(message);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ChatController.getInstance().ChangeParticipantStatus(ChatController.Left, "" + currentUserId);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Detaches the board view's events before the activity goes away.
        vwTwoPlayer.RemoveEvents();
        // The shared turn timer goes with this screen; a newer game screen keeps its own.
        if (anim != null && anim.getTarget() == mProgressBar) {
            anim.cancel();
            anim = null;
        }
        super.onDestroy();
    }

}
