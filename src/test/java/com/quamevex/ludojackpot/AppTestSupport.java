package com.quamevex.ludojackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ProfileBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInServer;

/** Starts the backend stand-in once, points the app's server setting at it, and signs users in as the app does. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /** The backend stand-in with its seed data, and an empty Firebase tree. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("ludo.baseUrl", server.baseUrl());
        System.setProperty("ludo.dataUrl", server.dataUrl());
        System.setProperty("ludo.fcmUrl", server.fcmUrl());
        server.reset();
        FirebaseDatabase.getInstance().getReference().removeValue();
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /**
     * Android's part before the first activity, which Robolectric leaves out: creates each content
     * provider that the manifest declares (FirebaseInitProvider makes the default FirebaseApp), in
     * a fresh process's state.
     */
    @SuppressWarnings("unchecked")
    public static void startContentProviders() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the app's own API and saves the session in USER_PREF as SignInActivity does. */
    public static UserDetailBO signIn(String identity, String password) {
        try {
            ProfileBO profile = RestClient.getRetrofitInstance().create(UserBusinessLayer.class)
                    .signInUser(identity, password, "test-device-" + identity, "Android", "Android").execute().body();
            assertEquals(200, profile.getStatusCode());
            UserDetailBO user = profile.getUser();
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
            editor.putInt("UserId", user.UserId);
            editor.putString("UserName", user.Name);
            editor.putString("Token", profile.getToken());
            editor.putString(AppConstants.UserObject, new Gson().toJson(user));
            editor.commit();
            return user;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (Retrofit and database callbacks land there) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in 15 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
