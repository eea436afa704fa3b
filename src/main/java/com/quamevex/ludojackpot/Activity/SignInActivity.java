/*
 * Drives the sign-in screen's forms. Each button handler checks its fields in a fixed order and
 * stops at the first empty one, then shows a non-cancelable progress dialog and enqueues one
 * Retrofit call. Sign in and sign up share sessionCallback, which stores the session and replaces
 * this screen with the dashboard. OTP and forgot password share messageCallback, which only
 * reports. Every callback path dismisses the dialog before doing anything else.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ProfileBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.WebaccessLayer.Service.SignUpRequestWO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign in with email or phone and password, sign up with an OTP sent by the server, or ask for a
 * forgotten password. A successful sign in or sign up saves the session in USER_PREF (UserId,
 * UserName, Token, UserObject) and opens the dashboard. An empty field is named in a message and
 * nothing is sent.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * These fields are used by sign in. Forgot password reuses the identity field.
     */
    private EditText etIdentity, etPassword;
    /**
     * Email and phone are read both by getOtp and by signUp, so the OTP is asked for the same pair
     * that is then sent with it.
     */
    private EditText etName, etEmail, etPhone, etSignUpPassword, etOtp;
    /**
     * showProgress replaces this dialog each time, and hideProgress dismisses the latest one.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        etIdentity = (EditText) findViewById(R.id.etSignInIdentity);
        etPassword = (EditText) findViewById(R.id.etSignInPassword);
        etName = (EditText) findViewById(R.id.etSignUpName);
        etEmail = (EditText) findViewById(R.id.etSignUpEmail);
        etPhone = (EditText) findViewById(R.id.etSignUpPhone);
        etSignUpPassword = (EditText) findViewById(R.id.etSignUpPassword);
        etOtp = (EditText) findViewById(R.id.etSignUpOtp);

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
        findViewById(R.id.btnGetOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOtp();
            }
        });
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, FacebookActivity.class));
            }
        });
    }

    private void signIn() {
        // The identity is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String identity = etIdentity.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (identity.isEmpty()) {
            showMessage("Enter Email or Phone");
            return;
        }
        if (password.isEmpty()) {
            showMessage("Enter Password");
            return;
        }
        showProgress();
        // The device push token and two platform strings go with the credentials.
        api().signInUser(identity, password, deviceToken(), "Android", "Android")
                .enqueue(sessionCallback);
    }

    private void getOtp() {
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage("Enter Email");
            return;
        }
        if (phone.isEmpty()) {
            showMessage("Enter Phone");
            return;
        }
        showProgress();
        api().GenerateUserOTP(email, phone).enqueue(messageCallback);
    }

    private void signUp() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String password = etSignUpPassword.getText().toString();
        String otp = etOtp.getText().toString().trim();
        // The chain reports the first empty field in the order Name, Email, Phone, Password, OTP.
        // For example, with name and phone both empty the message is "Enter Name".
        String missing = name.isEmpty() ? "Name" : email.isEmpty() ? "Email" : phone.isEmpty() ? "Phone"
                : password.isEmpty() ? "Password" : otp.isEmpty() ? "OTP" : null;
        if (missing != null) {
            showMessage("Enter " + missing);
            return;
        }
        SignUpRequestWO request = new SignUpRequestWO();
        // The password is sent untrimmed, like in signIn, together with the stored device token
        // and the OTP the server sent.
        request.fillData(email, name, phone, password, deviceToken(), "Email", otp);
        showProgress();
        api().createUser(request).enqueue(sessionCallback);
    }

    private void forgotPassword() {
        // The email is taken from the sign-in identity field, so the user types it there before
        // tapping the link.
        String email = etIdentity.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage("Enter Email");
            return;
        }
        showProgress();
        api().ForgotPassword(email).enqueue(messageCallback);
    }

    // Sign in and sign up both answer with the user and a token.
    private final Callback<ProfileBO> sessionCallback = new Callback<ProfileBO>() {
        @Override
        public void onResponse(Call<ProfileBO> call, Response<ProfileBO> response) {
            hideProgress();
            ProfileBO profile = response.body();
            // A null body, as on an error HTTP code, shows the HTTP status message instead.
            if (profile == null) {
                showMessage(response.message());
            } else if (profile.getStatusCode() == 200) {
                saveSession(profile);
                startActivity(new Intent(SignInActivity.this, DashboardActivity.class));
                // finish() removes the sign-in screen, so Back from the dashboard does not return
                // here.
                finish();
            } else {
                showMessage(profile.statusMessage);
            }
        }

        @Override
        public void onFailure(Call<ProfileBO> call, Throwable t) {
            hideProgress();
            showMessage("Something went wrong...Error message: " + t.getMessage());
        }
    };

    // OTP and forgot password only show what the server says.
    private final Callback<BaseParserObject> messageCallback = new Callback<BaseParserObject>() {
        @Override
        public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
            hideProgress();
            BaseParserObject item = response.body();
            // Shows the server's status message, or the HTTP message when there is no body.
            showMessage(item != null ? item.getStatusMessage() : response.message());
        }

        @Override
        public void onFailure(Call<BaseParserObject> call, Throwable t) {
            hideProgress();
            showMessage("Something went wrong...Error message: " + t.getMessage());
        }
    };

    /**
     * Writes the keys that DashboardActivity and TournamentDetailActivity read: UserId, UserName,
     * Token and the JSON user object.
     */
    private void saveSession(ProfileBO profile) {
        UserDetailBO user = profile.getUser();
        SharedPreferences.Editor editor = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        editor.putInt("UserId", user.UserId);
        editor.putString("UserName", user.Name);
        editor.putString("Token", profile.getToken());
        editor.putString(AppConstants.UserObject, new Gson().toJson(user));
        // commit() writes synchronously, so the session is stored before DashboardActivity reads
        // USER_PREF in its onCreate.
        editor.commit();
    }

    private String deviceToken() {
        // Falls back to "NotDevice" when no push token has been stored under RefreshedToken.
        return getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("RefreshedToken", "NotDevice");
    }

    /**
     * Builds a new service proxy for each request.
     */
    private UserBusinessLayer api() {
        return RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        // The dialog cannot be cancelled, so the form stays blocked until a callback hides it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.signin_wait));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void hideProgress() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
