/*
 * Handles Firebase Cloud Messaging callbacks: it saves each new registration token to preferences,
 * and it turns each incoming message into a system notification. Title and body come from the data
 * payload first, and from the notification payload only where the data lacks them. If the title is
 * still missing, the app name is used. The module value chooses the screen the tap opens. A
 * running counter gives each notification its own id and pending-intent request code, so one
 * notification neither replaces nor shares extras with another.
 */
package com.quamevex.ludojackpot.personalchat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quamevex.ludojackpot.Activity.FriendsActivity;
import com.quamevex.ludojackpot.Activity.LiveGameListActivity;
import com.quamevex.ludojackpot.Activity.SplashScreenActivity;
import com.quamevex.ludojackpot.R;

import java.util.Map;

/**
 * Receives the pushes ChatNotificationRequest builds (title, body, moduleId, module) and keeps the
 * device token in USER_PREF as "RefreshedToken", which is sent to other players as DeviceToken.
 * A game request (module LiveGameRequest or NewGame) opens the live game list with the game id in
 * "NotificationReceived"; a Friend push opens the friends screen.
 */
public class PushMessagingService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "ludo_notifications";
    /**
     * Pre-incremented before use, so ids start at 1; being static, it counts from 1 again whenever
     * the process starts anew.
     */
    private static int notificationId = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // apply() writes to disk in the background, but other readers of USER_PREF in this process
        // see the new token at once.
        SharedPreferences.Editor editor = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("RefreshedToken", token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Reading the data values first means a push carrying both payloads shows the data title
        // and body.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        // getNotification() is null for data-only pushes, so the fallback is guarded.
        if (remoteMessage.getNotification() != null) {
            if (title == null)
                title = remoteMessage.getNotification().getTitle();
            if (body == null)
                body = remoteMessage.getNotification().getBody();
        }
        // Only the title gets a default; a body missing from both payloads stays null.
        if (title == null || title.isEmpty())
            title = getString(R.string.app_name);
        // moduleId and module are read only from the data payload, so a notification-only push
        // opens the splash screen.
        showNotification(title, body, data.get("moduleId"), data.get("module"));
    }

    private void showNotification(String title, String body, String moduleId, String module) {
        Intent intent;
        // Putting the constant first makes a null module fall through to the splash screen instead
        // of throwing.
        if ("LiveGameRequest".equals(module) || "NewGame".equals(module)) {
            intent = new Intent(this, LiveGameListActivity.class);
            // The extra is null when the push carried no moduleId.
            intent.putExtra("NotificationReceived", moduleId);
        } else if ("Friend".equals(module)) {
            intent = new Intent(this, FriendsActivity.class);
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
        }
        // If the target activity is already in the task, the activities above it are closed rather
        // than a copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same number serves as notification id and request code; distinct request codes keep
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's pending
        // intent.
        int id = ++notificationId;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and API 31 and later require a pending intent to be
        // marked either immutable or mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating an existing channel again on each message does not
        // change the importance it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // The priority applies below API 26, where there is no channel importance; auto-cancel
        // removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
