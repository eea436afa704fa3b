/*
 * Runs the sign-in screen against the server from AppTestSupport: text is typed into fields and
 * buttons are clicked, then the tests wait for the toast or started activity and check what was
 * saved under the "USER_PREF" preferences. Covers sign-in by phone, a missing and a wrong
 * password, sign-up with the OTP the server issued, forgot password and the Facebook button.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The sign-in screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private StandInServer server;
    private SignInActivity activity;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // A new activity for each test, so no typed text or toast carries over.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    }

    private Intent waitForNextActivity() {
        // peek leaves the intent in place, so the wait can poll; get then removes it.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String waitForToast() {
        // Any toast ends the wait, so a toast left from earlier must be reset first.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInSavesSessionAndOpensDashboard() {
        // A phone number is accepted as the identity as well as an email.
        type(R.id.etSignInIdentity, "9000000141");
        type(R.id.etSignInPassword, "asha141");
        activity.findViewById(R.id.btnSignIn).performClick();

        Intent next = waitForNextActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(141, prefs().getInt("UserId", 0));
        assertEquals("Asha", prefs().getString("UserName", ""));
        assertFalse(prefs().getString("Token", "").isEmpty());
        // The saved user object is JSON that Gson reads back as a UserDetailBO.
        UserDetailBO saved = new Gson().fromJson(prefs().getString(AppConstants.UserObject, ""), UserDetailBO.class);
        assertEquals(141, saved.UserId);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() {
        type(R.id.etSignInIdentity, "asha@ludo.test");
        activity.findViewById(R.id.btnSignIn).performClick();
        // The empty-field check happens during the click, so the toast is there at once.
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        // nothing was sent: the wait dialog shown before every call never came up
        assertNull(ShadowDialog.getLatestDialog());

        // Without the reset, waitForToast would return the earlier "Enter Password" at once.
        ShadowToast.reset();
        type(R.id.etSignInPassword, "wrong");
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid email/phone or password.", waitForToast());
        // A failed sign-in opens nothing and saves no user id.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs().getInt("UserId", 0));
    }

    @Test
    public void signUpWithTheServersOtpSignsTheNewUserIn() {
        type(R.id.etSignUpName, "Nina");
        type(R.id.etSignUpEmail, "nina@ludo.test");
        type(R.id.etSignUpPhone, "9000000150");
        type(R.id.etSignUpPassword, "nina150");
        activity.findViewById(R.id.btnGetOtp).performClick();
        // Waiting for the OTP request's toast ensures the server has issued a code before it is
        // read.
        waitForToast();

        // server.otp returns the code it issued for this email.
        type(R.id.etSignUpOtp, server.otp("nina@ludo.test"));
        activity.findViewById(R.id.btnSignUp).performClick();

        Intent next = waitForNextActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nina", prefs().getString("UserName", ""));
        // The server gave the new account an id above 0.
        assertTrue(prefs().getInt("UserId", 0) > 0);
    }

    @Test
    public void forgotPasswordShowsServerMessage() {
        type(R.id.etSignInIdentity, "asha@ludo.test");
        activity.findViewById(R.id.tvForgotPassword).performClick();
        // The toast shows the server's message.
        assertEquals("Your password has been sent to your registered email.", waitForToast());
    }

    @Test
    public void facebookControlOpensFacebookScreen() {
        activity.findViewById(R.id.btnFacebook).performClick();
        // The Facebook button starts its screen during the click, with no wait.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
        // the screen it opens starts with its own layout
        Robolectric.buildActivity(FacebookActivity.class, next).setup();
    }
}
