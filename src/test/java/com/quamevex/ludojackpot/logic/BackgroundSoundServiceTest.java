/*
 * Runs BackgroundSoundService under Robolectric with the Sound flag in USER_PREF set in different
 * ways. It checks the service's static player and the BgMusic status that the service writes back
 * to the same preferences.
 */
package com.quamevex.ludojackpot.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The background music follows the "Sound" setting. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSoundServiceTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // MediaPlayer.create(ctx, R.raw.background_music) needs the media registered under Robolectric
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.background_music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The same preferences file that the service reads Sound from and writes BgMusic to.
        prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void soundOnPlaysLoopingMusicFromTheStart() {
        prefs.edit().putBoolean("Sound", true).commit();

        // create() alone starts the music when Sound is on, without any start command.
        Robolectric.buildService(BackgroundSoundService.class).create();

        assertTrue(BackgroundSoundService.player.isPlaying());
        assertTrue(BackgroundSoundService.player.isLooping());
    }

    @Test
    public void eachStartRequestAppliesTheCurrentSetting() {
        // no "Sound" saved yet counts as off
        ServiceController<BackgroundSoundService> service =
                Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
        // startCommand takes flags and a start id. Each call uses a new id, and each call applies
        // the Sound setting in force at that moment.
        assertFalse(BackgroundSoundService.player.isPlaying());
        assertEquals("Pause", prefs.getString("BgMusic", null));

        prefs.edit().putBoolean("Sound", true).commit();
        // Turning Sound on between commands starts playback and sets the status to Playing.
        service.startCommand(0, 2);
        assertTrue(BackgroundSoundService.player.isPlaying());
        assertEquals("Playing", prefs.getString("BgMusic", null));

        prefs.edit().putBoolean("Sound", false).commit();
        service.startCommand(0, 3);
        assertFalse(BackgroundSoundService.player.isPlaying());
        assertEquals("Pause", prefs.getString("BgMusic", null));

        // Destroying the service records Stop, whatever the last status was.
        service.destroy();
        assertEquals("Stop", prefs.getString("BgMusic", null));
    }
}
