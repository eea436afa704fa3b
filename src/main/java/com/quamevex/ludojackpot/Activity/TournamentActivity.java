/*
 * Lists tournaments in two tabs, upcoming and completed, and lets the user join one. Every
 * onResume fetches the full list through the Retrofit UserBusinessLayer service, using the stored
 * UserId and Token and the shared version name. BindData then sorts the list by start date, splits
 * it by end time against the current clock, and gives the adapter the tab chosen by isCompleted.
 * Joining goes through showParticipateNow and CallJoinNowService: the response replaces the
 * matching entry in alltournaments, and BindData runs again. The background music player is
 * resumed in onResume and paused in onPause.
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
import com.quamevex.ludojackpot.Adaptor.TournamentAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.TournamentsBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Extras.CalendarUtils;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The latest list from the server, sorted in place by BindData; it is null until the first
     * successful fetch and is the source for both tab lists.
     */
    ArrayList<TournamentsBO> alltournaments;
    /**
     * Cleared and refilled on every BindData; onClick and BindData pass one of them to the
     * adapter.
     */
    ArrayList<TournamentsBO> upcomingTournaments = new ArrayList<>(), completedTournaments = new ArrayList<>();
    TournamentAdaptor adapter;
    RecyclerView recyclerView;
    TextView txtclose, tvUpcoming, tvCompleted;
    Button btnJoinNow;
    /**
     * A single dialog reused for the join prompt; showParticipateNow sets its content view again
     * each time.
     */
    Dialog myDialog;
    /**
     * Points to the newest progress dialog; each request replaces it, and a callback dismisses
     * whatever the field holds when that callback runs.
     */
    ProgressDialog mDialog;
    View indicatorUpcoming, indicatorCompleted;
    /**
     * true means the Completed tab is selected; BindData reads it to choose which list to show
     * after a reload.
     */
    boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_tournament);
        initialiseControls();
        myDialog = new Dialog(this);

    }


    @Override
    protected void onResume() {
        // The fetch runs on every resume, so returning from details or settings reloads the list.
        GetTournaments();
        try {
            SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            boolean isSound = preferences.getBoolean("Sound", false);
            // Playback restarts only if the player exists, is not playing, and the "Sound"
            // preference is true, which defaults to false.
            if (BackgroundSoundService.player != null && !BackgroundSoundService.player.isPlaying() && isSound) {
                BackgroundSoundService.player.start();
            }
        } catch (Exception e) {
            // Any exception in the player path restarts the service by stopping and starting it; a
            // failure there is swallowed.
            try {
                Intent svc = new Intent(TournamentActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            } catch (Exception eSer) {

            }

        }
        super.onResume();
    }

    /**
     * Starts with Upcoming highlighted and Completed dimmed, which matches the initial isCompleted
     * value of false.
     */
    private void initialiseControls() {
        tvUpcoming = findViewById(R.id.tvUpcoming);
        indicatorUpcoming = findViewById(R.id.indicatorUpcoming);
        tvCompleted = findViewById(R.id.tvCompleted);
        indicatorCompleted = findViewById(R.id.indicatorCompleted);
        recyclerView = findViewById(R.id.recycleTournament);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvUpcoming.setTextColor(getResources().getColor(R.color.red));
        indicatorUpcoming.setVisibility(View.VISIBLE);

        tvCompleted.setTextColor(getResources().getColor(R.color.black));
        indicatorCompleted.setVisibility(View.INVISIBLE);


        tvUpcoming.setOnClickListener(this);
        tvCompleted.setOnClickListener(this);
    }

    private void GetTournaments() {
        // A new non-cancelable progress dialog blocks input until a callback dismisses it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // Missing entries give UserId 0 and an empty token, and these are sent unchanged.
        int UserId = preferences.getInt("UserId", 0);
        String Token = preferences.getString("Token", "");

        UserBusinessLayer homeAccess = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        homeAccess.GetTournaments(UserId, Token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                // Tournaments are bound only when the HTTP code is 200, the body is present, the
                // body status is 200 and the data is non-null; in every branch the progress dialog
                // is dismissed.
                if (response.code() == 200) {
                    BaseParserObject object = response.body();
                    mDialog.dismiss();
                    if (object != null && object.GetData() != null && object.getStatusCode() == 200) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        // The data is turned back into a JSON tree and parsed as
                        // List<TournamentsBO>; getAsJsonArray throws if the data is not a JSON
                        // array.
                        JsonArray jsonArray = gson.toJsonTree(object.GetData()).getAsJsonArray();
                        Gson gson_second = new Gson();
                        alltournaments = gson_second.fromJson(jsonArray.toString(), new TypeToken<List<TournamentsBO>>() {
                        }.getType());
                        BindData();
                        Toast.makeText(TournamentActivity.this, "Tournament fetched Successfully ", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(TournamentActivity.this, "No Tournament Found: ", Toast.LENGTH_SHORT).show();
                } else {
                    mDialog.dismiss();
                    Toast.makeText(TournamentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(TournamentActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //This function for refresh tournament
    public void BindData() {

        // Sorts newest first by comparing FromDate text, which matches time order only while every
        // value has the same fixed-width layout; for example, T10:00:00 sorts ahead of T09:00:00
        // on the same day. alltournaments and each FromDate must be non-null here.
        Collections.sort(alltournaments, new Comparator<TournamentsBO>() {
            @Override
            public int compare(TournamentsBO tournamentsBO, TournamentsBO t1) {
                String dateFirst = tournamentsBO.FromDate;
                String dateSecond = t1.FromDate;
                return dateSecond.compareTo(dateFirst);
            }
        });

        if (upcomingTournaments != null)
            upcomingTournaments.clear();
        if (completedTournaments != null)
            completedTournaments.clear();

        completedTournaments.clear();
        if (alltournaments != null && alltournaments.size() > 0) {
            for (TournamentsBO tournamentsBO : alltournaments) {
                try {
                    // ToDate is read as UTC in yyyy-MM-dd'T'HH:mm:ss form and rewritten as
                    // device-local text before CalendarUtils converts it to milliseconds. If
                    // parsing fails, the tournament is left out of both tabs but stays in
                    // alltournaments.
                    String date = tournamentsBO.ToDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date timeStamp = sdf.parse(date);
                    sdf.setTimeZone(TimeZone.getDefault());
                    String finalDate = sdf.format(timeStamp);

                    long ToDate_MilliSec = CalendarUtils.changeGivenDateToMillies(finalDate, "yyyy-MM-dd'T'HH:mm:ss");
                    // An end time equal to the current time or later counts as upcoming.
                    if (ToDate_MilliSec >= System.currentTimeMillis())
                        upcomingTournaments.add(tournamentsBO);
                    else
                        completedTournaments.add(tournamentsBO);
                } catch (Exception e) {
                }
            }
        }
        // A new adapter is built on the full sorted list and then given the selected tab's list
        // through Refresh.
        adapter = new TournamentAdaptor(TournamentActivity.this, alltournaments);
        recyclerView.setAdapter(adapter);
        if (!isCompleted)
            adapter.Refresh(upcomingTournaments);
        else
            adapter.Refresh(completedTournaments);
    }

    /**
     * The ID travels as a string extra under "TournamentID", the same key the splash screen uses
     * for app links.
     */
    public void navigateToDetails(TournamentsBO tournamentsBO) {
        Intent intent = new Intent(this, TournamentDetailActivity.class);
        intent.putExtra("TournamentID", tournamentsBO.TournamentId + "");
        startActivity(intent);
    }

    /**
     * The argument is typed Object and cast in CallJoinNowService, so anything other than a
     * TournamentsBO throws a ClassCastException when Join is pressed.
     */
    public void showParticipateNow(Object tournamentsBO) {
        myDialog.setContentView(R.layout.patricipation_view_layout);
        txtclose = (TextView) myDialog.findViewById(R.id.txtclose);
        btnJoinNow = (Button) myDialog.findViewById(R.id.btnjoinnowview);
        btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallJoinNowService(tournamentsBO);
                // The prompt closes as soon as the request is queued, and the progress dialog
                // covers the wait.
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

    private void CallJoinNowService(final Object tournamentObj) {
        TournamentsBO tournament = (TournamentsBO) tournamentObj;

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int UserId = preferences.getInt("UserId", 0);
        String Token = preferences.getString("Token", "");

        UserBusinessLayer homeAccess = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        homeAccess.JoiningTournament(tournament.TournamentId + "", UserId, Token, AppConstants.Version_name).enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject object = response.body();
                    mDialog.dismiss();
                    // An HTTP 200 with a body status other than 200 shows the server's status
                    // message instead.
                    if (object.getStatusCode() == 200) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        // Here the data must be a single JSON object that describes the updated
                        // tournament.
                        JsonObject jsonObject = gson.toJsonTree(object.GetData()).getAsJsonObject();

                        TournamentsBO myObj = new Gson().fromJson(jsonObject, TournamentsBO.class);
                        // Replace the stale entry with the updated tournament
                        for (TournamentsBO item : alltournaments) {
                            // The break ends the loop right after the removal, before the iterator
                            // touches the changed list; continuing the loop would throw
                            // ConcurrentModificationException.
                            if (item.TournamentId == myObj.TournamentId) {
                                alltournaments.remove(item);
                                break;
                            }
                        }

                        // The updated tournament is added, then sorted and split into the tabs again.
                        alltournaments.add(myObj);
                        // The selected tab stays the same, because BindData reads isCompleted.
                        BindData();
                        Toast.makeText(TournamentActivity.this, "Tournament fetched Successfully ", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(TournamentActivity.this, object.getStatusMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    mDialog.dismiss();
                    Toast.makeText(TournamentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(TournamentActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Switches tabs by swapping highlight colours and indicators, setting isCompleted, and showing
     * that list. Before the first bind the adapter is null, so one is created here on the chosen
     * list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUpcoming:
                tvUpcoming.setTextColor(getResources().getColor(R.color.red));
                indicatorUpcoming.setVisibility(View.VISIBLE);

                tvCompleted.setTextColor(getResources().getColor(R.color.black));
                indicatorCompleted.setVisibility(View.INVISIBLE);
                isCompleted = false;
                if (adapter == null) {
                    adapter = new TournamentAdaptor(TournamentActivity.this, upcomingTournaments);
                    recyclerView.setAdapter(adapter);
                }
                adapter.Refresh(upcomingTournaments);
                break;
            case R.id.tvCompleted:
                tvCompleted.setTextColor(getResources().getColor(R.color.red));
                indicatorCompleted.setVisibility(View.VISIBLE);

                tvUpcoming.setTextColor(getResources().getColor(R.color.black));
                indicatorUpcoming.setVisibility(View.INVISIBLE);
                isCompleted = true;
                if (adapter == null) {
                    adapter = new TournamentAdaptor(TournamentActivity.this, completedTournaments);
                    recyclerView.setAdapter(adapter);
                }

                adapter.Refresh(completedTournaments);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Music pauses whenever the screen leaves the foreground; onResume restarts it only if
        // Sound is enabled.
        if (BackgroundSoundService.player != null && BackgroundSoundService.player.isPlaying()) {
            BackgroundSoundService.player.pause();
        }
        super.onPause();
    }
}
