/*
 * Tests the launcher screen: on start it asks for camera and storage permissions, and after the
 * grant it waits 2 s before opening sign-in, or the dashboard when a user is signed in.
 * startAndAllow grants both permissions and advances the main looper in two steps to show nothing
 * opens before the delay. A shared tournament link resolves to this screen and leads through the
 * dashboard to that tournament, while a denial shows a retry dialog and back during the delay
 * stops any navigation.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.quamevex.ludojackpot.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The launcher asks for camera and storage, then after 2 s opens sign-in or the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        // Only the side effect matters: a fresh server for this test.
        AppTestSupport.server();
    }

    private static Intent startAndAllow(Intent launch) {
        // setup runs the screen's start, which requests the permissions.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Camera is the first of the requested permissions.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the request as a started activity; consuming it here leaves only the
        // navigation for the checks below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Two results, one for each requested permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 1900 ms is short of the 2 s delay, so nothing has opened yet; 200 ms more brings it to
        // 2100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutASavedUserSignInOpens() {
        Intent next = startAndAllow(new Intent(Intent.ACTION_MAIN));
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSharedTournamentLinkOpensTheAppAndThatTournament() {
        // With a signed-in user the splash goes to the dashboard instead of sign-in.
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        // the link TournamentAdaptor shares
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://203.0.113.20/Ludogame/api/LudoGameApi/GetTournamentDetails?utm_source=share&TournamentID=1"));
        // The manifest routes this link to the splash screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), target.activityInfo.name);

        Intent next = startAndAllow(link);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard reads the link it was passed and opens the tournament, taking TournamentID
        // "1" from the query.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TournamentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("TournamentID"));
    }

    @Test
    public void aDenialAsksAgainAndBackStopsThePendingNavigation() {
        // With a rationale due for camera, a denial shows the retry dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(retry).getMessage().toString().endsWith("Do you want to allow?"));

        // A later grant starts the delayed navigation.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Drops the intent already recorded, so the final check sees only what the delay would
        // start.
        shadowOf(splash).getNextStartedActivity();
        // Back is pressed within the 2 s delay.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // 2100 ms passes the delay, yet nothing opens because back and destroy came first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
