/*
 * Shows the splash layout, asks for camera and storage permissions when they are missing, and
 * after a two-second delay opens either sign-in or the dashboard, depending on whether the stored
 * user record has a non-zero UserId. onCreate saves any launch URI, sets the shared "ShowAd" flag
 * and the version name, and then either starts the delayed routing at once or leaves it to
 * onRequestPermissionsResult, which starts it only when every requested permission is granted. A
 * refusal leads to a dialog that opens app settings, asks again or closes the screen. The Handler
 * field holds the pending routing so that onDestroy can cancel it.
 */
package com.quamevex.ludojackpot.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches; results that carry any other code are
     * ignored.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1000;
    /**
     * Full text of the launching intent's data URI, or null when the activity was started without
     * one; navigateToDashboard reads it later.
     */
    private String appLinkData;
    /**
     * Created on the main thread, so the delayed routing runs on the UI thread; it is kept as a
     * field so onDestroy can remove the pending runnable.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout extends behind the status bar, and the next line makes the status bar
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_splash);
        SharedPreferences preferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ShowAd", true);
        // commit writes synchronously, so the flag is stored before anything else reads USER_PREF.
        editor.commit();

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            appLinkData = intent.getData().toString();
        }


        // When nothing needs asking, routing is scheduled here; otherwise checkPermission has
        // already started the system request, and routing waits for its callback.
        if (checkPermission())
            initializeSplash();

        // If the package lookup fails, AppConstants.Version_name keeps its previous value; the
        // tournament requests send this value with each call.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            AppConstants.Version_name = pInfo.versionName;
        }
        AppConstants.dashboardRefresh = true;
    }

    /**
     * The tournament ID is forwarded only when the saved link text contains "TournamentID"
     * somewhere.
     */
    private void navigateToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);

        // Takes the TournamentID query parameter, for example "...?TournamentID=42" passes "42".
        if (appLinkData != null && appLinkData.contains("TournamentID")) {
            // getQueryParameter returns null when the name appears only outside the query string,
            // and then the extra is null.
            intent.putExtra("TournamentID", Uri.parse(appLinkData).getQueryParameter("TournamentID"));
        }


        startActivity(intent);
    }

    private void moveToLogin() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    /**
     * Returns true below API 23, where no runtime request is needed, or when CAMERA and
     * WRITE_EXTERNAL_STORAGE are both granted; otherwise it requests only the missing ones and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(android.Manifest.permission.CAMERA);
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionsList.size() > 0) {
                // The array holds only what is missing; for example, with camera granted and
                // storage denied it has one entry.
                String[] permissionsNeeded = new String[permissionsList.size()];

                for (int i = 0; i < permissionsList.size(); i++) {
                    permissionsNeeded[i] = permissionsList.get(i);
                }
                ActivityCompat.requestPermissions(this, permissionsNeeded,
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An empty result array ends the callback with no dialog and no routing.
            if (grantResults.length > 0) {
                int cnt = 0;

                for (int g : grantResults) {
                    if (g == PackageManager.PERMISSION_GRANTED)
                        cnt++;
                }

                // Routing starts only if every returned result is granted; for example, two
                // requested and one granted gives cnt 1, not 2, so one of the dialogs is shown. If
                // no rationale should be shown for any of the three listed permissions, the
                // settings dialog is offered; otherwise the ask-again dialog is offered.
                if (cnt == grantResults.length)
                    initializeSplash();
                else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)
                ) {
                    // Either button finishes this activity, so no routing follows; Yes first opens
                    // the app's system settings page.
                    showDialogOK("Baqala needs location and phone state permission." + "Please enable Permissions from application setting.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            moveToAppDetailsSettingScreen();
                                            finish();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                } else {
                    // Yes calls checkPermission, which requests whatever is still missing and
                    // comes back to this callback; No closes the screen.
                    showDialogOK("LudoMate needs location and phone state permissions." +
                                    "Do you want to allow?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkPermission();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * After 2000 ms the stored user JSON is read; a missing entry defaults to an empty string,
     * which Gson turns into null, so it leads to sign-in, as does a parsed user whose UserId is 0.
     */
    private void initializeSplash() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                UserDetailBO userDetail = new Gson().fromJson(sharedPreferences.
                        getString(AppConstants.UserObject, ""), UserDetailBO.class);

                if (userDetail == null || userDetail.UserId == 0) {
                    moveToLogin();
                } else {
                    navigateToDashboard();
                }

                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();

            }
        }, 2000);
    }

    /**
     * The same listener serves both buttons and tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", okListener)
                .setNegativeButton("No", okListener)
                .create()
                .show();

    }

    /**
     * Opens this app's page in system settings; if no activity can handle the intent nothing
     * happens, and any exception is only logged.
     */
    private void moveToAppDetailsSettingScreen() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A pending navigation goes with the screen, after Back or a recreation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
