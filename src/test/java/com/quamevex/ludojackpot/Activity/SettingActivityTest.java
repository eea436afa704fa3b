/*
 * Signs a seed user in before opening the settings screen, then toggles sound and notifications
 * and checks the stored preferences, the music service and the value the server records. It checks
 * that a change-password request with no email shows one toast. Logout is checked last: the
 * session values are cleared, the Facebook login flag is reset, the server turns pushes off, and
 * sign-in opens while this screen finishes.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import backend.StandInServer;

/** The settings switches are kept, and logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private StandInServer server;
    /**
     * The signed-in user, whose id keys the server's notification setting.
     */
    private UserDetailBO user;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.startContentProviders();
        user = AppTestSupport.signIn("asha@ludo.test", "asha141");
    }

    @Test
    public void switchesAreSavedAndLogoutClearsTheSession() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // Notification starts on, so the first click turns it off.
        prefs.edit().putBoolean("Notification", true).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // the dashboard's music service is running, paused while Sound is off
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
                + "/" + R.raw.background_music), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The raw track is given a 1000 ms duration so the service's MediaPlayer can prepare it
        // under Robolectric.
        Robolectric.buildService(BackgroundSoundService.class).create();
        // Sound starts off, so one click turns it on and the service's player runs.
        activity.findViewById(R.id.switchSound).performClick();
        assertTrue(prefs.getBoolean("Sound", false));
        assertTrue(BackgroundSoundService.player.isPlaying());

        // the topic call fails quietly without Play services; the server is told all the same
        activity.findViewById(R.id.switchNotification).performClick();
        assertFalse(prefs.getBoolean("Notification", true));
        // Even with the topic call failing, the server records "false" for this user.
        AppTestSupport.waitUntil(() -> "false".equals(server.notification(user.UserId)));
        // Waits for the first call's dialog to go before toggling again, so the two server calls
        // do not overlap.
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        activity.findViewById(R.id.switchNotification).performClick();
        AppTestSupport.waitUntil(() -> "true".equals(server.notification(user.UserId)));

        // a user with no email is told once
        activity.findViewById(R.id.rowChangePassword).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.txtEmail)).setText("");
        // Cleared so the count below covers only this click.
        ShadowToast.reset();
        change.findViewById(R.id.btnProceed).performClick();
        // An empty email gives exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        change.findViewById(R.id.txtclose).performClick();

        // Reflection sets LoginManager's private loggedIn flag, so the check below proves logout
        // clears it.
        Field facebookLogin = LoginManager.class.getDeclaredField("loggedIn");
        facebookLogin.setAccessible(true);
        facebookLogin.setBoolean(LoginManager.getInstance(), true);
        activity.findViewById(R.id.rowLogout).performClick();
        // the wait dialog goes with the screen, and the server turns off this account's pushes
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        AppTestSupport.waitUntil(() -> "false".equals(server.notification(user.UserId)));
        // The defaults -1 and null differ from the stored 0 and "", so these prove the values were
        // written as cleared, not just missing.
        assertEquals(0, prefs.getInt("UserId", -1));
        assertEquals("", prefs.getString("Token", null));
        assertEquals("", prefs.getString(AppConstants.UserObject, null));
        assertFalse(facebookLogin.getBoolean(LoginManager.getInstance()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Logout opens sign-in and finishes this screen.
        assertTrue(activity.isFinishing());
    }
}
