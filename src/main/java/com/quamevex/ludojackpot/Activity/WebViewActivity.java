/*
 * Shows one informational page in a WebView, chosen by the intent's FROM extra, and pauses or
 * resumes the shared background music as the screen leaves or returns.
 */
package com.quamevex.ludojackpot.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

public class WebViewActivity extends AppCompatActivity {

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decorView = getWindow().getDecorView();
        // These layout flags let the content draw under the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The status bar is made transparent, so the layout shows behind it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_webview);

        TextView head = (TextView) findViewById(R.id.tvTitle);
        // With no FROM extra, or a null one, none of the matches below apply and the terms page is
        // shown.
        String from = "";
        if (getIntent().hasExtra("FROM")) {
            from = getIntent().getStringExtra("FROM");
        }
        String url = "file:///android_asset/terms.html";
        // Matching ignores case, so "aboutus" selects the same page as "AboutUs"; every page
        // except the tournament help comes from bundled assets.
        if (from != null && from.equalsIgnoreCase("PrivacyPolicy")) {
            head.setText(getResources().getString(R.string.Privacy));
            url = "file:///android_asset/privacy.html";
        } else if (from != null && from.equalsIgnoreCase("AboutUs")) {
            head.setText(getResources().getString(R.string.AboutUs));
            url = "file:///android_asset/aboutus.html";
        }else if (from != null && from.equalsIgnoreCase("ContactUs")) {
            head.setText(getResources().getString(R.string.contactus));
            url = "file:///android_asset/contactus.html";
        }
        else if (from != null && from.equalsIgnoreCase("Tournamenthelp")) {
            head.setText(getResources().getString(R.string.Tournamenthelp));
            url = "https://www.gamesite.example/tournament/";
        }

        else {
            head.setText(getResources().getString(R.string.TermsandConditions));
        }
        WebView wv = (WebView) findViewById(R.id.wvPage);
        // JavaScript is enabled for every page, and the plain WebViewClient keeps link navigation
        // inside this view instead of handing it to a browser.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
    }

    protected void onPause() {
        // Music is paused only while playing, and the null check covers a player that was never
        // created.
        if (BackgroundSoundService.player != null && BackgroundSoundService.player.isPlaying()) {
            BackgroundSoundService.player.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        try {
            SharedPreferences prefs = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            // Sound defaults to false, so music resumes only when the user has turned it on.
            boolean sound = prefs.getBoolean("Sound", false);

            if (BackgroundSoundService.player != null && !BackgroundSoundService.player.isPlaying() && sound) {
                BackgroundSoundService.player.start();
            }
        } catch (Exception ex) {
            // If resuming fails, the sound service is stopped and started again, and any error
            // from that restart is ignored.
            try {
                Intent svc = new Intent(WebViewActivity.this, BackgroundSoundService.class);
                stopService(svc);
                startService(svc);
            } catch (Exception e) {

            }
        }
        super.onResume();
    }
}
