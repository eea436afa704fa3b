/*
 * Drives the app from its launcher activity, follows each activity it starts and saves a PNG of
 * every screen it shows. run() first prepares the server and the content providers, then answers
 * the first permission request and moves from the splash screen to sign-in. When run.user and
 * run.password are both set, it signs in and visits the dashboard's links one by one. show()
 * builds and renders an activity, follow() picks up the next activity that another one started,
 * and visit() opens a screen and then goes Back. settle() runs between the steps so that network
 * and database callbacks arrive before the next step reads the screen.
 */
package com.quamevex.ludojackpot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The README's start command: the app from its launcher under Robolectric, against the backend
 * stand-in, every screen it reaches rendered to target/screens. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    /**
     * Counts the screens saved so far. render() raises it before it names a file, so the files
     * sort in the order the screens appeared.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // server() also points the app's URL properties at this server and resets its data, so it
        // must run before any activity is built.
        System.out.println("backend stand-in at " + AppTestSupport.server().baseUrl());
        // Content providers come up before the launcher activity, as on a device, so the default
        // FirebaseApp already exists when the splash screen starts.
        AppTestSupport.startContentProviders();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launch).get();

        // the permission prompt, answered "Allow"
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // Discards one recorded start intent, so the follow(splash) below reads the activity
            // that was started after the permission answer.
            shadowOf(splash).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The app learns of the grant through its own callback, with every requested
            // permission marked granted.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Moves the main looper's clock 2.1 s ahead, so that messages the splash screen posted
        // with a delay of up to 2.1 s run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ActivityController<? extends Activity> signIn = follow(splash);

        String user = System.getProperty("run.user");
        String password = System.getProperty("run.password");
        // Without both run properties the run ends once the sign-in screen is saved. A null signIn
        // means the splash screen started nothing.
        if (signIn == null || user == null || password == null) {
            return;
        }
        ((EditText) signIn.get().findViewById(R.id.etSignInIdentity)).setText(user);
        ((EditText) signIn.get().findViewById(R.id.etSignInPassword)).setText(password);
        signIn.get().findViewById(R.id.btnSignIn).performClick();
        settle();
        ActivityController<? extends Activity> dashboard = follow(signIn.get());
        // If no activity follows the click, the sign-in was refused, so the sign-in screen is
        // saved with its error showing.
        if (dashboard == null) {
            render(signIn.get(), "SignInActivity-refused");
            return;
        }
        int[] links = {R.id.llWallet, R.id.btnAddMoney, R.id.btnFriends, R.id.btnSettings, R.id.btnSupportChat};
        for (int link : links) {
            visit(dashboard, dashboard.get().findViewById(link));
        }
        // "View all" of the live games, tournaments and leaderboard rows
        RecyclerView rows = dashboard.get().findViewById(R.id.recycleDashboard);
        for (int row = 0; row < 3; row++) {
            // Scrolling first lets the row be bound. A holder that is still null afterwards is
            // skipped rather than clicked.
            rows.scrollToPosition(row);
            settle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
            if (holder != null) {
                visit(dashboard, holder.itemView.findViewById(R.id.tvViewAll));
            }
        }
        // a free game: created in the live-games database, then the live game list with its Start
        visit(dashboard, dashboard.get().findViewById(R.id.btnCreateGame));
    }

    /** Clicks a control of {@code screen}, shows what it opens, then goes Back to {@code screen}. */
    private void visit(ActivityController<? extends Activity> screen, View control) throws Exception {
        control.performClick();
        settle();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        // Only a click that starts an activity leads anywhere; otherwise the screen is left as it
        // was.
        if (next == null) {
            return;
        }
        // The steps run in this order: pause this screen, show the new activity, stop this screen,
        // tear down the new one, then restart and resume this one. This is the order Android uses
        // when a screen is opened and Back is pressed.
        screen.pause();
        ActivityController<? extends Activity> opened = show(next);
        screen.stop();
        opened.pause().stop().destroy();
        screen.restart().resume();
        settle();
    }

    /** Starts the next activity that {@code from} started, as Android would, and renders it. */
    private ActivityController<? extends Activity> follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : show(next);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> show(Intent intent) throws Exception {
        // The intent must name its component, as launcher intents and explicit intents do. setup()
        // runs the activity from create through resume and makes it visible.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        render(controller.get(), type.getSimpleName());
        return controller;
    }

    /** Lets the server's answers and the database's events reach the main thread. */
    private static void settle() throws InterruptedException {
        // Takes about 2 s of wall time in 100 rounds of 20 ms, idling the main looper in each
        // round, because answers come in on other threads and are posted to that looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void render(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out yet has zero size, and createBitmap refuses a zero
        // width or height, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen saved, of a type named X, becomes 03-X.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
