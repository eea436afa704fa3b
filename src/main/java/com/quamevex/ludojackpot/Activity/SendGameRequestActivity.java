/*
 * Lets the signed-in player pick friends and push a game invitation to their devices. onCreate
 * reads the game id and amount from the launching intent, then getUsersList fetches the friend
 * list. On success, BindData builds the list adapter and FilterFriend narrows it to friends whose
 * Status equals FriendsActivity.Approved. updateSelection toggles friends in selectedUsers and
 * isSelected checks membership there, both matching by UserId. The send button runs
 * sendInvitation, which builds the message and sends one push request carrying the picked friends'
 * device tokens. onPause and onResume pause and resume the shared background music player.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.quamevex.ludojackpot.Adaptor.ChooseFriendAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.WebaccessLayer.Service.RequestNotification;
import com.quamevex.ludojackpot.WebaccessLayer.Service.SendNotificationModel;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;
import com.quamevex.ludojackpot.personalchat.ChatNotificationRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendGameRequestActivity extends AppCompatActivity {


    /**
     * Game id and entry amount from the launching intent's "GameId" and "GameAmount" extras; each
     * is null when its extra is missing.
     */
    String GameId;
    String amount;
    ImageButton btnsendrequest;

    /**
     * Shared by both network calls; each call replaces it with a new dialog before showing it.
     */
    ProgressDialog mDialog;
    /**
     * Full friend list from the server; it stays null until getUsersList succeeds, so BindData and
     * FilterFriend must only run after that.
     */
    private List<UserDetailBO> allUsers;
    /**
     * Friends picked for the invitation, kept in the order they were picked; it starts empty.
     */
    private ArrayList<UserDetailBO> selectedUsers = new ArrayList<UserDetailBO>();
    ChooseFriendAdaptor adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_send_game_request);

        btnsendrequest=(ImageButton)findViewById(R.id.btnsendrequest);

        btnsendrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInvitation();

            }
        });


        Intent activityIntent = getIntent();
        GameId = activityIntent.getStringExtra("GameId");
        amount = activityIntent.getStringExtra("GameAmount");

        // The list has no adapter until this call's response arrives and BindData runs.
        getUsersList();
    }



    /**
     * Builds a new list of the friends whose Status equals type and hands it to the adapter, so
     * allUsers itself keeps every friend. Needs both adapter and allUsers set, which BindData
     * ensures by creating the adapter first.
     */
    private void FilterFriend(final int type)
    {

        List<UserDetailBO> UserList = new ArrayList<UserDetailBO>();

        for (UserDetailBO o : allUsers) {
            if(o.Status==type) {
                UserList.add(o);

            }
        }

        adapter.Refresh(UserList);
    }



    /**
     * Toggles one friend: if a picked friend has the same UserId, the item is removed; otherwise
     * it is appended to the end.
     */
    public void updateSelection(Object item)
    {
        UserDetailBO selecteditem=(UserDetailBO)item;
        Boolean removed=false;
        for (UserDetailBO o : selectedUsers) {
            if(o.UserId==selecteditem.UserId) {
                removed=true;
                selectedUsers.remove(selecteditem);
                break;
            }
        }

        if(!removed)
        {
            selectedUsers.add(selecteditem);
        }

    }

    /**
     * True if a friend with the item's UserId is picked; the friend rows read it when bound.
     */
    public boolean isSelected(Object item)
    {
        for (UserDetailBO o : selectedUsers) {
            if(o.UserId==((UserDetailBO)item).UserId)
                return true;
        }
        return false;
    }



    private void getUsersList() {

        // The dialog can't be cancelled, so it stays until one of the callbacks below dismisses
        // it.
        mDialog = new ProgressDialog(SendGameRequestActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();


        // Session values saved at sign-in; with none saved, the request goes out with UserId 0 and
        // an empty token.
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        int userId = pref.getInt("UserId", 0);
        String token = pref.getString("Token", "");


        UserBusinessLayer api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);

        Call<BaseParserObject> call = api.GetFriendList(userId,  token,AppConstants.Version_name);

        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                // Two checks run in turn: the HTTP code, then the status code inside the body.
                // Either failure shows a toast and leaves the list unbound.
                if (response.code() == 200) {
                    BaseParserObject objGamer = response.body();


                    mDialog.dismiss();
                    if (objGamer.getStatusCode() == 200) {

                        Gson gson = new GsonBuilder().create();
                        // The Data payload is turned back into a JSON tree so its "FriendList"
                        // array can be read. Gson then converts that array into UserDetailBO
                        // objects.
                        JsonArray jsonmenuArray = (JsonArray) gson.toJsonTree(objGamer.GetData()).getAsJsonObject().get("FriendList");
                        Gson gsonew = new Gson();
                        allUsers = gsonew.fromJson(jsonmenuArray, new TypeToken<List<UserDetailBO>>() {
                        }.getType());
                        BindData();

                    } else {
                        Toast.makeText(SendGameRequestActivity.this, objGamer.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    mDialog.dismiss();
                    Toast.makeText(SendGameRequestActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(SendGameRequestActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void sendInvitation()
    {
        // Same non-cancellable dialog pattern as getUsersList; every path below dismisses it.
        mDialog = new ProgressDialog(SendGameRequestActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        // The catch covers building and queuing the request, for example a non-numeric amount.
        // Errors raised later inside the callbacks are not caught here.
        try {
            // This uses a different Retrofit instance from the one getUsersList calls.
            UserBusinessLayer api = RestClient.getRetrofitFireBaseInstance().create(UserBusinessLayer.class);

            SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            int userId = pref.getInt("UserId", 0);
            String userName = pref.getString("UserName", "");

            String message =  userName + " has invited you to play a game" ;
            // The amount comes from the dashboard's whole-number field, so Integer.parseInt reads
            // it. A null, zero or negative amount leaves the amount off the message. With "50",
            // the message ends "play a game of ₹ 50".
            if(amount!=null && Integer.parseInt(amount)>0)
            {
                message=message+ " of \u20b9 " +amount;
            }
            // Wraps the message, the title "New Game Request", GameId, the sender's id as text and
            // the type "LiveGameRequest".
            SendNotificationModel objChatModel = new SendNotificationModel(message, "New Game Request", GameId, userId+"", "LiveGameRequest");


            RequestNotification objRequest = new RequestNotification();
            objRequest.setSendNotificationModel(objChatModel);
            objRequest.setSendDataModel(objChatModel);


            // device tokens of the selected friends, in selection order
            String[] tokens = new String[selectedUsers.toArray().length];
            for (UserDetailBO user : selectedUsers) {

                tokens[selectedUsers.indexOf(user)]=user.DeviceId;
            }



            objRequest.setToken(tokens);

            // The request body comes from ChatNotificationRequest.formChatRequest, built from the
            // title, message, GameId, the token array and ChatController's kNewGame. With no
            // friend picked, the array is empty and the request is still sent.
            Call<ResponseBody> call = api.SendFirebase(ChatNotificationRequest.formChatRequest("New Game Request ", message, GameId, tokens, ChatController.getInstance().kNewGame));


            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                    // Any HTTP response arrives here, whatever its status code, so "Sent" is
                    // shown only for a success code; the body is not read.
                    response.body();
                    mDialog.dismiss();
                    if (response.isSuccessful())
                        Toast.makeText(SendGameRequestActivity.this, "Sent: " , Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(SendGameRequestActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mDialog.dismiss();
                    Toast.makeText(SendGameRequestActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (Exception e) {
            mDialog.dismiss();
            Toast.makeText(SendGameRequestActivity.this, "Something went wrong...Error message: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gives the list a vertical layout and an adapter over allUsers, with this activity as the
     * adapter's second argument. It then narrows the rows to approved friends through
     * FilterFriend.
     */
    public void BindData() {

        RecyclerView listViewUids = (RecyclerView) findViewById(R.id.tblFriends);
        listViewUids.setLayoutManager(new LinearLayoutManager(this));


        adapter = new ChooseFriendAdaptor(allUsers, this);
        listViewUids.setAdapter(adapter);
        FilterFriend(FriendsActivity.Approved);


    }

    @Override
    protected void onPause() {

        // The player is a static field shared through BackgroundSoundService, so it is
        // null-checked before use.
        if (BackgroundSoundService.player != null) {
            if (BackgroundSoundService.player.isPlaying()) {
                BackgroundSoundService.player.pause();
            }
        }

        super.onPause();
    }


    @Override
    protected void onResume() {

        // Restarts the music only when the "Sound" preference is on, which defaults to off. If
        // touching the player throws, the service is stopped and started again, and any failure
        // there is ignored.
        try {
            SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            Boolean Sound = pref.getBoolean("Sound", false);
            if (BackgroundSoundService.player != null) {
                if (!BackgroundSoundService.player.isPlaying() && Sound) {
                    BackgroundSoundService.player.start();
                }
            }
        }
        catch (Exception e)
        {
            try
            {
                Intent svc = new Intent(SendGameRequestActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            }
            catch (Exception e1)
            { }
        }


        super.onResume();
    }


}
