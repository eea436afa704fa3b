/*
 * Shows the signed-in user's friends in a list filtered by relationship status, and offers a popup
 * of all users for adding new friends. On creation it shows a blocking progress dialog and
 * requests the friend list using the user id and token stored in the "USER_PREF" preferences. The
 * response callback stores the list in allUsers, binds the main RecyclerView and applies the
 * current status filter. Four tab buttons re-filter that list by a status code and then highlight
 * their own tab. The floating button fetches every user into usetList and opens the popup dialog,
 * while pause and resume control the shared background music player according to the stored sound
 * setting.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quamevex.ludojackpot.Adaptor.AddNewFriendAdaptor;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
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

public class FriendsActivity extends AppCompatActivity {
    private Dialog myDialog;
    TextView btnApproved,btnRejected,btnPending,btnApprovalPending;
    FloatingActionButton btnAddFriend;
    View indicatorMyFriend,indicatorSent,indicatorRejected,indicatorPendingRequest;
    ProgressDialog mDialog;
    /**
     * All users from the last successful GetUserList response; it is assigned just before the
     * add-friend popup is built from it.
     */
    private List<UserDetailBO> usetList;
    AddNewFriendAdaptor adapter;
    /**
     * Status codes compared against UserDetailBO.Status in FilterFriend; each tab button passes
     * exactly one of these four values.
     */
    public static final int Pending=3;
    public static final int Rejected=4;
    public static final int PendingApproval=2;
    public static final int Approved=1;
    /**
     * Full friend list from the last successful GetFriendList response; it stays null until then,
     * which makes FilterFriend return without doing anything.
     */
    private List<UserDetailBO> allUsers;
    /**
     * Last status applied, which BindData reapplies so a freshly loaded list opens on the selected
     * tab.
     */
    int filterType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flags=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_friends);
        // Approved is the starting tab, so the first bind shows only users whose Status is 1.
        filterType = FriendsActivity.Approved;
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until a branch of the getUsersList
        // callback dismisses it; every response and failure branch does.
        mDialog.show();
        // enqueue returns at once, so the view lookups below finish before the callback can run
        // BindData.
        getUsersList();
        myDialog = new Dialog(this);
        btnApproved=findViewById(R.id.btnFriend);
        btnRejected=findViewById(R.id.btnRejected);
        btnPending=findViewById(R.id.btnPending);
        btnApprovalPending=findViewById(R.id.btnSent);
        btnAddFriend=findViewById(R.id.floatingActionButton);
        indicatorMyFriend = findViewById(R.id.indicatorMyFriend);
        indicatorSent = findViewById(R.id.indicatorSent);
        indicatorRejected = findViewById(R.id.indicatorRejected);
        indicatorPendingRequest = findViewById(R.id.indicatorPendingRequest);
        btnAddFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAllUsersList();
            }
        });
        btnApproved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the friend list has loaded, FilterFriend leaves filterType unchanged, so
                // only the tab highlight changes here.
                FilterFriend(FriendsActivity.Approved);
                // ResetButtons greys every tab and hides every indicator, so it has to run before
                // this tab sets its own colour and indicator.
                ResetButtons();
                btnApproved.setTextColor(getResources().getColor(R.color.red));
                indicatorMyFriend.setVisibility(View.VISIBLE);
            }
        });
        btnRejected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterFriend(FriendsActivity.Rejected);
                ResetButtons();
                indicatorRejected.setVisibility(View.VISIBLE);
                btnRejected.setTextColor(getResources().getColor(R.color.red));
            }
        });
        btnPending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterFriend(FriendsActivity.Pending);
                ResetButtons();
                indicatorPendingRequest.setVisibility(View.VISIBLE);
                btnPending.setTextColor(getResources().getColor(R.color.red));
            }
        });
        btnApprovalPending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterFriend(FriendsActivity.PendingApproval);
                ResetButtons();
                indicatorSent.setVisibility(View.VISIBLE);
                btnApprovalPending.setTextColor(getResources().getColor(R.color.red));
            }
        });
    }


    /**
     * Reuses the single myDialog and replaces its content on each call; it reads usetList, so it
     * must run after that field is assigned, as the getAllUsersList callback does.
     */
    public void ShowAddFriendPopup( ) {
        myDialog.setContentView(R.layout.addfriendlayout);
        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtclose);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
        RecyclerView table = (RecyclerView) myDialog.findViewById(R.id.tblUsers);
        table.setLayoutManager(new LinearLayoutManager(this));
        // This popup adapter is separate from the main list's adapter field, so filtering the tabs
        // does not affect it.
        AddNewFriendAdaptor adaptor = new AddNewFriendAdaptor(usetList,this);
        table.setAdapter(adaptor);
    }

    private void ResetButtons(){
        btnApproved.setTextColor(getResources().getColor(R.color.darkgray));
        btnRejected.setTextColor(getResources().getColor(R.color.darkgray));
        btnPending.setTextColor(getResources().getColor(R.color.darkgray));
        btnApprovalPending.setTextColor(getResources().getColor(R.color.darkgray));

        indicatorMyFriend.setVisibility(View.INVISIBLE);
        indicatorSent.setVisibility(View.INVISIBLE);
        indicatorRejected.setVisibility(View.INVISIBLE);
        indicatorPendingRequest.setVisibility(View.INVISIBLE);

    }

    /**
     * Collects the users whose Status equals status into a new list and passes it to the shared
     * adapter. For example, statuses [1, 3, 1] with status 1 give the first and third users. A
     * non-null allUsers implies adapter is set, because both are assigned in the same callback.
     */
    private void FilterFriend(int status){
        if(allUsers==null){
            return;
        }

        // The status is recorded only after the null check, so clicks made before loading do not
        // change which filter BindData applies.
        filterType = status;

        List<UserDetailBO> filteredList = new ArrayList<>();
        for (UserDetailBO user:allUsers
             ) {
            if(user.Status==status){
                filteredList.add(user);
            }
        }
        adapter.Refresh(filteredList);
    }

    public  void  getUsersList(){
        // If no credentials are stored, the defaults of 0 and an empty token are still sent with
        // the request.
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        final int userid = pref.getInt("UserId", 0);
        final String Token = pref.getString("Token", "");
        UserBusinessLayer  userService= RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject>userParserCall = userService.GetFriendList(userid,Token, AppConstants.Version_name);
        userParserCall.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject>userParserCall, Response<BaseParserObject> response) {
                // The HTTP code and the body's own status code are checked separately: the outer
                // check covers the transport and the inner one the server's result.
                if (response.code()==200){
                    BaseParserObject responsebody=response.body();
                    // The dialog is dismissed before the status check, so it closes on both the
                    // success path and the error path.
                    mDialog.dismiss();
                    if (responsebody.getStatusCode()==200){
                        // GetData is converted back into a JSON tree so the "FriendList" array can
                        // be read and then deserialized through a TypeToken, which keeps the
                        // List<UserDetailBO> element type that generics erase.
                        JsonObject jobj=new GsonBuilder().create().toJsonTree(responsebody.GetData()).getAsJsonObject();
                        JsonArray arrayList = (JsonArray) jobj.get("FriendList");
                        Gson gson = new Gson();
                        allUsers=gson.fromJson(arrayList, new TypeToken<List<UserDetailBO>>() {}.getType());
                        BindData();
                    }
                    else{
                        Toast.makeText(FriendsActivity.this,responsebody.getStatusMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    mDialog.dismiss();
                    // On a non-200 HTTP reply, response.message carries the HTTP reason phrase
                    // rather than a body message.
                    Toast.makeText(FriendsActivity.this,response.message(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                // onFailure runs when no usable response arrived, for example on a network error,
                // so the dialog must also be dismissed here.
                mDialog.dismiss();
                Toast.makeText(FriendsActivity.this,"Something went wrong...Error message: " +t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Creates a new adapter over the full list and sets it on the view, then FilterFriend
     * immediately narrows its contents to the users matching filterType.
     */
    public void BindData() {
        RecyclerView table = (RecyclerView)findViewById(R.id.tblFriends);
        table.setLayoutManager(new LinearLayoutManager(this));
         adapter = new AddNewFriendAdaptor(allUsers,this);
        table.setAdapter(adapter);
        FilterFriend(this.filterType);
    }

    private void getAllUsersList(){
        // A fresh ProgressDialog replaces the one from onCreate in mDialog, and the callback below
        // dismisses whichever dialog the field holds when it runs.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        final int userid = pref.getInt("UserId", 0);
        final String Token = pref.getString("Token", "");
        UserBusinessLayer  userService= RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        Call<BaseParserObject>userParserCall = userService.GetUserList(userid,Token, AppConstants.Version_name);
        userParserCall.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject>userParserCall, Response<BaseParserObject> response) {
                if (response.code()==200){
                    BaseParserObject responsebody=response.body();
                    mDialog.dismiss();
                    if (responsebody.getStatusCode()==200){
                        JsonObject jobj=new GsonBuilder().create().toJsonTree(responsebody.GetData()).getAsJsonObject();
                        // This unwraps the response the same way as the friend list but reads the
                        // "UserList" key, and the popup opens only when the server reports
                        // success.
                        JsonArray arrayList = (JsonArray) jobj.get("UserList");
                        Gson gson = new Gson();
                        usetList=gson.fromJson(arrayList, new TypeToken<List<UserDetailBO>>() {}.getType());
                        ShowAddFriendPopup();
                    }
                    else{
                        // Unlike the friend-list call, a fixed message is shown here instead of
                        // the server's status message.
                        Toast.makeText(FriendsActivity.this,"Unable to get user list", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    mDialog.dismiss();
                    Toast.makeText(FriendsActivity.this,response.message(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(FriendsActivity.this,"Something went wrong...Error message: " +t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        // player is a static field shared through BackgroundSoundService, so pausing it here stops
        // the music while this screen is in the background.
        if (BackgroundSoundService.player!=null && BackgroundSoundService.player.isPlaying()) {
            BackgroundSoundService.player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            SharedPreferences  pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
            // Sound defaults to false, so music resumes only when the stored setting turns it on.
            boolean isOn = pref.getBoolean("Sound", false);
            if (BackgroundSoundService.player!=null && !BackgroundSoundService.player.isPlaying() && isOn) {
                BackgroundSoundService.player.start();
            }
        }
        catch (Exception ex) {
            try{
                Intent svc=new Intent(this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            }
            catch (Exception x){

            }

        }
        super.onResume();
    }
}
