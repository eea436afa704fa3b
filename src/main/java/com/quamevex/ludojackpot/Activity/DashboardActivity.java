/*
 * Shows the signed-in user's dashboard, first from the session cached in the USER_PREF preferences
 * and then from the server and the ChatController. onCreate binds the cached UserId, Token and
 * user object straight away, then fires four independent REST calls whose callbacks replace
 * tournamentsList, participantsList, the user object and AppConstants.winnerlist. The dashboard
 * rows are rebuilt from ChatController's liveGames plus the two lists whenever a list or the game
 * feed changes. The activity registers itself as the ChatController listener in onCreate and again
 * in onResume, and on resume it reloads only when AppConstants.dashboardRefresh has been set.
 * Background music starts with the screen, resumes when the Sound preference is on and pauses when
 * the screen leaves.
 */
package com.quamevex.ludojackpot.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quamevex.ludojackpot.Adaptor.DashboardAdaptor;
import com.quamevex.ludojackpot.Adaptor.TournamentDetailResultAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.MatchBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.TournamentsBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.WinnerPercentageBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub after sign-in: live games, tournaments and leaderboard rows (DashboardAdaptor), the
 * user's name, wallet and match history, game creation and links to the other screens.
 */
public class DashboardActivity extends AppCompatActivity implements ChatController.ChatControllerListener {

    /**
     * Its rows mix ChatController's live games, leaderboard participants and tournaments, and
     * RefreshRows rebuilds them.
     */
    DashboardAdaptor dashboardAdaptor;
    TournamentDetailResultAdaptor matchAdaptor;
    TextView tvUserName, tvWalletAmount, tvNoMatches;
    EditText etGameAmount;
    /**
     * Both lists start empty, so a RefreshRows call made before either request answers passes
     * empty lists rather than null. Each callback replaces the list object instead of filling it.
     */
    List<ParticipantBO> participantsList = new ArrayList<>();
    List<TournamentsBO> tournamentsList = new ArrayList<>();
    /**
     * Null when no user object is cached, so every wallet read below checks for it first.
     */
    UserDetailBO userDetailBO;
    /**
     * 0 when no session has been stored.
     */
    int userId;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws under a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_dashboard);

        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userId = preferences.getInt("UserId", 0);
        token = preferences.getString("Token", "");
        // This is null when nothing is cached yet. GetUserDetails later replaces it and rewrites
        // the cache.
        userDetailBO = new Gson().fromJson(preferences.getString(AppConstants.UserObject, ""), UserDetailBO.class);

        tvUserName = findViewById(R.id.tvUserName);
        tvWalletAmount = findViewById(R.id.tvWalletAmount);
        tvNoMatches = findViewById(R.id.tvNoMatches);
        etGameAmount = findViewById(R.id.etGameAmount);
        // The stored name shows first, and BindUser overwrites it with the user object's Name when
        // that is present.
        tvUserName.setText(preferences.getString("UserName", ""));
        BindUser();

        RecyclerView recyclerView = findViewById(R.id.recycleDashboard);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adaptor is handed the controller's liveGames list and the user id, presumably so it
        // can tell the user's own games apart.
        dashboardAdaptor = new DashboardAdaptor(ChatController.getInstance().liveGames, this, userId);
        recyclerView.setAdapter(dashboardAdaptor);

        RecyclerView matches = findViewById(R.id.recycleMatches);
        matches.setLayoutManager(new LinearLayoutManager(this));
        // Empty until GetUserDetails returns the user's matches.
        matchAdaptor = new TournamentDetailResultAdaptor(this);
        matches.setAdapter(matchAdaptor);

        ((Button) findViewById(R.id.btnCreateGame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGame();
            }
        });
        findViewById(R.id.llWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, WalletActivity.class);
                // The extra is the sum of both wallets, or 0.0 without a user object. For example,
                // Wallet 150 and WinnerWallet 50 pass 200.
                intent.putExtra("Amount", userDetailBO != null ? userDetailBO.Wallet + userDetailBO.WinnerWallet : 0d);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnAddMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AddMoneyActivity.class));
            }
        });
        findViewById(R.id.btnFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, FriendsActivity.class));
            }
        });
        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.btnSupportChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ChatActivity.class));
            }
        });

        // The controller keeps the user id as text, so it is converted here.
        ChatController.getInstance().userId = "" + userId;
        // The listener is set before ObserveGames so that kAllGames answers reach
        // onResponseReceived.
        ChatController.getInstance().SetListener(this);
        ChatController.getInstance().ObserveGames();
        LoadData();
        // everything was just loaded, so a pending refresh request is satisfied
        AppConstants.dashboardRefresh = false;

        startService(new Intent(this, BackgroundSoundService.class));

        // When a TournamentID extra arrives, that tournament's detail screen opens on top of the
        // dashboard.
        String tournamentId = getIntent().getStringExtra("TournamentID");
        if (tournamentId != null && tournamentId.length() > 0) {
            Intent intent = new Intent(this, TournamentDetailActivity.class);
            intent.putExtra("TournamentID", tournamentId);
            startActivity(intent);
        }
    }

    /**
     * The four requests run at the same time and may answer in any order. Each callback updates
     * only its own part of the screen.
     */
    private void LoadData() {
        GetTournaments();
        GetLeaderboard();
        GetWinningPercentages();
        GetUserDetails();
    }

    /**
     * Does nothing without a user object. The wallet label shows Wallet plus WinnerWallet, the
     * same total used by CreateGame and the wallet link.
     */
    private void BindUser() {
        if (userDetailBO == null)
            return;
        if (userDetailBO.Name != null)
            tvUserName.setText(userDetailBO.Name);
        tvWalletAmount.setText("\u20B9 " + (userDetailBO.Wallet + userDetailBO.WinnerWallet));
    }

    /**
     * Called for kAllGames and from both list callbacks, always with the latest list from each
     * source.
     */
    private void RefreshRows() {
        dashboardAdaptor.Refresh(ChatController.getInstance().liveGames, participantsList, tournamentsList);
    }

    @Override
    public void onResponseReceived(String responseName, Object result) {
        // kAllGames means the live game feed changed. kNewGame follows a CreateGame call.
        if (responseName.equals(ChatController.getInstance().kAllGames)) {
            RefreshRows();
        } else if (responseName.equals(ChatController.getInstance().kNewGame)) {
            // the creator's Start lives on the live game list
            startActivity(new Intent(this, LiveGameListActivity.class));
        }
    }

    /**
     * An empty amount makes a free game; an amount above Wallet + WinnerWallet is refused.
     */
    private void CreateGame() {
        // An empty field becomes "0", which passes the balance check whenever the balance is at
        // least 0. Amount "50" against a balance of 40 is refused.
        String amount = etGameAmount.getText().toString().trim();
        if (amount.length() == 0)
            amount = "0";
        double balance = userDetailBO != null ? userDetailBO.Wallet + userDetailBO.WinnerWallet : 0;
        if (Double.parseDouble(amount) > balance) {
            Toast.makeText(this, "Insufficient wallet balance, please add money to create this game", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each new game gets one of the four colour orders at random.
        String[] modes = {StartGameBO.GameModeBGYR, StartGameBO.GameModeGYRB, StartGameBO.GameModeRBGY, StartGameBO.GameModeYRBG};
        StartGameBO game = new StartGameBO();
        // The id is the user id followed by the millisecond clock. For example, user 42 at clock
        // 1234 gives "421234".
        game.GameId = userId + "" + System.currentTimeMillis();
        game.CreatedBy = "" + userId;
        game.UserName = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("UserName", "");
        game.GameAmount = amount;
        // The creation time is written as day, month, year, hour, minute and second with no
        // separators, in the device time zone.
        game.CreatedTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        game.Status = ChatController.getInstance().kWaiting;
        game.GameMode = modes[new Random().nextInt(modes.length)];
        // The controller's kNewGame answer reaches onResponseReceived, which opens
        // LiveGameListActivity.
        ChatController.getInstance().CreateNewGame(game);
    }

    /**
     * Called by LiveGameAdaptor: another's game opens its join popup on the live game list.
     */
    public void NavigateToDetail(Object game) {
        // Only a game made by someone else carries its GameId under NotificationReceived. The
        // user's own game opens the plain list.
        StartGameBO gameBO = (StartGameBO) game;
        Intent intent = new Intent(this, LiveGameListActivity.class);
        if (!gameBO.CreatedBy.equalsIgnoreCase("" + userId))
            intent.putExtra("NotificationReceived", gameBO.GameId);
        startActivity(intent);
    }

    /**
     * Called by TournamentAdaptor for a tournament card.
     */
    public void navigateToTournamentDetails(TournamentsBO tournamentsBO) {
        Intent intent = new Intent(this, TournamentDetailActivity.class);
        // The id goes as text because TournamentDetailActivity reads it with getStringExtra.
        intent.putExtra("TournamentID", tournamentsBO.TournamentId + "");
        startActivity(intent);
    }

    private void GetTournaments() {
        // Each request builds its own service proxy from RestClient's Retrofit instance.
        UserBusinessLayer homeAccess = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        homeAccess.GetTournaments(userId, token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                BaseParserObject object = response.body();
                // The HTTP code, the body, the data and the body's own status code must all be
                // valid. Otherwise the previous list stays and nothing is shown.
                if (response.code() == 200 && object != null && object.GetData() != null && object.getStatusCode() == 200) {
                    // The untyped data goes back through a JSON tree to get a typed TournamentsBO
                    // list.
                    JsonArray jsonArray = new GsonBuilder().create().toJsonTree(object.GetData()).getAsJsonArray();
                    tournamentsList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<TournamentsBO>>() {
                    }.getType());
                    RefreshRows();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                // Failures such as no network show the throwable's message and leave the rows as
                // they were.
                Toast.makeText(DashboardActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void GetLeaderboard() {
        UserBusinessLayer userService = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        userService.GetLeaderBoardDetails(userId, token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                BaseParserObject object = response.body();
                // Same checks as for tournaments. The result feeds the leaderboard rows.
                if (response.code() == 200 && object != null && object.GetData() != null && object.getStatusCode() == 200) {
                    JsonArray jsonArray = new GsonBuilder().create().toJsonTree(object.GetData()).getAsJsonArray();
                    participantsList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ParticipantBO>>() {
                    }.getType());
                    RefreshRows();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void GetWinningPercentages() {
        UserBusinessLayer userService = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        // This call needs neither the user id nor the token.
        userService.GetMatchWinningPer().enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                BaseParserObject object = response.body();
                if (response.code() == 200 && object != null && object.GetData() != null && object.getStatusCode() == 200) {
                    JsonArray jsonArray = new GsonBuilder().create().toJsonTree(object.GetData()).getAsJsonArray();
                    // The list is kept in AppConstants.winnerlist for other screens. The dashboard
                    // itself does not read it.
                    AppConstants.winnerlist = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<WinnerPercentageBO>>() {
                    }.getType());
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
            }
        });
    }

    private void GetUserDetails() {
        UserBusinessLayer userService = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        userService.getUserData(userId, token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject res = response.body();
                    if (res.getStatusCode() == 200) {
                        JsonObject obj = new GsonBuilder().create().toJsonTree(res.GetData()).getAsJsonObject();
                        // The fresh user object is cached so the next onCreate starts from the
                        // latest wallet and name.
                        userDetailBO = new Gson().fromJson(obj, UserDetailBO.class);
                        getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit()
                                .putString(AppConstants.UserObject, new Gson().toJson(userDetailBO)).apply();
                        BindUser();
                        // A missing match list counts as empty, which makes the "no matches" label
                        // show.
                        List<MatchBO> userMatches = userDetailBO.UserMatches != null ? userDetailBO.UserMatches : new ArrayList<MatchBO>();
                        matchAdaptor.Refresh(userMatches, false);
                        tvNoMatches.setVisibility(userMatches.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        Toast.makeText(DashboardActivity.this, res.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        ChatController.getInstance().SetListener(this);
        // Other screens set this flag; for example, joining a tournament in
        // TournamentDetailActivity does. Game observation and all four requests then run again.
        if (AppConstants.dashboardRefresh) {
            ChatController.getInstance().ObserveGames();
            LoadData();
            AppConstants.dashboardRefresh = false;
        }
        try {
            // Sound defaults to false, so the music stays off until the preference is turned on.
            boolean SoundFlag = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("Sound", false);
            if (BackgroundSoundService.player != null) {
                if (!BackgroundSoundService.player.isPlaying() && SoundFlag) {
                    BackgroundSoundService.player.start();
                }
            }
        } catch (Exception ex) {
            // If touching the player throws, the service is stopped and started again. A second
            // failure is ignored.
            try {
                Intent svc = new Intent(DashboardActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            } catch (Exception excp) {

            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // The music is paused, not stopped, so onResume can start it again.
            if (BackgroundSoundService.player != null) {
                if (BackgroundSoundService.player.isPlaying()) {
                    BackgroundSoundService.player.pause();
                }
            }
        } catch (Exception ex) {

        }
        super.onPause();
    }
}
