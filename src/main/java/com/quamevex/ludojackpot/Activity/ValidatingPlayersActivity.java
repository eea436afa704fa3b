/*
 * Holds a player on a progress dialog while a match that is about to start is checked, then sends
 * them to the game screen or back to the dashboard. It registers itself as the listener of the
 * shared ChatController. It marks the current user with participant status 10 once the game is
 * free or a wallet check lets them in. When the user created the game, it waits eight seconds
 * before counting who reached that status. Controller replies drive the rest: game details lead to
 * pruning the roster, a server record of the start and a status change, and the game update that
 * follows picks the screen to open.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.Activity.game.LudoTwoPlayerActivity;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.WalletBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidatingPlayersActivity extends AppCompatActivity implements ChatController.ChatControllerListener {

    /**
     * Opened in SendAttendenceReport and closed only inside the creator's delayed check in
     * UpdateCurrentGame.
     */
    ProgressDialog mDialog;
    /**
     * Both handlers are created with the activity on the main thread, so their delayed tasks run
     * on that thread.
     */
    final Handler UpdateHandler = new Handler();
    final Handler StartGameHandler = new Handler();
    /**
     * Set by the first navigation, so later game updates or dialog clicks cannot open a second
     * screen.
     */
    boolean isnavigated = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validating_players);

        // Registered before the report so that controller replies reach onResponseReceived.
        ChatController.getInstance().SetListener(this);
        SendAttendenceReport(ChatController.getInstance().gameBO);
    }

    private void SendAttendenceReport(StartGameBO gameBO) {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Validating Users...");
        mDialog.setCancelable(false);
        mDialog.show();


        // The listener is set again right after the observed games are cleared, so this activity
        // stays the receiver of later replies.
        ChatController.getInstance().RemoveObservingGames();
        ChatController.getInstance().SetListener(this);

        // Attendance is reported only for a game whose status is kToStarted; for any other status
        // nothing is marked, but UpdateCurrentGame below still runs.
        if (gameBO != null && gameBO.GameId != null && gameBO.Status.equals(ChatController.getInstance().kToStarted)) {

            // A zero amount, such as "0" or "0.00", needs no wallet check and marks the user at
            // once; a non-numeric amount throws NumberFormatException here.
            if (Double.parseDouble(ChatController.getInstance().gameBO.GameAmount) == 0) {
                ChatController.getInstance().ChangeParticipantStatus(10, "" + ChatController.getInstance().userId);
            } else {
                CheckWallet();
            }
        }
        UpdateCurrentGame();

    }


    /**
     * Records the start with the server and sends the game's fields as a string map, with both
     * StartTime and EndTime carrying CreatedTime. The user is marked with status 10 again only
     * when the HTTP code and the body's status are both 200. Any other result only shows a toast,
     * and the status change scheduled by onResponseReceived goes ahead regardless.
     */
    private void postGameStart() {

        // When nothing is stored, the user id falls back to 0 and the token to an empty string.
        SharedPreferences userpref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        final int userId = userpref.getInt("UserId", 0);
        String token = userpref.getString("Token", "");

        UserBusinessLayer _api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);

        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("MatchID", ChatController.getInstance().gameBO.GameId);
        jsonMap.put("CreatorId", ChatController.getInstance().gameBO.CreatedBy);
        jsonMap.put("MatchStatus", "Started");
        jsonMap.put("UserStatus", "-1");
        jsonMap.put("Amount", ChatController.getInstance().gameBO.GameAmount);
        jsonMap.put("StartTime", ChatController.getInstance().gameBO.CreatedTime);
        jsonMap.put("EndTime", ChatController.getInstance().gameBO.CreatedTime);


        Call<BaseParserObject> callback = null;
        // A game whose UserName is exactly "Admin" is saved through SaveMatchContest; every other
        // name goes through SaveGuestMatchContest, and the comparison is case-sensitive.
        if (!ChatController.getInstance().gameBO.UserName.equals("Admin")) {
            callback = _api.SaveGuestMatchContest(jsonMap, userId, token, AppConstants.Version_name);
        } else {
            callback = _api.SaveMatchContest(jsonMap, userId, token, AppConstants.Version_name);
        }
        callback.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject resultObj = response.body();
                    if (resultObj.getStatusCode() == 200) {
                        ChatController.getInstance().ChangeParticipantStatus(10, "" + ChatController.getInstance().userId);
                    } else {
                        Toast.makeText(ValidatingPlayersActivity.this, resultObj.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ValidatingPlayersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(ValidatingPlayersActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the user's wallet and lets them in only if the two balances together cover the entry
     * amount. For example, Wallet 30 plus WinnerWallet 25 gives 55 against an amount of 50, so
     * status 10 is sent. Against an amount of 60 the user only sees an insufficient balance toast
     * and is never counted online.
     */
    private void CheckWallet() {

        final double amount = Double.parseDouble(ChatController.getInstance().gameBO.GameAmount);
        SharedPreferences prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        final int userId = prefs.getInt("UserId", 0);
        String token = prefs.getString("Token", "");

        UserBusinessLayer _api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);

        _api.GetUserWallet(userId, token).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject resultObj = response.body();
                    if (resultObj.getStatusCode() == 200) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // The data payload is turned back into a JSON tree so Gson can bind it to
                        // WalletBO.
                        JsonObject json = gson.toJsonTree(resultObj.GetData()).getAsJsonObject();
                        Gson gson1 = new Gson();
                        WalletBO walletBO = gson1.fromJson(json, WalletBO.class);
                        if (walletBO.Wallet + walletBO.WinnerWallet >= amount) {
                            ChatController.getInstance().ChangeParticipantStatus(10, "" + ChatController.getInstance().userId);
                        } else {
                            Toast.makeText(ValidatingPlayersActivity.this, "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ValidatingPlayersActivity.this, resultObj.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ValidatingPlayersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(ValidatingPlayersActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the stored user's id into the controller. If that user created the game, it schedules
     * the attendance count eight seconds later. If the game, the user id or the creator is
     * missing, the activity closes instead, and non-creators simply wait for game updates.
     */
    private void UpdateCurrentGame() {
        SharedPreferences userpref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = userpref.getString(AppConstants.UserObject, "");
        UserDetailBO userDetailBO = gson.fromJson(json, UserDetailBO.class);
        ChatController.getInstance().userId = "" + userDetailBO.UserId;


        if (ChatController.getInstance().gameBO != null && ChatController.getInstance().userId != null && ChatController.getInstance().gameBO.CreatedBy != null) {

            // CreatedBy is compared as a string with the id just built from the stored user, so
            // both must use the same decimal form.
            if (ChatController.getInstance().gameBO.CreatedBy.equals(ChatController.getInstance().userId)) {
                UpdateHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Thread(new Runnable() {
                                public void run() {
                                    // OnlineParticipants below holds the participants whose
                                    // Status is 10.
                                    Predicate<ParticipantBO> isOnline = new Predicate<ParticipantBO>() {
                                        @Override
                                        public boolean apply(ParticipantBO object) {
                                            return object != null && object.Status == 10;
                                        }
                                    };
                                    Collection<ParticipantBO> OnlineParticipants = filter(ChatController.getInstance().gameBO.Participants.values(), isOnline);
                                    int online_players = OnlineParticipants.toArray().length;
                                    // With exactly one online player, for example only the
                                    // creator, the match is abandoned. Any other count, zero
                                    // included, asks for game details, and the reply continues in
                                    // onResponseReceived.
                                    if (online_players == 1) {
                                        ChatController.getInstance().UpdateGame("Status", ChatController.getInstance().kMatchAbandoned);
                                    } else {
                                        ChatController.getInstance().getGameInfo(ChatController.getInstance().gameBO.GameId);
                                    }
                                }
                            }));
                            // runOnUiThread runs the block at once on the main thread, so the
                            // count finishes before the dialog closes. If the count fails, the
                            // dialog closes too and the player is let out to the dashboard.
                            mDialog.dismiss();
                        } catch (Exception ex) {
                            mDialog.dismiss();
                            ShowGameClosePopup();
                        }
                    }
                }, 8000);
            }
        } else {
            finish();
        }
    }

    /**
     * Returns a new list of the elements the predicate accepts, in the source's iteration order,
     * without changing the source; a null source throws NullPointerException.
     */
    public static <T> Collection<T> filter(Collection<T> target, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element : target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Single-method test used by filter; an element is kept when apply returns true.
     */
    public interface Predicate<T> {
        boolean apply(T type);
    }

    @Override
    public void onResponseReceived(String response, Object parsedObject) {

        // A game update with status kStarted opens the game and one with kMatchAbandoned shows the
        // closing popup; any other status is ignored.
        if (response.equals(ChatController.getInstance().kGameUpdate)) {
            if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kStarted)) {
                navigateToGameView();
            } else if (ChatController.getInstance().gameBO != null && ChatController.getInstance().gameBO.Status.equals(ChatController.getInstance().kMatchAbandoned)) {
                ShowGameClosePopup();
            }
        } else if (response.equals(ChatController.getInstance().kGameDetails)) {

            final StartGameBO gameObje = (StartGameBO) parsedObject;
            // A game that is gone, or could not be read, cannot start.
            if (gameObje == null) {
                ShowGameClosePopup();
                return;
            }

            // Anyone whose status is not 10 never confirmed attendance and is removed through the
            // controller.
            Predicate<ParticipantBO> isOffline = new Predicate<ParticipantBO>() {
                @Override
                public boolean apply(ParticipantBO object) {

                    return object != null && object.Status != 10;
                }
            };
            Collection<ParticipantBO> OfflineParticipants = filter(gameObje.Participants.values(), isOffline);
            for (Iterator<ParticipantBO> iter = OfflineParticipants.iterator(); iter.hasNext(); ) {
                ParticipantBO user = iter.next();
                ChatController.getInstance().RemoveParticipant("" + user.UserId);
            }
            // Trims the roster to four while keeping the current user. For example, six entries
            // take two passes, and each pass drops the first other key in the map's iteration
            // order.
            if (gameObje.Participants.size() > 4) {

                while (gameObje.Participants.size() != 4) {
                    // remove the first participant that is not the current user
                    String key = null;
                    for (String candidate : gameObje.Participants.keySet()) {
                        if (!candidate.equals(ChatController.getInstance().userId)) {
                            key = candidate;
                            break;
                        }
                    }
                    gameObje.Participants.remove(key);
                    ChatController.getInstance().RemoveParticipant(key);
                }
            }

            // The server call runs asynchronously, so its reply may arrive before or after the
            // status change below, which is delayed 500 ms.
            postGameStart();

            StartGameHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Once the game reads kStarted, a kGameUpdate reply leads onResponseReceived
                    // to open the game view.
                    ChatController.getInstance().UpdateGame("Status", ChatController.getInstance().kStarted);

                }
            }, 500);
        }
    }

    /**
     * Shows a notice that cannot be cancelled saying the match cannot go on; its only button leads
     * to the dashboard.
     */
    private void ShowGameClosePopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        AlertDialog alert = alertDialog.create();

        alert.setTitle("Insufficient Players");
        final TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv.setText("Players in this match does not appear to be online at the moment. Please join another game to enjoy Ludo Mate");
        tv.setPadding(80, 15, 0, 0);
        tv.setGravity(Gravity.LEFT);
        alertDialog.setView(tv);
        alert.setView(tv);
        alert.setCancelable(false);

        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NavigateToDashboard();
            }
        });
        alert.show();


    }

    /**
     * Clears the in-progress flag and the shared game before opening the dashboard, so later
     * screens see no active game.
     */
    private void NavigateToDashboard() {
        if (!isnavigated) {
            isnavigated = true;
            AppConstants.isGameinProgress = false;
            ChatController.getInstance().gameBO = null;
            Intent ndh = new Intent(ValidatingPlayersActivity.this, DashboardActivity.class);
            startActivity(ndh);
            finish();
        }
    }

    /**
     * Opens the game with FLAG_ACTIVITY_CLEAR_TOP; this activity is not finished here.
     */
    private void navigateToGameView() {
        if (!isnavigated) {
            isnavigated = true;
            Intent gamePlayActivity = new Intent(this, LudoTwoPlayerActivity.class);
            gamePlayActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gamePlayActivity);
        }
    }

    /**
     * The back press is swallowed because super is not called, so the player cannot leave while
     * validation is pending.
     */
    @Override
    public void onBackPressed() {

    }
}
