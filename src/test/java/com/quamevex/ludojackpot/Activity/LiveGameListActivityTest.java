/*
 * Tests the live game list using game nodes written to Firebase through LiveGames and the API
 * server from AppTestSupport. openList makes the ChatController singleton observe games for a user
 * id, waits until it holds the one written game, and only then builds the list, which reads its
 * rows from that singleton. Clicking a row's button opens a popup dialog, and its buttons accept,
 * start, invite or poke. Because ChatController keeps its state across tests, every test ends by
 * removing its observers and references.
 */
package com.quamevex.ludojackpot.Activity;

import static com.quamevex.ludojackpot.LiveGames.player;
import static com.quamevex.ludojackpot.LiveGames.read;
import static com.quamevex.ludojackpot.LiveGames.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.StandInServer;

/** The live game list: join, the creator's start, and poking the creator. */
@RunWith(RobolectricTestRunner.class)
public class LiveGameListActivityTest {
    /**
     * Read for the pushes it recorded, keyed by device id.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void leaveGames() {
        // The singleton outlives each test, so observers left here would feed the next test's
        // liveGames and break its wait for exactly one game.
        ChatController.getInstance().RemoveObservingGames();
        ChatController.getInstance().RemoveReferences();
    }

    /** The dashboard observes the live games for the signed-in user, then the list is opened. */
    private LiveGameListActivity openList(int userId) {
        // The id is set as a string before observing, so rows can tell the creator apart from
        // other users.
        ChatController.getInstance().userId = "" + userId;
        // The list waits only on liveGames, so this listener does nothing.
        ChatController.getInstance().SetListener((name, result) -> { });
        ChatController.getInstance().ObserveGames();
        // Exactly one game was written, so a size of 1 means it has arrived.
        AppTestSupport.waitUntil(() -> ChatController.getInstance().liveGames.size() == 1);
        return Robolectric.buildActivity(LiveGameListActivity.class).setup().get();
    }

    /** Opens the join popup of the only game, as Ravi (142) on Asha's (141) game. */
    private Dialog joinPopup(String amount) {
        // Writes a Waiting game for the given amount, whose only participant is the creator 141
        // with status 0.
        LiveGames.write(amount, "Waiting", player(141, "Asha", 0));
        AppTestSupport.signIn("ravi@ludo.test", "ravi142");
        View row = row((RecyclerView) openList(142).findViewById(R.id.livegames), 0);
        // A user who did not create the game sees the creator's name in the header.
        assertEquals("Asha has started a game", ((TextView) row.findViewById(R.id.txtheader)).getText().toString());
        row.findViewById(R.id.btnJoinNow).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anotherUserAcceptsAWaitingGameAfterTheWalletCheck() {
        Dialog popup = joinPopup("50");
        // The observed game's id is the key under which its Firebase data is read and written.
        String gameId = ChatController.getInstance().liveGames.get(0).GameId;
        // a stale session: the server's own message is shown
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String token = prefs.getString("Token", "");
        // commit writes synchronously, so the accept click that follows sends the stale token.
        prefs.edit().putString("Token", "stale").commit();
        popup.findViewById(R.id.btnAccept).performClick();
        AppTestSupport.waitUntil(() -> "Your session has expired. Please sign in again.".equals(ShadowToast.getTextOfLatestToast()));
        // With the real token restored, the second click goes through.
        prefs.edit().putString("Token", token).commit();
        popup.findViewById(R.id.btnAccept).performClick();

        // Accepting adds the joiner under Participants with status 0.
        AppTestSupport.waitUntil(() -> read(gameId + "/GameInfo/Participants/142") != null);
        Map<String, Object> ravi = (Map<String, Object>) read(gameId + "/GameInfo/Participants/142");
        assertEquals("Ravi", ravi.get("UserName"));
        assertEquals(0L, ravi.get("Status"));
        TextView waiting = popup.findViewById(R.id.txtWaiting);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        // The waiting text ends with the creator's name.
        assertTrue(waiting.getText().toString().endsWith(" Asha"));

        // Asha starts while the network is down: the wallet check fails, and runs again on the next update
        String baseUrl = System.getProperty("ludo.baseUrl");
        // Loopback port 1 makes every API call fail, so the wallet check cannot complete.
        System.setProperty("ludo.baseUrl", "http://127.0.0.1:1/ludo/api/LudoGameApi/");
        DatabaseReference info = FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(gameId).child("GameInfo");
        // A ToStarted status is what sets off the joiner's wallet check.
        info.child("Status").setValue("ToStarted");
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Something went wrong"));
        // The URL is restored before the next update, so the repeated check reaches the server.
        System.setProperty("ludo.baseUrl", baseUrl);
        // This update triggers the check again; once it passes, the joiner's status is also set to
        // 10.
        info.child("Participants").child("141").child("Status").setValue(10L);
        AppTestSupport.waitUntil(() -> Long.valueOf(10).equals(read(gameId + "/GameInfo/Participants/142/Status")));
    }

    @Test
    public void creatorStartsTheGameAndGoesOnToValidation() {
        // The returned id locates the game's nodes in the checks below.
        String gameId = LiveGames.write("0", "Waiting", player(141, "Asha", 0));
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        LiveGameListActivity activity = openList(141);
        View row = row((RecyclerView) activity.findViewById(R.id.livegames), 0);
        assertEquals("You have created this game", ((TextView) row.findViewById(R.id.txtheader)).getText().toString());
        // To its creator the row's button reads Start instead of join.
        assertEquals("Start", ((Button) row.findViewById(R.id.btnJoinNow)).getText().toString());
        row.findViewById(R.id.btnJoinNow).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup loads the game, whose only participant is still the creator.
        AppTestSupport.waitUntil(() -> ChatController.getInstance().gameBO.Participants.size() == 1);
        // alone she cannot start; Start comes on once Ravi has joined
        assertFalse(popup.findViewById(R.id.btnStartGame).isEnabled());
        // Writing participant 142 straight into Firebase stands for another user joining.
        FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(gameId)
                .child("GameInfo").child("Participants").child("142").setValue(player(142, "Ravi", 0));
        AppTestSupport.waitUntil(() -> popup.findViewById(R.id.btnStartGame).isEnabled());

        popup.findViewById(R.id.btnChooseFriends).performClick();
        // Choosing friends opens the invite screen and passes it the GameId.
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendGameRequestActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(gameId, invite.getStringExtra("GameId"));

        popup.findViewById(R.id.btnStartGame).performClick();

        // Starting writes ToStarted to the game; only then does the validation screen open.
        AppTestSupport.waitUntil(() -> "ToStarted".equals(read(gameId + "/GameInfo/Status")));
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ValidatingPlayersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The started game is gone from the controller's list.
        assertTrue(ChatController.getInstance().liveGames.isEmpty());
    }

    @Test
    public void pokeSendsTheCreatorAStartRequestPush() {
        Dialog popup = joinPopup("0");
        popup.findViewById(R.id.btnPoke).performClick();

        // The toast must equal "Sent: " with nothing after it.
        AppTestSupport.waitUntil(() -> "Sent: ".equals(ShadowToast.getTextOfLatestToast()));
        List<String> pushes = server.pushesTo("seed-device-141");
        // Exactly one push, sent to the creator's device.
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).contains("Ravi has requested you to start the game"));
    }
}
