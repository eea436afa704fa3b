/*
 * Opens the support chat screen for the signed-in user. It reads the saved profile from the
 * private USER_PREF preferences and passes the email, nickname, avatar and user id to the Crisp
 * chat SDK.
 */
package com.quamevex.ludojackpot.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import im.crisp.sdk.Crisp;

public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        int userID = sharedPreferences.getInt("UserId",0);
        String userName = sharedPreferences.getString("UserName","");
        String strUser = sharedPreferences.getString(AppConstants.UserObject, "");
        Gson gson = new Gson();
        // The stored user object is a JSON string, which Gson turns into the profile whose fields
        // set the chat identity.
        UserDetailBO userModel = gson.fromJson(strUser, UserDetailBO.class);
        Crisp.User.setEmail(userModel.Email);
        Crisp.User.setNickname(userModel.Name);
        // ProfilePhotoUrl is appended as a path under the server's Data_URL.
        Crisp.User.setAvatar(RestClient.Data_URL+userModel.ProfilePhotoUrl);

        // The numeric id is sent as a string session value under the key Userid.
        Crisp.Session.setData("Userid",""+userID);
        // The layout is set only after the Crisp user and session data are filled in.
        setContentView(R.layout.activity_chat);
    }
}
