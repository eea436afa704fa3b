/*
 * Lists live lobby games and takes the user through hosting or joining one, reacting to events
 * that the ChatController singleton delivers to onResponseReceived. A game-details event opens the
 * invitation dialog. Game-update events refresh participant names, enable the host's start button,
 * and, once the game is set to start, either send the host to player validation or run the
 * joiner's wallet check, contest record and status-10 update. A status-10 participant reply then
 * opens the board. Paid joins check the wallet over REST and, when short, run a checksum, payment
 * and result cycle until the balance covers the stake. The fields startGameBO,
 * matchInvitationDialog, mDialog, isNavigated and isChecking are shared state across these
 * callbacks.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.Activity.game.LudoTwoPlayerActivity;
import com.quamevex.ludojackpot.Activity.game.LudoTwoPlayerView;
import com.quamevex.ludojackpot.Adaptor.LiveGameAdaptor;
import com.quamevex.ludojackpot.Adaptor.ParticipantAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.CheckGenerationBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.WalletBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Common.CustomAlertDialog;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.WebaccessLayer.Service.RequestNotification;
import com.quamevex.ludojackpot.WebaccessLayer.Service.SendNotificationModel;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;
import com.quamevex.ludojackpot.logic.Player;
import com.quamevex.ludojackpot.personalchat.ChatNotificationRequest;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the ChatController listener in onCreate, so every lobby event arrives on
 * onResponseReceived for as long as this registration holds.
 */
public class LiveGameListActivity extends AppCompatActivity implements ChatController.ChatControllerListener {
    private Button btnStartGame;
    /**
     * Game shown in the invitation dialog. ShowStartGamePopup and GetInvitationDetails set it, and
     * ShowAccepted, ValidateAmount, PostResult and PokeAdmin read it without a null check, so
     * those must run after one of the two setters.
     */
    StartGameBO startGameBO;
    /**
     * One Dialog reused for two layouts, the host's send-invitation layout and the joiner's accept
     * layout. Whichever setContentView ran last decides which views findViewById can return, and
     * assignNamesToParticipants depends on that.
     */
    Dialog matchInvitationDialog;
    protected SharedPreferences mSharedPreferences;
    Switch own_dice;
    Button btnAcceptInvitation;
    Button btnCancelInvitation;
    Boolean switchState = false;
    private ParticipantAdaptor participantAdaptor;
    LiveGameAdaptor adapter;
    TextView txtWaiting;
    TextView txtcloseInvitation;
    /**
     * Shared progress dialog. Each network method builds a new one and overwrites this field, so a
     * later dismiss acts on the most recently shown instance.
     */
    ProgressDialog mDialog;
    /**
     * Current user id read once from USER_PREF in onCreate. It is 0 when no id has been stored.
     */
    private int userID;
    /**
     * Holds the same list object as the controller's liveGames after each assignment, not a copy.
     */
    ArrayList<StartGameBO> gameBOList = new ArrayList<>();
    /**
     * Turns true just before the screen leaves for a game view, so repeated kGameUpdate or
     * kParticipantDetails events start only one navigation. Nothing in this class resets it.
     */
    boolean isNavigated = false;
    /**
     * True while a wallet check or contest save is in flight. Both network callbacks clear it, so
     * CheckWallet refuses to start a second check until the first one answers.
     */
    boolean isChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen, registers for controller events and, when launched from a
        // notification, asks the controller for that game's details.
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar, and the next line makes the bar transparent
        // so the layout shows through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_game_listlive);
        // Registration has to come before getGameInfo below; otherwise the kGameDetails reply
        // would have no listener on this screen.
        ChatController.getInstance().SetListener(this);
        matchInvitationDialog = new Dialog(this);

        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userID = preferences.getInt("UserId", 0);
        // Stored as text because CreatedBy and participant ids are later compared with
        // String.equals. For example, user 42 becomes "42".
        ChatController.getInstance().userId = "" + userID;
        // A non-empty game id means the screen was opened from a notification. The blocking
        // progress dialog stays up until the kGameDetails branch dismisses it.
        String gameId = (String) getIntent().getSerializableExtra("NotificationReceived");
        if (gameId != null && gameId.length() > 0) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();
            ChatController.getInstance().getGameInfo(gameId);
        }
        // Builds the list from whatever liveGames holds at this moment. Later kAllGames events
        // refresh the adapter.
        BindData();
    }

    @Override
    public void onResponseReceived(String kEvent, Object data) {
        if (kEvent.equals(ChatController.getInstance().kAllGames)) {
            // Unlike BindData, this refresh passes the unfiltered live-games list rather than only
            // the Waiting games.
            gameBOList = ChatController.getInstance().liveGames;
            adapter.Refresh(gameBOList,userID);
        } else if (kEvent.equals(ChatController.getInstance().kNewParticipant)) {
            // The payload is a boolean add result. False means the controller refused the add, so
            // the "maximum participants" popup is shown.
            if (!(boolean) data) {
                ShowPopup();
            } else {
                // On success the screen subscribes to the game, preferring the locally chosen
                // game, then the controller's current game. If neither exists, an alert asks the
                // user to restart.
                if (startGameBO != null) {
                    ChatController.getInstance().SetGame(startGameBO.GameId);
                } else if (ChatController.getInstance().gameBO != null) {
                    startGameBO = ChatController.getInstance().gameBO;
                    ChatController.getInstance().SetGame(startGameBO.GameId);
                } else {
                    CustomAlertDialog.showAlertPopup(this,
                            getResources().getString(R.string.alert),
                            "Unable to start game at the moment. Please close and restart the game.",
                            getResources().getString(R.string.ok),
                            "", "exit", true);
                }
            }
        } else if (kEvent.equals(ChatController.getInstance().kGameDetails)) {
            // The payload is the game fetched by getGameInfo. joinGame opens the accept dialog,
            // and the progress dialog from onCreate is closed only if one was created.
            joinGame((StartGameBO) data);
            if (mDialog != null)
                mDialog.dismiss();
        } else if (kEvent.equals(ChatController.getInstance().kParticipantDetails)) {
            if (data != null) {
                ParticipantBO participantBO = (ParticipantBO) data;
                // Status 10 is the value this screen writes through ChangeParticipantStatus once
                // the joiner's wallet and contest steps succeed. Only the first such reply
                // navigates.
                if (participantBO.Status == 10 && !isNavigated) {
                    isNavigated = true;
                    navigateToGameView();
                }
            }
        } else if (kEvent.equals(ChatController.getInstance().kGameUpdate)) {
            // Game updates run in this order: make sure the creator is listed, fill in the names,
            // enable the host's start button, then act on the game status.
            if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.GameId != null) {
                ArrayList<ParticipantBO> participantBOS = new ArrayList<>(ChatController.getInstance().gameBO.Participants.values());
                boolean existsAdmin = false;
                for (ParticipantBO participantBO : participantBOS) {
                    // CreatedBy holds a numeric id as text. Long.parseLong throws
                    // NumberFormatException when it is not a number.
                    if (participantBO.UserId == Long.parseLong(ChatController.getInstance().gameBO.CreatedBy)) {
                        existsAdmin = true;
                        break;
                    }
                }
                if (!existsAdmin) {
                    // AddMe re-adds the creator only on the creator's own device. On any other
                    // device the call changes nothing.
                    AddMe();
                }
                assignNamesToParticipants(participantBOS);
            }
            if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Participants != null) {
                ArrayList<ParticipantBO> participantBOS = new ArrayList<>(ChatController.getInstance().gameBO.Participants.values());
                assignNamesToParticipants(participantBOS);
                // Enables start only for the creator and only with two or more participants. For
                // example, a host alone with one entry keeps the button disabled as set in
                // ShowStartGamePopup. btnStartGame is null on devices that never opened the host
                // popup.
                if(participantBOS.toArray().length>1 && ChatController.getInstance().gameBO.CreatedBy.equals(ChatController.getInstance().userId))
                {
                    if(btnStartGame!=null) {
                        btnStartGame.setEnabled(true);
                    }
                }
            }
            // Once the game is started, the screen asks for this user's participant record. The
            // reply comes back as kParticipantDetails, which navigates when its status is 10.
            if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kStarted)) {
                if(!isNavigated) {
                    ChatController.getInstance().getParticipantInfo(ChatController.getInstance().gameBO.GameId, ChatController.getInstance().userId);
                }
            } else if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kToStarted) && ChatController.getInstance().gameBO.CreatedBy.equals(ChatController.getInstance().userId)) {
                if(!isNavigated) {
                    gotoToGameView();
                }
            } else if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kToStarted) && !ChatController.getInstance().gameBO.CreatedBy.equals(ChatController.getInstance().userId)) {
                // Joiners of a paid game go through CheckWallet, which saves the contest and then
                // sets status 10. For a free game ("0"), status 10 is set directly. parseDouble
                // throws on a null or non-numeric amount.
                if (Double.parseDouble(ChatController.getInstance().gameBO.GameAmount) > 0) {
                    CheckWallet();
                } else {
                    ChatController.getInstance().ChangeParticipantStatus(10, "" + ChatController.getInstance().userId);
                }
                // The close link is hidden once the start is under way, so the joiner can no
                // longer leave through it from this dialog.
                if (txtcloseInvitation != null)
                    txtcloseInvitation.setVisibility(View.GONE);
            } else if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kMatchAbandoned)) {
                // An abandoned match offers only a way back to the dashboard.
                ShowGameClosePopup();
            }
        } else if (kEvent.equals(ChatController.getInstance().kGameRemoved)) {
            // The game was removed, so its invitation dialog is closed before the notice is shown.
            matchInvitationDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle("Game Closed");
            final TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            String message = "Admin has closed this game, please choose other game to play";
            textView.setText(message);
            textView.setPadding(80, 15, 0, 0);
            textView.setGravity(Gravity.LEFT);
            alertDialogBuilder.setView(textView);

            // The text is attached to the dialog already built by create(); the builder call above
            // came after create().
            alertDialog.setView(textView);
            alertDialog.setCancelable(true);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing Okay drops the controller's current game so that later events no
                    // longer refer to the removed game.
                    ChatController.getInstance().gameBO = null;
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Records the joined match on the backend and, on success, marks this user's participant
     * status as 10, which the kParticipantDetails branch turns into navigation. It is reached only
     * from a successful CheckWallet.
     */
    private void postGameStart() {
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = preferences1.getInt("UserId", 0);
        String token = preferences1.getString("Token", "");
        UserBusinessLayer userBusinessLayer = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Map<String, String> details = new HashMap<>();
        details.put("MatchID", ChatController.getInstance().gameBO.GameId);
        details.put("CreatorId", ChatController.getInstance().gameBO.CreatedBy);
        // MatchStatus "Started" and UserStatus "-1" are sent as fixed text, and both StartTime and
        // EndTime carry the game's CreatedTime.
        details.put("MatchStatus", "Started");
        details.put("UserStatus", "-1");
        details.put("Amount", ChatController.getInstance().gameBO.GameAmount);
        details.put("StartTime", ChatController.getInstance().gameBO.CreatedTime);
        details.put("EndTime", ChatController.getInstance().gameBO.CreatedTime);
        Call<BaseParserObject> call;
        // The choice rests on the creator name stored on the game. Only an exact, case-sensitive
        // "Admin" selects SaveMatchContest; every other name uses the guest endpoint.
        if(!ChatController.getInstance().gameBO.UserName.equals("Admin")) {
           call = userBusinessLayer.SaveGuestMatchContest(details, userId, token, AppConstants.Version_name);
        }
        else
        {
           call = userBusinessLayer.SaveMatchContest(details, userId, token, AppConstants.Version_name);
        }

        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                // Clearing the flag here as well as in CheckWallet lets a later game update start
                // a fresh check if this save fails.
                isChecking = false;
                // Success needs both HTTP 200 and a body status of 200. A 200 response is assumed
                // to carry a body.
                if (response.code() == 200) {
                    BaseParserObject res = response.body();
                    if (res.getStatusCode() == 200) {
                        // Status 10 here is what the kParticipantDetails branch waits for before
                        // opening the board.
                        ChatController.getInstance().ChangeParticipantStatus(10, "" + ChatController.getInstance().userId);
                    } else {
                        Toast.makeText(LiveGameListActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LiveGameListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                isChecking = false;
                Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks that Wallet plus WinnerWallet covers the game stake before recording the contest. The
     * isChecking guard stops the repeated kToStarted updates from firing parallel checks that
     * would each call postGameStart.
     */
    private void CheckWallet() {
        if (isChecking)
            return;
        isChecking = true;
        // The stake is parsed before the request goes out, so a non-numeric GameAmount throws here
        // and leaves isChecking set.
        double amount = Double.parseDouble(ChatController.getInstance().gameBO.GameAmount);
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = preferences.getInt("UserId", 0);
        String token = preferences.getString("Token", "");
        UserBusinessLayer userBusinessLayer = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = userBusinessLayer.GetUserWallet(userId, token);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                isChecking = false;
                if (response.code() == 200) {
                    BaseParserObject res = response.body();
                    if (res.getStatusCode() == 200) {
                        Gson gson = new GsonBuilder().create();
                        JsonObject obj = gson.toJsonTree(res.GetData()).getAsJsonObject();
                        WalletBO walletBO = new Gson().fromJson(obj, WalletBO.class);
                        // Both wallets count toward the stake. For example, a stake of 50 with
                        // Wallet 30 and WinnerWallet 25 gives 55 ≥ 50, so the contest is recorded;
                        // with 30 and 15 the user only sees "Insufficient wallet balance".
                        if ((walletBO.Wallet + walletBO.WinnerWallet) >= amount) {
                            postGameStart();
                        } else {
                            Toast.makeText(LiveGameListActivity.this, "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LiveGameListActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LiveGameListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                isChecking = false;
                Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Host path. It closes the invitation dialog and opens player validation at most once, guarded
     * by isNavigated and by the controller still having a game.
     */
    private void gotoToGameView() {
        matchInvitationDialog.dismiss();
        if (ChatController.getInstance().gameBO != null && !isNavigated) {
            isNavigated = true;
            Intent gotoGame = new Intent(LiveGameListActivity.this, ValidatingPlayersActivity.class);
            startActivity(gotoGame);
        }

    }

    /**
     * Tells the user the other players seem offline. OK leads to the dashboard, while back or an
     * outside tap just closes the dialog because it is cancelable.
     */
    private void ShowGameClosePopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Insufficient Players");
        final TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        String message = "Players in this match does not appear to be online at the moment. Please join another game to enjoy Ludo Mate";
        textView.setText(message);
        textView.setPadding(80, 15, 0, 0);
        textView.setGravity(Gravity.LEFT);
        alertDialogBuilder.setView(textView);

        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NavigateToDashboard();
            }
        });
        alertDialog.show();
    }

    private void NavigateToDashboard() {
        // Clears the global in-progress flag and the controller's game before leaving. finish()
        // keeps this screen off the back stack.
        AppConstants.isGameinProgress = false;
        ChatController.getInstance().gameBO = null;
        Intent goToDashboard = new Intent(LiveGameListActivity.this, DashboardActivity.class);
        startActivity(goToDashboard);
        finish();
    }

    /**
     * Restores the creator's own participant entry when a game update lacks it, building the entry
     * from the stored profile. An empty stored profile makes Gson return null, so a saved profile
     * is expected.
     */
    private void AddMe() {
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        UserDetailBO userDetailBO = gson.fromJson(preferences.getString(AppConstants.UserObject, ""), UserDetailBO.class);
        if (Long.parseLong(ChatController.getInstance().gameBO.CreatedBy) == userDetailBO.UserId) {
            ParticipantBO participantBO = new ParticipantBO();
            participantBO.UserId = Long.parseLong(ChatController.getInstance().gameBO.CreatedBy);
            participantBO.UserName = ChatController.getInstance().gameBO.UserName;
            participantBO.Status = 0;
            // Falls back to "NotDevice" when no push token was stored. PokeAdmin later sends to
            // the creator's DeviceToken.
            participantBO.DeviceToken = preferences.getString("RefreshedToken", "NotDevice");
            String versionName = "Nodefined";
            try {
                // Stays "Nodefined" if the package lookup fails; the exception is only printed.
                versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Status 0 and MovesCount 5 match the values ShowAccepted gives a joining player.
            participantBO.MovesCount = 5;
            participantBO.VersionName = versionName;
            participantBO.ProfilePhoto = userDetailBO.ProfilePhotoUrl != null ? userDetailBO.ProfilePhotoUrl : "";
            ChatController.getInstance().AddParticipant(participantBO, ChatController.getInstance().gameBO);
        }

    }

    /**
     * Writes up to four participant names into the dialog's player labels in the iteration order
     * of the Participants map. For example, three participants fill player1 to player3 and leave
     * player4 untouched.
     */
    private void assignNamesToParticipants(ArrayList<ParticipantBO> participantBOS) {

        // The dialog is created in onCreate, so this guard matters only for calls made before
        // that.
        if (matchInvitationDialog == null)
            return;

        // findViewById returns null when the dialog's current layout has no view with that id,
        // which is why each label is null-checked below.
        TextView player1 = (TextView) matchInvitationDialog.findViewById(R.id.player1);
        TextView player2 = (TextView) matchInvitationDialog.findViewById(R.id.player2);
        TextView player3 = (TextView) matchInvitationDialog.findViewById(R.id.player3);
        TextView player4 = (TextView) matchInvitationDialog.findViewById(R.id.player4);

        if (player1 != null && participantBOS != null && participantBOS.toArray().length > 0) {
            player1.setText(participantBOS.get(0).UserName);
        }
        if (player2 != null && participantBOS != null && participantBOS.toArray().length > 1) {
            player2.setText(participantBOS.get(1).UserName);
        }
        if (player3 != null && participantBOS != null && participantBOS.toArray().length > 2) {
            player3.setText(participantBOS.get(2).UserName);
        }
        if (player4 != null && participantBOS != null && participantBOS.toArray().length > 3) {
            player4.setText(participantBOS.get(3).UserName);
        }
    }

    public void BindData() {
        // Binds the games list to a vertical RecyclerView. The adapter gets only Waiting games and
        // the user id read from preferences.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.livegames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = preferences1.getInt("UserId", 0);
        adapter = new LiveGameAdaptor(filterWaiting(), this, userId);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns a new list of the live games whose Status is exactly "Waiting", keeping their order.
     * For example, [Waiting, Started, Waiting] yields two games. A null Status throws.
     */
    public ArrayList<StartGameBO> filterWaiting() {
        ArrayList<StartGameBO> filtered = new ArrayList<StartGameBO>();
        // Also repoints gameBOList at the controller's live list as a side effect.
        gameBOList = ChatController.getInstance().liveGames;
        for (StartGameBO bo : gameBOList) {
            if (bo.Status.equals("Waiting")) {
                filtered.add(bo);
            }
        }
        return filtered;
    }

    /**
     * Entry for a joiner. When the stored profile's IsActive flag is true it shows a contact-admin
     * toast and stops; otherwise it opens the accept dialog for the given game.
     */
    public void joinGame(Object data) {
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
       String userInfo = preferences.getString(AppConstants.UserObject, "");
       Gson gson = new Gson();
       // The stored profile must be present, because an empty string parses to null and the
       // IsActive read would then fail.
       UserDetailBO userDetails = gson.fromJson(userInfo,UserDetailBO.class);
       if(userDetails.IsActive) {
           Toast.makeText(this, "Please contact admin to continue", Toast.LENGTH_SHORT).show();
       }
       else
       {
           StartGameBO startGameBO = (StartGameBO) data;
           GetInvitationDetails(startGameBO);
       }
    }

    /**
     * Same IsActive gate as joinGame, but it opens the host's start popup instead of the accept
     * dialog.
     */
    public void openInvitation(Object data) {
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String userInfo = preferences.getString(AppConstants.UserObject, "");
        Gson gson = new Gson();
        UserDetailBO userDetails = gson.fromJson(userInfo,UserDetailBO.class);
        if(userDetails.IsActive) {
            Toast.makeText(this, "Please contact admin to continue", Toast.LENGTH_SHORT).show();
        }
        else {
            StartGameBO startGameBO = (StartGameBO) data;
            ShowStartGamePopup(startGameBO);
        }
    }

    /**
     * Shows the host's dialog for the given game and subscribes to it. Start stays disabled until
     * a kGameUpdate sees at least two participants. The dialog is not cancelable, so it closes
     * only through the close confirmation or navigation.
     */
    public void ShowStartGamePopup(StartGameBO startGameBO) {
        this.startGameBO = startGameBO;
        matchInvitationDialog.setContentView(R.layout.send_invitation_layout);
        TextView btnChooseFriends = (TextView) matchInvitationDialog.findViewById(R.id.btnChooseFriends);
        TextView txtclose = (TextView) matchInvitationDialog.findViewById(R.id.txtclose);
        final EditText amount = (EditText) matchInvitationDialog.findViewById(R.id.txtAmount);
        btnStartGame = (Button) matchInvitationDialog.findViewById(R.id.btnStartGame);
        // A null amount is displayed as "0".
        amount.setText(startGameBO.GameAmount != null ? startGameBO.GameAmount : "0");
        // Subscribing makes game updates flow to kGameUpdate, which fills names and enables start.
        ChatController.getInstance().SetGame(startGameBO.GameId);
        btnChooseFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the parameter, so a later popup that replaces
                // startGameBO changes which game the invite goes to.
                SendRequest(LiveGameListActivity.this.startGameBO);
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowCloseConfirmationPopup();
            }
        });
        btnStartGame.setEnabled(false);
        btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only marks the game as about to start. The resulting kGameUpdate sends the host
                // to validation and makes joiners run their wallet check.
                ChatController.getInstance().UpdateGame("Status", ChatController.getInstance().kToStarted);
            }
        });
        matchInvitationDialog.setCancelable(false);
        matchInvitationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        matchInvitationDialog.show();


    }

    /**
     * Opens the friend-invite screen with the game's id and amount as extras. A null game does
     * nothing.
     */
    private void SendRequest(final StartGameBO startGameBO) {
        if(startGameBO!=null) {
            Intent intent = new Intent(LiveGameListActivity.this, SendGameRequestActivity.class);
            intent.putExtra("GameId", startGameBO.GameId);
            intent.putExtra("GameAmount",startGameBO.GameAmount);
            startActivity(intent);
        }
    }

    /**
     * Asks the host to confirm ending the game. Yes removes the game through the controller,
     * clears its current game and closes both dialogs; Cancel only closes the prompt.
     */
    private void ShowCloseConfirmationPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Confirm");
        final TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        String message = "Are You sure you want to end this game";
        textView.setText(message);
        textView.setPadding(80, 15, 0, 0);
        textView.setGravity(Gravity.LEFT);
        alertDialogBuilder.setView(textView);

        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatController.getInstance().RemoveGame();
                ChatController.getInstance().gameBO = null;
                matchInvitationDialog.dismiss();
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Fills the joiner's accept dialog for the given game and ignores null. Reject only hides the
     * dialog, while the close link also removes this user from the game. A user already listed
     * skips accepting and goes straight to the waiting view.
     */
    public void GetInvitationDetails(StartGameBO startGameBO) {
        if (startGameBO != null) {
            this.startGameBO = startGameBO;
            matchInvitationDialog.setContentView(R.layout.acceptinvitationpopup);
            btnCancelInvitation = (Button) matchInvitationDialog.findViewById(R.id.btnReject);
            btnAcceptInvitation = (Button) matchInvitationDialog.findViewById(R.id.btnAccept);
            txtWaiting = (TextView) matchInvitationDialog.findViewById(R.id.txtWaiting);
            txtcloseInvitation = (TextView) matchInvitationDialog.findViewById(R.id.tvClose);
            // The waiting text stays hidden until ShowAccepted switches the dialog into its
            // waiting state.
            txtWaiting.setVisibility(View.GONE);
            TextView txtGameValue = (TextView) matchInvitationDialog.findViewById(R.id.txtGameValue);
            TextView txtInvitation = (TextView) matchInvitationDialog.findViewById(R.id.txtInvitation);
            txtInvitation.setText(startGameBO.UserName + " has invited to play the game");
            txtGameValue.setText(startGameBO.GameAmount);
            // Participants must be non-null; a game without a participants map throws here.
            ArrayList<ParticipantBO> participantBO = new ArrayList<ParticipantBO>(this.startGameBO.Participants.values());
            assignNamesToParticipants(participantBO);
            btnAcceptInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValidateAmount();

                }
            });
            btnCancelInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    matchInvitationDialog.dismiss();
                }
            });
            txtcloseInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the startGameBO field at click time, which is the game this dialog was
                    // last filled with.
                    ChatController.getInstance().RemoveMeFromGame(LiveGameListActivity.this.startGameBO.GameId);
                    matchInvitationDialog.dismiss();
                }
            });
            SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int userId = preferences1.getInt("UserId", 0);
            boolean flag = false;
            for (ParticipantBO participant : this.startGameBO.Participants.values()) {
                // Compares the long participant id with the int user id read from preferences, so
                // 42 matches 42L.
                if (participant.UserId == userId) {
                    flag = true;
                    break;
                }
            }
            // A user who is already listed only resubscribes through ShowAccepted(false) and is
            // not added a second time.
            if (flag == true) {
                ShowAccepted(false);
            }
            matchInvitationDialog.setCancelable(false);
            matchInvitationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            matchInvitationDialog.show();
        }
    }

    /**
     * Returns a new list holding, in iteration order, the elements the predicate accepts. An empty
     * input gives an empty list, and the input itself is left unchanged.
     */
    public static <T> Collection<T> filterParticipant(Collection<T> target, LudoTwoPlayerView.Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Decides what Accept does. A user found in any live game is refused with a toast. Otherwise a
     * user already in this game just waits, a free game (amount 0 or null) joins at once, and a
     * paid game first checks the wallet.
     */
    private void ValidateAmount() {
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        final int user = preferences1.getInt("UserId", 0);
        boolean otherMatch = false;
        for (StartGameBO gameBO : ChatController.getInstance().liveGames) {
            LudoTwoPlayerView.Predicate<ParticipantBO> predicate = new LudoTwoPlayerView.Predicate<ParticipantBO>() {
                @Override
                public boolean apply(ParticipantBO type) {
                    return type.UserId == user;
                }
            };
            // The predicate captures the user id, so each game's participants are filtered down to
            // this user. Any non-empty result stops the scan.
            Collection<ParticipantBO> existingParticipant = filterParticipant(gameBO.Participants.values(), predicate);
            if (existingParticipant.size() > 0) {
                otherMatch = true;
                break;
            }
        }
        if (otherMatch) {
            Toast.makeText(LiveGameListActivity.this, "You are already participant of another match. ", Toast.LENGTH_SHORT).show();
        } else {
            boolean sameGame = false;
            for (ParticipantBO participant : startGameBO.Participants.values()) {
                if (participant.UserId == user) {
                    sameGame = true;
                    break;
                }
            }
            if (sameGame == true) {
                ShowAccepted(false);
            } else {
                // A null amount counts as free. For example, "0" goes straight to
                // ShowAccepted(true), while "25" goes to getUserInfo.
                double amount = startGameBO.GameAmount != null ? Double.parseDouble(startGameBO.GameAmount) : 0;
                if (amount > 0) {
                    getUserInfo();
                } else {
                    ShowAccepted(true);
                }
            }
        }
    }

    /**
     * Fetches the user's profile and compares Wallet plus WinnerWallet with the stake. A shortfall
     * opens the recharge prompt for exactly the missing amount; otherwise the user joins.
     */
    private void getUserInfo() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Validating Wallet. Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = preferences1.getInt("UserId", 0);
        String token = preferences1.getString("Token", "");
        UserBusinessLayer userBusinessLayer = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = userBusinessLayer.getUserData(userId, token, AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject res = response.body();
                    // The progress dialog closes before the body status is checked, so a
                    // body-level error leaves only a toast.
                    mDialog.dismiss();
                    if (res.getStatusCode() == 200) {
                        Gson gson = new GsonBuilder().create();
                        JsonObject obj = gson.toJsonTree(res.GetData()).getAsJsonObject();
                        UserDetailBO userDetailBO = new Gson().fromJson(obj, UserDetailBO.class);
                        double walletAmount = Double.parseDouble(startGameBO.GameAmount);
                        if (userDetailBO.Wallet + userDetailBO.WinnerWallet < walletAmount) {
                            // For example, a stake of 50 with Wallet 20 and WinnerWallet 10 gives
                            // a required amount of 20.0 for the prompt.
                            double requiredAmount = walletAmount - (userDetailBO.Wallet + userDetailBO.WinnerWallet);
                            ShowRechargePopup(requiredAmount);
                        } else {
                            ShowAccepted(true);
                        }
                    } else {
                        Toast.makeText(LiveGameListActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mDialog.dismiss();
                    Toast.makeText(LiveGameListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the backend for a payment checksum covering the recharge amount, then hands the result
     * to CallWallet. Only an amount of exactly 0 is rejected.
     */
    private void getRecharge(double recharge) {
        if (recharge == 0) {
            Toast.makeText(this, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
        } else {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();
            SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int userId = preferences1.getInt("UserId", 0);
            String tDate = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            // Order ids join the user id, "LJ" and a 14-digit ddMMyyyyHHmmss timestamp, so user 42
            // gets "42LJ" followed by that timestamp. Ids are unique per user only down to the
            // second.
            String orderId = userId + "LJ" + tDate;
            System.out.println(userId + tDate);
            String token = preferences1.getString("Token", "");
            UserBusinessLayer userBusinessLayer = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
            Call<BaseParserObject> call = userBusinessLayer.GenerateChecksum(orderId, recharge, userId, token, AppConstants.Version_name);
            call.enqueue(new Callback<BaseParserObject>() {
                @Override
                public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                    if (response.code() == 200) {
                        BaseParserObject res = response.body();
                        mDialog.dismiss();
                        if (res.getStatusCode() == 200) {
                            Gson gson = new GsonBuilder().create();
                            JsonObject obj = gson.toJsonTree(res.GetData()).getAsJsonObject();
                            // The backend-generated order, customer, amount and checksum values
                            // are what CallWallet sends to the payment gateway.
                            CheckGenerationBO checkGenerationBO = new Gson().fromJson(obj, CheckGenerationBO.class);
                            CallWallet(checkGenerationBO);
                        } else {
                            Toast.makeText(LiveGameListActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(LiveGameListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseParserObject> call, Throwable t) {
                    mDialog.dismiss();
                    Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the gateway order from the server-issued values and starts a production payment
     * transaction. Only the transaction-response callback moves the flow on; the other callbacks
     * either toast or do nothing.
     */
    private void CallWallet(CheckGenerationBO checkGenerationBO) {
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", checkGenerationBO.OrderId);
        paramMap.put("CUST_ID", checkGenerationBO.Cust_Id);
        paramMap.put("MOBILE_NO", checkGenerationBO.Mobile_no);
        paramMap.put("EMAIL", checkGenerationBO.Email);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", checkGenerationBO.Txn_Amount);
        paramMap.put("WEBSITE", "DEFAULT");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + checkGenerationBO.OrderId);
        paramMap.put("CHECKSUMHASH", checkGenerationBO.Checksum);
        // The cast holds because paramMap was created as a HashMap above.
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);
        Service.initialize(Order, null);
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI Error Occurred in Payment Gateway Activity.
                        Toast.makeText(LiveGameListActivity.this, "UI Error " + inErrorMessage, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Response bundle contains the transaction details.

                        String orderId = inResponse.getString("ORDERID");
                        String checkSum = inResponse.getString("CHECKSUMHASH");
                        String result = inResponse.getString("STATUS");
                        String amount = inResponse.getString("TXNAMOUNT");
                        // Every transaction response is posted, whatever STATUS says, and the
                        // backend's reply decides whether the wallet grew.
                        PostResult(result, orderId, amount, checkSum);
                        Toast.makeText(LiveGameListActivity.this, "Payment Transaction response " + inResponse.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void networkNotAvailable() {
                        // If network is not
                        // available, then this
                        // method gets called.
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    }
                });
    }

    /**
     * Saves the gateway result on the backend and rechecks the returned balance. If it still falls
     * short, another recharge for the remainder starts, which repeats the cycle; once the balance
     * covers the stake, the user joins.
     */
    private void PostResult(String result, String orderId, String amount, String checkSum) {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = preferences1.getInt("UserId", 0);

        String token = preferences1.getString("Token", "");
        UserBusinessLayer userBusinessLayer = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = userBusinessLayer.SaveChecksum(orderId, amount, checkSum, result, userId, token, AppConstants.Version_name);
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject res = response.body();
                    mDialog.dismiss();
                    if (res.getStatusCode() == 200) {
                        Gson gson = new GsonBuilder().create();
                        JsonObject obj = gson.toJsonTree(res.GetData()).getAsJsonObject();
                        UserDetailBO userDetailBO = new Gson().fromJson(obj, UserDetailBO.class);
                        double walletAmount = Double.parseDouble(startGameBO.GameAmount);
                        if (userDetailBO.Wallet + userDetailBO.WinnerWallet < walletAmount) {
                            // For example, a stake of 50 with 25 plus 15 after recharge gives 10,
                            // so getRecharge(10.0) runs again.
                            double requiredAmount = walletAmount - (userDetailBO.Wallet + userDetailBO.WinnerWallet);
                            getRecharge(requiredAmount);
                        } else {
                            ShowAccepted(true);
                        }
                        // Shown whenever the save succeeds, including when a further recharge was
                        // just requested.
                        Toast.makeText(LiveGameListActivity.this, "Recharged Successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LiveGameListActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mDialog.dismiss();
                    Toast.makeText(LiveGameListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Single-method test over a value, with the same shape as the LudoTwoPlayerView.Predicate that
     * filterParticipant accepts.
     */
    public interface Predicate<T> {
        boolean apply(T type);
    }

    /**
     * With joingame true, the user is added to the game if missing and it is still Waiting; if the
     * game is no longer Waiting, the full popup appears instead. When the user is already present,
     * or joingame is false, it only subscribes. In every case the dialog then switches to its
     * waiting state.
     */
    private void ShowAccepted(boolean joingame) {
        SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        final int userId = preferences1.getInt("UserId", 0);
        if (joingame) {
            boolean existingParticipant = false;
            for (ParticipantBO participant : startGameBO.Participants.values()) {
                if (participant.UserId == userId) {
                    existingParticipant = true;
                    break;
                }
            }
            if (existingParticipant == false) {
                ParticipantBO player2 = new ParticipantBO();
                String versionName1 = "Nodefined";
                try {
                    versionName1 = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                player2.MovesCount = 5;
                player2.VersionName = versionName1;
                String UserName = preferences1.getString("UserName", "");
                player2.UserId = userId;
                player2.Status = 0;
                player2.UserName = UserName;
                UserDetailBO userDetailBO = new Gson().fromJson(preferences1.getString(AppConstants.UserObject, ""), UserDetailBO.class);
                player2.DeviceToken = preferences1.getString("RefreshedToken", "NotDevice");
                player2.ProfilePhoto = userDetailBO.ProfilePhotoUrl != null ? userDetailBO.ProfilePhotoUrl : "";
                // A game that has left Waiting no longer takes participants, so the "maximum
                // participants" popup is shown instead.
                if (!startGameBO.Status.equals(ChatController.getInstance().kWaiting)) {
                    ShowPopup();
                } else {
                    // The add result returns as a kNewParticipant boolean, which either subscribes
                    // or shows the refusal popup.
                    ChatController.getInstance().AddParticipant(player2, startGameBO);
                }
            } else {
                ChatController.getInstance().SetGame(startGameBO.GameId);
            }
        } else {
            ChatController.getInstance().SetGame(startGameBO.GameId);
        }
        // Relies on GetInvitationDetails having bound these views. Hiding both buttons stops the
        // user from accepting twice.
        btnAcceptInvitation.setVisibility(View.GONE);
        btnCancelInvitation.setVisibility(View.GONE);
        txtWaiting.setVisibility(View.VISIBLE);
        // Appends the creator's name to the current waiting text rather than replacing it.
        txtWaiting.setText(txtWaiting.getText() + " " + startGameBO.UserName);
    }

    /**
     * Sends a push notification asking the game's creator to start. The target token comes from
     * the participant whose id text equals CreatedBy, and stays "" when no participant matches.
     */
    public void PokeAdmin(View view) {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        try {
            UserBusinessLayer userBusinessLayer = RestClient.getRetrofitFireBaseInstance().create(UserBusinessLayer.class);
            SharedPreferences preferences1 = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int userId = preferences1.getInt("UserId", 0);
            String UserName = preferences1.getString("UserName", "");
            String mesage = UserName + " has requested you to start the game";
            // The notification carries the game id and the sender's id, typed "LiveGameRequest".
            final SendNotificationModel sendNotificationModel = new SendNotificationModel(mesage, "Start Game Request", startGameBO.GameId, "" + userId, "LiveGameRequest");
            RequestNotification req = new RequestNotification();
            req.setSendNotificationModel(sendNotificationModel);
            req.setSendDataModel(sendNotificationModel);

            // Notify the game creator's device
            String[] tokens = new String[]{""};
            for (ParticipantBO participant : startGameBO.Participants.values()) {
                if (startGameBO.CreatedBy.equals("" + participant.UserId)) {
                    tokens[0] = participant.DeviceToken;
                }
            }
            req.setToken(tokens);
            // The sent body is built from the title, message, game id, target tokens and the
            // controller's kNewGame key.
            Call<ResponseBody> call12 = userBusinessLayer.SendFirebase(ChatNotificationRequest.formChatRequest("Start Game Request ", mesage, startGameBO.GameId, tokens, ChatController.getInstance().kNewGame));
            call12.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody res = response.body();
                    mDialog.dismiss();
                    Toast.makeText(LiveGameListActivity.this, "Sent: ", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mDialog.dismiss();
                    Toast.makeText(LiveGameListActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Catches errors raised while building or queuing the request; callback failures are
            // handled in onFailure instead.
            Toast.makeText(this, "Something went wrong...Error message: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the invitation dialog if it is showing, stops observing lobby games, and opens the
     * board with CLEAR_TOP. This screen is not finished here.
     */
    private void navigateToGameView() {
        if (matchInvitationDialog != null && matchInvitationDialog.isShowing()) {
            matchInvitationDialog.dismiss();
        }
        ChatController.getInstance().RemoveObservingGames();
        Intent intent = new Intent(LiveGameListActivity.this, LudoTwoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Serializes the player list to the private file "save_settings_4players", overwriting it.
     * Write and close errors are only printed or ignored, and a non-serializable Player fails as
     * an IOException caught here.
     */
    public void saveSettings(ArrayList<Player> players) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = openFileOutput("save_settings_4players", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(players);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams are closed separately, so a failure closing one still lets the other
            // close.
            try {
                if (oos != null) oos.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Tells the user the game cannot take them. Both buttons close the dialog, since AlertDialog
     * buttons dismiss it after their listener runs.
     */
    private void ShowPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Failed to add participant");

        // set dialog message
        final TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        String message = "Maximum number of participants for this game reached. Please try another game";
        textView.setText(message);
        textView.setPadding(80, 15, 0, 0);
        textView.setGravity(Gravity.LEFT);
        alertDialogBuilder.setView(textView);

        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Offers to recharge the missing amount. The double is printed as-is, so 20 appears as "20.0";
     * Recharge starts the checksum flow for that amount.
     */
    private void ShowRechargePopup(final double amount) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Insufficient Wallet Amount");

        // set dialog message
        final TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        String message = "Please recharge with " + amount + " to continue";
        textView.setText(message);
        textView.setPadding(80, 15, 0, 0);
        textView.setGravity(Gravity.LEFT);
        alertDialogBuilder.setView(textView);

        alertDialog.setView(textView);
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Recharge", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getRecharge(amount);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds one Player per participant of the controller's current game, taking colours from
     * playerColorsNew in iteration order. It needs a current game and no more participants than
     * the colour array has entries.
     */
    private ArrayList<Player> loadSettings(Boolean fourplayers) {
        ArrayList<Player> players = new ArrayList<Player>();
        int[] playerColors = getResources().getIntArray(R.array.playerColorsNew);
        int index = 0;
        for (ParticipantBO participant : ChatController.getInstance().gameBO.Participants.values()) {
            players.add(new Player((int) participant.UserId, playerColors[index++], participant.UserName, false, 1));
        }
        return players;
    }

    @Override
    protected void onPause() {
        try {
            if (BackgroundSoundService.player != null) {
                if (BackgroundSoundService.player.isPlaying()) {
                    BackgroundSoundService.player.pause();
                }
            }
        } catch (Exception ex) {

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            boolean SoundFlag = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("Sound", false);
            if (BackgroundSoundService.player != null) {
                if (!BackgroundSoundService.player.isPlaying() && SoundFlag) {
                    BackgroundSoundService.player.start();
                }
            }
        } catch (Exception ex) {
            try {
                Intent svc = new Intent(LiveGameListActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            } catch (Exception excp) {

            }
        }
        super.onResume();
    }
}
