/*
 * Plays a looping background track as an Android service, switched on or off by the "Sound" flag
 * in the "USER_PREF" preferences. onCreate builds the public static player and starts or pauses
 * it. Each onStartCommand reads the flag again, drives the player and records "Playing" or "Pause"
 * under "BgMusic". onPause and onDestroy store "Pause" and "Stop". The player must be created by
 * onCreate before any other method here touches it.
 */
package com.quamevex.ludojackpot.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.quamevex.ludojackpot.R;

public class BackgroundSoundService extends Service {

    private static final String TAG = null;
    /**
     * Set in onCreate and released in onDestroy; after that the reference still points at the
     * released player until the next onCreate.
     */
    public static MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.background_music);
        player.setLooping(true);
        player.setVolume(100.0f, 100.0f);
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        try {
            // "Sound" defaults to false, so with nothing stored the music stays paused.
            if(sharedPreferences.getBoolean("Sound", false)) {
                player.start();
            } else {
                player.pause();
            }

        }catch (Exception e){
            try {
                // Restart the service if the player could not be driven
                Intent intent = new Intent(this, BackgroundSoundService.class);
                stopService(intent);
                startService(intent);
            }catch (Exception ex){

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public IBinder onUnBind(Intent intent) {
        return null;
    }

    public void onStop() {

    }

    public void onPause() {
        player.pause();
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BgMusic",  "Pause");
        editor.apply();
    }

    @Override
    public void onDestroy() {
        player.stop();
        // Releasing after stop frees the player, so playback needs a fresh onCreate.
        player.release();
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BgMusic",  "Stop");
        editor.apply();
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // The flag is read on every start request, so changing the preference and starting the
            // service again switches playback.
            if(sharedPreferences.getBoolean("Sound", false)) {
                editor.putString("BgMusic",  "Playing");
                player.start();
            } else {
                editor.putString("BgMusic",  "Pause");
                player.pause();
            }
        }catch (Exception e){
            try {
                // Restart the service if the player could not be driven
                Intent intent1 = new Intent(this, BackgroundSoundService.class);
                stopService(intent1);
                startService(intent1);
            }catch (Exception ex){

            }
        }
        // Applied after either branch, even when the player call threw, so the status written
        // before the failure is still saved.
        editor.apply();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and this method again.
        return START_STICKY;
    }

}
