package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/** Job 21: the settings switches are kept, and logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        startFirebaseOffline();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
    }

    /**
     * What a device's merged manifest and FirebaseInitProvider give the app: the default FirebaseApp
     * with the messaging component (topics on logout). Its installation id comes from the offline
     * registrar below, so no call leaves this machine; without Play services the topic call then
     * fails quietly, as the app ignores its result.
     */
    private static void startFirebaseOffline() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle registrars = new Bundle();
        registrars.putString("com.google.firebase.components:" + FirebaseMessagingRegistrar.class.getName(),
                ComponentRegistrar.class.getName());
        registrars.putString("com.google.firebase.components:" + OfflineInstallationsRegistrar.class.getName(),
                ComponentRegistrar.class.getName());
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.applicationInfo = app.getApplicationInfo();
        discovery.metaData = registrars;
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
    }

    public static class OfflineInstallationsRegistrar implements ComponentRegistrar {
        @Override
        public List<Component<?>> getComponents() {
            FirebaseInstallationsApi offline = new FirebaseInstallationsApi() {
                public Task<String> getId() { return Tasks.forResult("test-installation"); }
                public Task<InstallationTokenResult> getToken(boolean refresh) { return Tasks.forException(new IOException("offline")); }
                public Task<Void> delete() { return Tasks.forResult(null); }
                public FidListenerHandle registerFidListener(FidListener listener) { return () -> { }; }
            };
            return Collections.singletonList(Component.of(offline, FirebaseInstallationsApi.class));
        }
    }

    @Test
    public void soundIsSavedAndLogoutClearsTheSession() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        activity.findViewById(R.id.switchSound).performClick();
        assertTrue(prefs.getBoolean("Sound", false));

        activity.findViewById(R.id.rowLogout).performClick();
        assertEquals(0, prefs.getInt("UserId", -1));
        assertEquals("", prefs.getString("Token", null));
        assertEquals("", prefs.getString(AppConstants.UserObject, null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
