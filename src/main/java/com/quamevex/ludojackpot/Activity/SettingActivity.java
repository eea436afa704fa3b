/*
 * Settings screen for the signed-in user, driven by the USER_PREF store. onCreate shows the
 * clear-games rows only when the stored UserId equals ChatController.AdminUserid. It sets the
 * notification and sound switches from stored values and saves every later change at once. The
 * sound switch plays or pauses the shared music player, and the notification switch calls
 * updateNotification, which changes the push topic and tells the server. Public methods taking a
 * View handle sharing, logout, clearing games through ChatController and the change-password flow.
 * That flow shows a dialog, posts the old and new passwords and, on success, swaps the dialog for
 * a confirmation. Music pauses in onPause and resumes in onResume.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends AppCompatActivity {

    private TextView tvTerms,tvPrivacyPolicy,tvAboutus,tvContactUs;
    private LinearLayout llClearGames,llallClearGames;
    /**
     * Progress dialog for the current server call; updateNotification and changePassword each
     * replace it with a new one.
     */
    ProgressDialog mDialog;
    /**
     * Created once here and reused: ShowChangePopUp fills and shows it, and ShowConfirmationPopup
     * closes it.
     */
    Dialog changepwdpopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_setting);

        changepwdpopup = new Dialog(this);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvContactUs = (TextView) findViewById(R.id.tvContactus);
        tvAboutus = (TextView) findViewById(R.id.tvAboutus);
        llClearGames=(LinearLayout) findViewById(R.id.cleargames);
        llallClearGames=(LinearLayout) findViewById(R.id.clearallgames);



        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        // UserId is 0 when no one is signed in, so the admin check fails for a signed-out user.
        int userId = pref.getInt("UserId", 0);
        // the clear-games options are shown only to the admin account
        if(userId==ChatController.AdminUserid)
         {
             llClearGames.setVisibility(View.VISIBLE);
             llallClearGames.setVisibility(View.VISIBLE);
         }
        else
         {
             llallClearGames.setVisibility(View.GONE);
             llClearGames.setVisibility(View.GONE);
         }





        // One editor serves both switch listeners. Each change is written with commit, which saves
        // synchronously before the listener goes on.
        final SharedPreferences.Editor editor = pref.edit();


        // Both settings default to off when never saved.
        Boolean Notification = pref.getBoolean("Notification", false);
        Boolean Sound = pref.getBoolean("Sound", false);


        Switch switchNotification = (Switch) findViewById(R.id.switchNotification);
        // setChecked runs before the listeners are attached. Loading the stored values therefore
        // neither saves them again nor starts sound or a server call.
        switchNotification.setChecked(Notification);

        Switch switchSound = (Switch) findViewById(R.id.switchSound);
        switchSound.setChecked(Sound);

        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                editor.putBoolean("Sound", isChecked);
                editor.commit();
                // Playing goes through playSound, which reads the value just committed, so turning
                // the switch on starts the music right away.
                if (isChecked) {
                    playSound();
                } else {
                    stopSound();
                }

            }
        });


        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                editor.putBoolean("Notification", isChecked);
                editor.commit();
                // Each flip changes the push topic and makes a server call, so quick toggling
                // sends several requests.
                updateNotification(isChecked);
            }
        });


        // These three rows open WebViewActivity with different FROM values: AboutUs,
        // TermsNCondition and PrivacyPolicy.
        tvAboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("FROM", "AboutUs");
                startActivity(intent);
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("FROM", "TermsNCondition");
                startActivity(intent);
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("FROM", "PrivacyPolicy");
                startActivity(intent);

            }
        });


        tvContactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openWhatsApp("+910000000000", "");

            }
        });


    }

    // opens the website; the number and message are not used
    private void openWhatsApp(String toNumber, String m) {

        String url = "http://www.game-site.example/";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


    /**
     * Subscribes to or unsubscribes from the "NewGameNotification" FCM topic, then reports the
     * choice to the server. The task results are not acted on. The dialog is dismissed on every
     * response and on failure.
     */
    private void updateNotification(boolean pushNotification) {

        if (pushNotification) {
            FirebaseMessaging.getInstance().subscribeToTopic("NewGameNotification")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NewGameNotification")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
        }

        // The dialog covers only the server call; the topic change above runs on its own and isn't
        // waited for.
        mDialog = new ProgressDialog(SettingActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();


        // Session values read from USER_PREF; gotoLogout relies on this read happening before it
        // clears them.
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        int userId = pref.getInt("UserId", 0);
        String token = pref.getString("Token", "");


        UserBusinessLayer api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);

        Call<BaseParserObject> call = api.UpdateNotification(pushNotification, userId, token, AppConstants.Version_name);

        call.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                // On a 200 reply, the body's status code is read but not acted on. No toast
                // appears for a non-200 reply, only for a network failure.
                if (response.code() == 200) {
                    BaseParserObject objGamer = response.body();


                    mDialog.dismiss();
                    objGamer.getStatusCode();
                } else {
                    mDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(SettingActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Builds a plain-text share message: a fixed line, a newline, then the BuildUrl of the user
     * stored as JSON under AppConstants.UserObject. It then shows the system chooser titled "Share
     * via".
     */
    public void openSharing(View v) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");


        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        String sharelink = "Click on below link to install this exciting Ludo app";
        String userDetail = pref.getString(AppConstants.UserObject, "");
        Gson gson = new Gson();
        UserDetailBO objUser = gson.fromJson(userDetail, UserDetailBO.class);
        sharelink = sharelink + "\n" + objUser.BuildUrl;


        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ludo Mate");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharelink);


        startActivity(Intent.createChooser(sendIntent, "Share via"));


    }


    /**
     * updateNotification runs before the session keys are cleared, so its server call still reads
     * the signed-in UserId and Token.
     */
    public void gotoLogout(View v) {
        updateNotification(false);
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        // Resets the session keys to empty values, UserId 0 and empty strings. The Sound and
        // Notification preferences are left as they were.
        editor.putInt("UserId", 0);
        editor.putString("UserName", "");
        editor.putString("Token", "");
        editor.putString("Amount", "");
        editor.putString(AppConstants.UserObject, "");
        editor.commit();



        Intent intent = new Intent(this, SignInActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing SignInActivity in the task
        // are removed and it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        LoginManager.getInstance().logOut();
        // Closes the dialog that updateNotification opened at the top of this method, since this
        // screen finishes next.
        mDialog.dismiss();
        finish();




    }


    /**
     * Handler for the admin-only row; the work is done by ChatController.ClearGames.
     */
    public void cleargames(View v) {
        ChatController mychatController=ChatController.getInstance();

        mychatController.ClearGames();


    }
    /**
     * Handler for the second admin-only row; the work is done by ChatController.ClearAllGames.
     */
    public void clearallgames(View v) {
        ChatController mychatController=ChatController.getInstance();

        mychatController.ClearAllGames();


    }

    public void openChangePassword(View v) {
        ShowChangePopUp();
    }

    /**
     * Fills the reusable dialog with the password layout. The email comes from the stored user
     * object and is shown disabled, so the user can't edit it. Proceed passes the email and both
     * password fields to changePassword. Because the dialog isn't cancelable, back doesn't close
     * it; only its close control or a successful change does.
     */
    private void ShowChangePopUp() {


        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        String userDetail = pref.getString(AppConstants.UserObject, "");

        Gson gson = new Gson();
        final UserDetailBO objUser = gson.fromJson(userDetail, UserDetailBO.class);


        changepwdpopup.setContentView(R.layout.changepasswordview);
        TextView closeButton = (TextView) changepwdpopup.findViewById(R.id.txtclose);
        final TextView txtEmail = (TextView) changepwdpopup.findViewById(R.id.txtEmail);
        txtEmail.setText(objUser.Email);
        txtEmail.setEnabled(false);

        final TextView txtOldPassword = (TextView) changepwdpopup.findViewById(R.id.txtOldPassword);
        final TextView txtNewPassword = (TextView) changepwdpopup.findViewById(R.id.txtNewPassword);

        TextView btnProceed = (TextView) changepwdpopup.findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(txtEmail.getText().toString(), txtOldPassword.getText().toString(), txtNewPassword.getText().toString());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepwdpopup.dismiss();
            }
        });

        changepwdpopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changepwdpopup.setCancelable(false);
        changepwdpopup.show();
    }


    /**
     * Only an empty email is rejected here; both passwords are sent to the server as typed, even
     * if blank. The map keys are OldPassword, NewPassword and Email.
     */
    private void changePassword(final String Email, String oldpwd, String newpwd) {


        if (Email.length() == 0) {

            Toast.makeText(SettingActivity.this, "Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else {


            mDialog = new ProgressDialog(SettingActivity.this);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.show();
            UserBusinessLayer api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);

            Map<String, String> values = new HashMap<String, String>();
            values.put("OldPassword", oldpwd);
            values.put("NewPassword", newpwd);
            values.put("Email", Email);



            Call<BaseParserObject> call = api.ChangePassword(values);

            call.enqueue(new Callback<BaseParserObject>() {
                @Override
                public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {

                    // On success, the password dialog gives way to the confirmation. On any
                    // failure the password dialog stays open, so the user can correct the fields
                    // and press Proceed again.
                    if (response.code() == 200) {
                        BaseParserObject objGamer = response.body();


                        mDialog.dismiss();
                        if (objGamer.getStatusCode() == 200) {
                            ShowConfirmationPopup();

                        } else {
                            Toast.makeText(SettingActivity.this, objGamer.getStatusMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(SettingActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<BaseParserObject> call, Throwable t) {
                    mDialog.dismiss();
                    Toast.makeText(SettingActivity.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Closes the password dialog, then shows an alert titled "Success!!" with a message and an Ok
     * button. The alert is created from the builder before the text view exists, so the view is
     * set on the alert itself.
     */
    private void ShowConfirmationPopup() {
        changepwdpopup.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Success!!");
        TextView showText = new TextView(this);
        showText.setTextColor(getResources().getColor(R.color.colorPrimary));
        showText.setText("Your password has been changed successfully.");
        showText.setPadding(80, 15, 0, 0);
        showText.setGravity(Gravity.LEFT);
        builder.setView(showText);
        alertDialog.setView(showText);
        alertDialog.setCancelable(true);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();


                    }
                });
        alertDialog.show();
    }


    @Override
    protected void onPause() {

        // Music pauses whenever this screen leaves the foreground and resumes through playSound on
        // return.
        stopSound();
        super.onPause();
    }

    @Override
    protected void onResume() {
        playSound();
        super.onResume();
    }


    /**
     * Starts the shared player only when the "Sound" preference is on and it isn't already
     * playing. If touching the player throws, the service is stopped and started again, and a
     * failure there is ignored.
     */
    void playSound() {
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
                Intent svc = new Intent(SettingActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            }
            catch (Exception e1)
            { }
        }
    }

    /**
     * Pauses the shared player only if it is playing; nothing happens when it is null.
     */
    void stopSound() {
        if (BackgroundSoundService.player != null) {
            if (BackgroundSoundService.player.isPlaying()) {
                BackgroundSoundService.player.pause();
            }
        }
    }


}
