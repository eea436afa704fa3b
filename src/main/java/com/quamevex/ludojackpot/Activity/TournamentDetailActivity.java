/*
 * Loads one tournament by its TournamentID extra and shows it in four lists, of which the tab text
 * views keep exactly one visible. GetTournamentDetails blocks with a progress dialog and parses
 * the answer into tournament, and BindData pushes each sub-list into its adaptor, replacing null
 * lists with empty ones. Joining reloads the same tournament. Adaptors call the public methods for
 * admin and player actions, which go through ChatController: they either create games, or set a
 * match to kToStarted and wait for the matching kGameUpdate before opening the validation screen.
 * Match dates are read as UTC and compared with the device clock.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.Adaptor.FixturesAdaptor;
import com.quamevex.ludojackpot.Adaptor.ParticipantAdaptor;
import com.quamevex.ludojackpot.Adaptor.RoundsAdaptor;
import com.quamevex.ludojackpot.Adaptor.TournamentDetailResultAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.MatchBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.RoundsBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.TournamentsBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tournament: its details, and tabs for rounds, fixtures, results and participants. The
 * admin creates a round's games and starts matches; a player of a match opens it from the match
 * centre. A tournament match is a live game created by "Admin" whose GameId is the MatchId.
 */
public class TournamentDetailActivity extends AppCompatActivity implements View.OnClickListener, ChatController.ChatControllerListener {

    String tournamentId;
    /**
     * Null until the first load succeeds. GenerateFixtures checks for that case.
     */
    TournamentsBO tournament;
    int userId;
    String token;
    RoundsAdaptor roundsAdaptor;
    FixturesAdaptor fixturesAdaptor;
    TournamentDetailResultAdaptor resultAdaptor;
    ParticipantAdaptor participantAdaptor;
    RecyclerView recycleRounds, recycleFixtures, recycleResults, recycleParticipants;
    TextView tvRounds, tvFixtures, tvResults, tvParticipants;
    Button btnJoinTournament;
    /**
     * This one dialog is reused for the join popup each time it is shown.
     */
    Dialog myDialog;
    /**
     * A new progress dialog is created for every request, and its callback dismisses it.
     */
    ProgressDialog mDialog;
    // the match the admin is starting; its ToStarted update leads to the validation screen
    String startingMatchId;
    /**
     * Keeps the validation screen from opening again when further updates for the same match
     * arrive.
     */
    boolean isNavigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_tournament_detail);
        myDialog = new Dialog(this);

        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userId = preferences.getInt("UserId", 0);
        token = preferences.getString("Token", "");
        tournamentId = getIntent().getStringExtra("TournamentID");
        ChatController.getInstance().userId = "" + userId;
        // This screen becomes the listener so that game creations and match updates reach it.
        ChatController.getInstance().SetListener(this);

        recycleRounds = findViewById(R.id.recycleRounds);
        recycleFixtures = findViewById(R.id.recycleFixtures);
        recycleResults = findViewById(R.id.recycleResults);
        recycleParticipants = findViewById(R.id.recycleParticipants);
        recycleRounds.setLayoutManager(new LinearLayoutManager(this));
        recycleFixtures.setLayoutManager(new LinearLayoutManager(this));
        recycleResults.setLayoutManager(new LinearLayoutManager(this));
        recycleParticipants.setLayoutManager(new LinearLayoutManager(this));

        // The adaptors start with empty lists, so the tabs draw before the load finishes.
        roundsAdaptor = new RoundsAdaptor(this, new ArrayList<RoundsBO>(), userId);
        recycleRounds.setAdapter(roundsAdaptor);
        fixturesAdaptor = new FixturesAdaptor(this, userId);
        recycleFixtures.setAdapter(fixturesAdaptor);
        resultAdaptor = new TournamentDetailResultAdaptor(this);
        resultAdaptor.Refresh(new ArrayList<MatchBO>(), true);
        recycleResults.setAdapter(resultAdaptor);
        participantAdaptor = new ParticipantAdaptor(this, new ArrayList<ParticipantBO>());
        recycleParticipants.setAdapter(participantAdaptor);

        tvRounds = findViewById(R.id.tvTabRounds);
        tvFixtures = findViewById(R.id.tvTabFixtures);
        tvResults = findViewById(R.id.tvTabResults);
        tvParticipants = findViewById(R.id.tvTabParticipants);
        tvRounds.setOnClickListener(this);
        tvFixtures.setOnClickListener(this);
        tvResults.setOnClickListener(this);
        tvParticipants.setOnClickListener(this);
        // The Rounds tab is the one shown first.
        SelectTab(tvRounds, recycleRounds);

        btnJoinTournament = findViewById(R.id.btnJoinTournament);
        // The join button stays hidden until the tournament's UserStatus is known.
        btnJoinTournament.setVisibility(View.GONE);
        btnJoinTournament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParticipateNow();
            }
        });

        GetTournamentDetails();
    }

    private void GetTournamentDetails() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        UserBusinessLayer homeAccess = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        homeAccess.GetTournamentDetails(tournamentId, userId, token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                // The dialog is dismissed before any branch, so errors do not leave the screen
                // blocked.
                mDialog.dismiss();
                if (response.code() == 200) {
                    BaseParserObject object = response.body();
                    if (object != null && object.GetData() != null && object.getStatusCode() == 200) {
                        JsonObject jsonObject = new GsonBuilder().create().toJsonTree(object.GetData()).getAsJsonObject();
                        tournament = new Gson().fromJson(jsonObject, TournamentsBO.class);
                        BindData();
                    } else
                        Toast.makeText(TournamentDetailActivity.this, object != null ? object.getStatusMessage() : response.message(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TournamentDetailActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(TournamentDetailActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void BindData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(tournament.Title);
        ((TextView) findViewById(R.id.tvDates)).setText(GetLocalTime(tournament.FromDate) + " - " + GetLocalTime(tournament.ToDate));
        ((TextView) findViewById(R.id.tvEntryFee)).setText("Entry fee: \u20B9 " + tournament.TournamentJoiningFee);
        ((TextView) findViewById(R.id.tvPrizes)).setText("Winner: \u20B9 " + tournament.WinnerOfTournamentPrize
                + "   1st runner: \u20B9 " + tournament.FirstRunner
                + "   2nd runner: \u20B9 " + tournament.SecondRunner
                + "   3rd runner: \u20B9 " + tournament.ThirdRunner
                + "   Match winner: \u20B9 " + tournament.MatchWinnerPrize);
        // For example, 32 slots with 12 left shows "Slots: 20/32".
        long joined = tournament.TotalNumberOfSlots - tournament.NumberOfSlotsLeft;
        ((TextView) findViewById(R.id.tvSlots)).setText("Slots: " + joined + "/" + tournament.TotalNumberOfSlots);
        ((TextView) findViewById(R.id.tvDescription)).setText(tournament.Description);
        ImageView ivLogo = findViewById(R.id.ivLogo);
        // The logo is a path appended to RestClient.Data_URL. The sample image shows while
        // loading, when loading fails, or when there is no logo.
        if (tournament.TournamentLogo != null && tournament.TournamentLogo.length() > 0) {
            Glide.with(this)
                    .load(RestClient.Data_URL + tournament.TournamentLogo)
                    .centerCrop()
                    .placeholder(R.drawable.tournamentsample)
                    .error(R.drawable.tournamentsample)
                    .into(ivLogo);
        } else {
            ivLogo.setImageResource(R.drawable.tournamentsample);
        }

        // The button shows for any status other than "Joined" (case ignored), including a null
        // status.
        if (tournament.UserStatus != null && tournament.UserStatus.equalsIgnoreCase("Joined"))
            btnJoinTournament.setVisibility(View.GONE);
        else
            btnJoinTournament.setVisibility(View.VISIBLE);

        // Null sub-lists become empty ones so that every adaptor is always refreshed.
        roundsAdaptor.Refresh(tournament.RoundDetailsResponse != null ? tournament.RoundDetailsResponse : new ArrayList<RoundsBO>());
        fixturesAdaptor.Refresh(tournament.FixturesResponse != null ? tournament.FixturesResponse : new ArrayList<MatchBO>());
        resultAdaptor.Refresh(tournament.MatchResultResponse != null ? tournament.MatchResultResponse : new ArrayList<MatchBO>(), true);
        participantAdaptor.Refresh(tournament.Participants != null ? tournament.Participants : new ArrayList<ParticipantBO>());
    }

    // UTC "yyyy-MM-dd'T'HH:mm:ss" shown in the device zone, the raw text when it does not parse
    private String GetLocalTime(String utcTime) {
        // Any failure, such as text that does not match the pattern, returns the input unchanged.
        try {
            Date date = ParseUtc(utcTime);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        } catch (Exception e) {
            return utcTime;
        }
    }

    private static Date ParseUtc(String utcTime) throws ParseException {
        // A new formatter is made on each call, pinned to UTC. Its ParseException reaches the
        // callers SetMatchStart and GetGameDetails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(utcTime);
    }

    private void showParticipateNow() {
        myDialog.setContentView(R.layout.patricipation_view_layout);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtclose);
        Button btnJoinNow = (Button) myDialog.findViewById(R.id.btnjoinnowview);
        btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The join request is sent first, and then the popup closes.
                CallJoinNowService();
                myDialog.dismiss();
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    private void CallJoinNowService() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        UserBusinessLayer homeAccess = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        homeAccess.JoiningTournament(tournamentId, userId, token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                mDialog.dismiss();
                if (response.code() == 200) {
                    BaseParserObject object = response.body();
                    if (object.getStatusCode() == 200) {
                        // The flag makes DashboardActivity reload its data on its next onResume.
                        AppConstants.dashboardRefresh = true;
                        // the joined tournament is loaded again with its participants
                        GetTournamentDetails();
                    } else
                        Toast.makeText(TournamentDetailActivity.this, object.getStatusMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TournamentDetailActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(TournamentDetailActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Admin, from RoundsAdaptor: creates the live game of every fixture of that round.
     */
    public void GenerateFixtures(Object round) {
        // Each fixture whose RoundNo equals the round's RoundNo becomes one game; fixtures with a
        // null RoundNo are skipped. A round with 4 fixtures creates 4 games and shows 4 "Game
        // created" toasts.
        RoundsBO roundsBO = (RoundsBO) round;
        int count = 0;
        if (tournament != null && tournament.FixturesResponse != null) {
            for (MatchBO match : tournament.FixturesResponse) {
                if (match.RoundNo != null && match.RoundNo.equals(roundsBO.RoundNo)) {
                    StartGameBO game = new StartGameBO();
                    // The MatchId is used as the GameId, which lets SetMatchStart and
                    // GetGameDetails find the game by match.
                    game.GameId = match.MatchId;
                    game.UserName = "Admin";
                    game.CreatedBy = "" + userId;
                    game.GameAmount = "0";
                    game.Status = ChatController.getInstance().kWaiting;
                    // Tournament games always use the BGYR colour order, unlike the random order
                    // on the dashboard.
                    game.GameMode = StartGameBO.GameModeBGYR;
                    game.CreatedTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                    ChatController.getInstance().CreateNewGame(game);
                    count++;
                }
            }
        }
        // The count is 0 when the tournament is not loaded, has no fixtures, or has none in this
        // round.
        if (count == 0)
            Toast.makeText(this, "No fixtures in " + roundsBO.Title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Admin, from FixturesAdaptor: from the match's start on, starts its game as a creator does.
     */
    public void SetMatchStart(Object match) throws ParseException {
        MatchBO matchBO = (MatchBO) match;
        // A start date that does not parse throws to the adaptor that called this method.
        Date start = ParseUtc(matchBO.MatchStartDate);
        // Before the start time, only a toast is shown and the match is left untouched.
        if (new Date().before(start)) {
            Toast.makeText(this, "This match starts on " + GetLocalTime(matchBO.MatchStartDate), Toast.LENGTH_SHORT).show();
            return;
        }
        // The match id is remembered and isNavigated is reset, so only this match's kToStarted
        // update opens the validation screen, and it does so once.
        startingMatchId = matchBO.MatchId;
        isNavigated = false;
        // The game is set on the controller before its Status is changed. The update then arrives
        // as kGameUpdate in onResponseReceived.
        ChatController.getInstance().SetGame(matchBO.MatchId);
        ChatController.getInstance().UpdateMatchGame("Status", matchBO.MatchId, ChatController.getInstance().kToStarted);
    }

    /**
     * A player of the match, from FixturesAdaptor's match centre: from the match's start until
     * its end, opens that game's join popup on the live game list.
     */
    public void GetGameDetails(Object match) throws ParseException {
        MatchBO matchBO = (MatchBO) match;
        Date now = new Date();
        // Before the start time a toast names the start. After MatchEndDate, when one is given,
        // the match is reported as over. A null end date means no upper limit.
        if (now.before(ParseUtc(matchBO.MatchStartDate))) {
            Toast.makeText(this, "This match starts on " + GetLocalTime(matchBO.MatchStartDate), Toast.LENGTH_SHORT).show();
        } else if (matchBO.MatchEndDate != null && now.after(ParseUtc(matchBO.MatchEndDate))) {
            Toast.makeText(this, "This match is over", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, LiveGameListActivity.class);
            intent.putExtra("NotificationReceived", matchBO.MatchId);
            startActivity(intent);
        }
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds.
     */
    public static int[] splitToComponentTimes(long seconds) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds % 3600) / 60);
        int secs = (int) (seconds % 60);
        return new int[]{hours, minutes, secs};
    }

    @Override
    public void onResponseReceived(String responseName, Object result) {
        ChatController controller = ChatController.getInstance();
        // GenerateFixtures produces one of these toasts for each game created.
        if (responseName.equals(controller.kNewGame) && result != null) {
            Toast.makeText(this, "Game created for match " + ((StartGameBO) result).GameId, Toast.LENGTH_SHORT).show();
        } else if (responseName.equals(controller.kGameUpdate)) {
            // All conditions must hold: the update is for the match being started, it is now in
            // kToStarted, and no navigation has happened yet.
            StartGameBO game = controller.gameBO;
            if (startingMatchId != null && game != null && startingMatchId.equals(game.GameId)
                    && controller.kToStarted.equals(game.Status) && !isNavigated) {
                isNavigated = true;
                startActivity(new Intent(this, ValidatingPlayersActivity.class));
            }
        }
    }

    /**
     * The tab and list arrays line up by index. The chosen tab takes the primary colour and its
     * list becomes visible, while every other tab turns black and its list is hidden.
     */
    private void SelectTab(TextView tab, RecyclerView list) {
        TextView[] tabs = {tvRounds, tvFixtures, tvResults, tvParticipants};
        RecyclerView[] lists = {recycleRounds, recycleFixtures, recycleResults, recycleParticipants};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(tabs[i] == tab ? getResources().getColor(R.color.colorPrimary) : Color.BLACK);
            lists[i].setVisibility(lists[i] == list ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab is found by comparing view references, not ids.
        if (v == tvRounds)
            SelectTab(tvRounds, recycleRounds);
        else if (v == tvFixtures)
            SelectTab(tvFixtures, recycleFixtures);
        else if (v == tvResults)
            SelectTab(tvResults, recycleResults);
        else if (v == tvParticipants)
            SelectTab(tvParticipants, recycleParticipants);
    }

    @Override
    protected void onResume() {
        // The listener is set again because another screen may have taken it while this one was
        // hidden.
        ChatController.getInstance().SetListener(this);
        try {
            boolean isSound = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("Sound", false);
            // The music resumes only when the Sound preference is on.
            if (BackgroundSoundService.player != null && !BackgroundSoundService.player.isPlaying() && isSound) {
                BackgroundSoundService.player.start();
            }
        } catch (Exception e) {
            try {
                Intent svc = new Intent(TournamentDetailActivity.this, BackgroundSoundService.class);
                // If the player throws, the music service is restarted. A second failure is
                // ignored.
                stopService(svc);
                startService(svc);
            } catch (Exception eSer) {

            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The music is paused rather than stopped, so onResume can start it again.
        if (BackgroundSoundService.player != null && BackgroundSoundService.player.isPlaying()) {
            BackgroundSoundService.player.pause();
        }
        super.onPause();
    }
}
