/*
 * Shows a fixed screen by inflating the activity_facebook layout, with no state of its own and no
 * intent data read.
 */
package com.quamevex.ludojackpot.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevex.ludojackpot.R;

public class FacebookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
    }
}
