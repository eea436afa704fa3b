/*
 * Shows a leaderboard screen. onCreate sets up a full-screen layout and a RecyclerView adapter,
 * then asks a Retrofit service for leaderboard data using the user id and token saved in the
 * "USER_PREF" preferences. The asynchronous callback turns the response data into a list of
 * ParticipantBO through Gson and hands it to the adapter, while a non-cancelable progress dialog
 * covers the wait. ShowPopup fills and shows a separate profile dialog on demand. onPause and
 * onResume pause and restart the static player shared through BackgroundSoundService, following
 * the stored "Sound" preference.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.google.gson.reflect.TypeToken;
import com.quamevex.ludojackpot.Adaptor.ParticipantAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.Data;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardActivity extends AppCompatActivity{
    Dialog myDialog;
    /**
     * Holds whatever list the adapter was built with in onCreate, before any data has arrived; it
     * is replaced by the parsed list when the request succeeds.
     */
    List<ParticipantBO> participantBOList;
    ParticipantAdaptor participantAdaptor ;
    /**
     * Created anew on each GetLeaderboard call and dismissed in every callback branch, success or
     * failure.
     */
    ProgressDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar, which the next call makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_leaderboard);
        RecyclerView recyclerView = findViewById(R.id.leaderboard);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list field as it stands at this point; real rows arrive later
        // through Refresh.
        participantAdaptor = new ParticipantAdaptor(getApplication(), participantBOList);
        recyclerView.setAdapter(participantAdaptor);

        // Built once and reused by ShowPopup, which sets its content each time it is shown.
        myDialog = new Dialog(this);
        GetLeaderboard();
    }

    private void GetLeaderboard() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        // Not cancelable, so the screen stays blocked until one of the callbacks dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        // When no login was stored, these defaults are sent as they are; nothing checks them
        // first.
        int UserId = sharedPreferences.getInt("UserId", 0);
        String Token = sharedPreferences.getString("Token","");


        UserBusinessLayer userService = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject> call = userService.GetLeaderBoardDetails(UserId,Token, AppConstants.Version_name);

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch dialogs and toasts directly.
        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                // Status is checked at two levels: first the HTTP code, then the statusCode inside
                // the body. For example, HTTP 200 with a body statusCode of 401 takes the inner
                // else and shows the body's message.
                if (response.code() == 200) {
                    BaseParserObject baseParserObject = response.body();
                    // The progress dialog is dismissed before the body status is checked, so it goes
                    // away on both branches.
                    mDialog.dismiss();
                    if(baseParserObject.getStatusCode() == 200){


                        Gson gson = new GsonBuilder().create();
                        // The data is serialized to a JSON tree and must be an array, since
                        // getAsJsonArray throws otherwise; it is then parsed again below so that
                        // whatever generic form GetData returns becomes typed ParticipantBO
                        // objects.
                        JsonArray jsonArray = gson.toJsonTree(baseParserObject.GetData()).getAsJsonArray();
                        Gson g = new Gson();
                        participantBOList = g.fromJson(jsonArray.toString(),
                                new TypeToken<List<ParticipantBO>>() {}.getType());

                        // Hands the new list to the adapter so the RecyclerView redraws its rows.
                        participantAdaptor.Refresh(participantBOList);
                        Toast.makeText(LeaderboardActivity.this, "Tournament fetched Successfully "
                                , Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(LeaderboardActivity.this, baseParserObject.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Any HTTP code other than 200 ends here; response.message() is the HTTP
                    // reason phrase.
                    mDialog.dismiss();
                    Toast.makeText(LeaderboardActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                // Reached on network errors or when the response body cannot be converted.
                mDialog.dismiss();
                Toast.makeText(LeaderboardActivity.this
                        , "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a fixed list of six Data entries, ranked 1 to 6, that alternate between two avatar
     * drawables.
     */
    public List<Data> fill_with_data() {

        List<Data> data = new ArrayList<>();
        data.add(new Data("Chris", "Rank 1",R.drawable.avatar1));
        data.add(new Data("Patrick ", "Rank 2",R.drawable.avatar2));
        data.add(new Data("John", "Rank 3",R.drawable.avatar1));
        data.add(new Data("Jason", "Rank 4",R.drawable.avatar1));
        data.add(new Data("Arvind", "Rank 5",R.drawable.avatar2));
        data.add(new Data("Saurav", "Rank 6",R.drawable.avatar2));

        return data;
    }

    public void ShowPopup(View v) {
        // The content is set again on every call, so the lookups below always find the views of
        // the current layout.
        myDialog.setContentView(R.layout.profile_pop_up);
        TextView txtclose = myDialog.findViewById(R.id.txtclose);
        txtclose.setText("M");
        Button btnFollow = myDialog.findViewById(R.id.btnfollow);
        // Tapping the close label only hides the dialog, so the same instance can be shown again
        // later.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background leaves only the layout's own shape visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }



    @Override
    protected void onPause() {

        //if player is not null and playing then we will pause it
        if(BackgroundSoundService.player!=null) {
            if(BackgroundSoundService.player.isPlaying()){
                BackgroundSoundService.player.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            SharedPreferences preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            // Sound defaults to false, so music resumes only after the user has turned it on.
            boolean isSoundChecked = preferences.getBoolean("Sound", false);

            if(BackgroundSoundService.player!=null){
                if(!BackgroundSoundService.player.isPlaying() && isSoundChecked ) {
                    BackgroundSoundService.player.start();
                }
            }
        }
        catch (Exception ex){
            // If using the player threw an exception, the service is stopped and started again to
            // rebuild it, and any error from that is ignored.
            try {
                Intent intent = new Intent(this, BackgroundSoundService.class);
                stopService(intent);
                startService(intent);
            }catch (Exception e){}
        }
        super.onResume();
    }
}
