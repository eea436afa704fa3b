/*
 * Runs the push service under Robolectric against the test server and Firebase data. A new FCM
 * token must land in the USER_PREF preferences, and two pushes built like the app's chat requests
 * must each post a notification whose tap intent targets the right screen. The game notification's
 * intent then opens LiveGameListActivity, the join popup it shows is accepted, and the test polls
 * through the asynchronous updates until Ravi's participant status reaches 10 once the game is set
 * to ToStarted.
 */
package com.quamevex.ludojackpot.personalchat;

import static com.quamevex.ludojackpot.LiveGames.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.quamevex.ludojackpot.Activity.FriendsActivity;
import com.quamevex.ludojackpot.Activity.LiveGameListActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device token is kept, and a game push opens that game's join popup. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /**
     * Runs after each test, pass or fail, because ChatController is reached through getInstance
     * and so carries its state into the next test.
     */
    @After
    public void leaveGames() {
        ChatController.getInstance().RemoveReferences();
    }

    /** A push as ChatNotificationRequest.formChatRequest builds its data block. */
    private static RemoteMessage push(String title, String module, String moduleId) {
        // Only the data map is filled, with no notification block, so the title the service shows
        // has to come from these keys; module selects the target screen and moduleId travels in
        // the tap intent.
        return new RemoteMessage.Builder("device")
                .addData("title", title)
                .addData("body", "Asha has invited you to play a game")
                .addData("moduleId", moduleId)
                .addData("module", module)
                .build();
    }

    private static Intent tapIntent(Notification n) {
        // Unwraps the notification's PendingIntent through its Robolectric shadow to get the
        // Intent a tap would fire.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void tokenIsSavedAndAGamePushOpensItsJoinPopup() {
        AppTestSupport.server();
        ChatController.getInstance().userId = null;   // the app was closed: no dashboard ran
        // The returned id is the one the game push carries as moduleId.
        String gameId = LiveGames.write("50", "Waiting", player(141, "Asha", 0));
        AppTestSupport.signIn("ravi@ludo.test", "ravi142");

        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onNewToken("device-token-1");
        // Read back with an empty default, so a token that was never saved fails the check instead
        // of throwing.
        assertEquals("device-token-1", service.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE)
                .getString("RefreshedToken", ""));

        service.onMessageReceived(push("New Game Request ", "LiveGameRequest", gameId));
        // If this push replaced the game notification, game would stay null and the title check
        // below would throw a NullPointerException.
        service.onMessageReceived(push("", "Friend", "141"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification game = null, friend = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Each notification is sorted by the activity its tap would start, not by its id or
            // posting order.
            String target = tapIntent(n).getComponent().getClassName();
            if (target.equals(LiveGameListActivity.class.getName()))
                game = n;
            else if (target.equals(FriendsActivity.class.getName()))
                friend = n;
        }
        assertNotNull(friend);
        assertEquals("New Game Request ", game.extras.getString(Notification.EXTRA_TITLE));
        // LiveGameListActivity reads this extra to pick which game's popup to open.
        assertEquals(gameId, tapIntent(game).getStringExtra("NotificationReceived"));

        // the tap opens the live games, which show the game's join popup
        Robolectric.buildActivity(LiveGameListActivity.class, tapIntent(game)).setup();
        // The game loads asynchronously, so the test waits for a dialog that has the invitation
        // text view rather than taking the first dialog that appears.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtInvitation) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup builds this text from the game data, not from the push body, whose wording
        // differs.
        assertEquals("Asha has invited to play the game",
                ((TextView) popup.findViewById(R.id.txtInvitation)).getText().toString());

        popup.findViewById(R.id.btnAccept).performClick();
        AppTestSupport.waitUntil(() -> ChatController.getInstance().gameBO != null
                && ChatController.getInstance().gameBO.Participants.containsKey("142"));
        // the creator starts it: this device marks Ravi ready once his stake is saved
        FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(gameId)
                .child("GameInfo/Status").setValue("ToStarted");
        // equals against Long.valueOf(10) passes only if the value read is a Long; an Integer 10
        // would never match.
        AppTestSupport.waitUntil(() -> Long.valueOf(10).equals(LiveGames.read(gameId + "/GameInfo/Participants/142/Status")));
    }
}
