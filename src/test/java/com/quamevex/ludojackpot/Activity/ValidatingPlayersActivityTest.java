/*
 * Tests the check that the game creator runs after Start. Each case writes a live game in state
 * ToStarted with user 141 and a second player, points the shared controller at it, and opens the
 * validation screen. It then advances the main looper by 9 s so that the 8 s check completes. If
 * the second player's status is 10, the game becomes Started and the board screen opens. If that
 * status is 0, or the game node is removed during the check, the result is an Insufficient Players
 * alert.
 */
package com.quamevex.ludojackpot.Activity;

import static com.quamevex.ludojackpot.LiveGames.player;
import static com.quamevex.ludojackpot.LiveGames.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.quamevex.ludojackpot.Activity.game.LudoTwoPlayerActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.LiveGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The creator's validation of the players after Start. */
@RunWith(RobolectricTestRunner.class)
public class ValidatingPlayersActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
    }

    @After
    public void leaveGames() {
        // The controller singleton keeps its database listeners across tests, so they are removed
        // after each one.
        ChatController.getInstance().RemoveReferences();
    }

    /** Asha (141) started her free game with Ravi (142), as the live game list leaves it; then validation runs 8 s. */
    private ValidatingPlayersActivity validate(ParticipantBO ravi) {
        return validate(ravi, false);
    }

    private ValidatingPlayersActivity validate(ParticipantBO ravi, boolean gameClosedMeanwhile) {
        String gameId = LiveGames.write("0", "ToStarted", player(141, "Asha", 0), ravi);
        ChatController.getInstance().userId = "141";
        ChatController.getInstance().SetListener((name, result) -> { });
        ChatController.getInstance().SetGame(gameId);
        // The screen reads the game from gameBO, so the game's load is awaited before the screen
        // is built.
        AppTestSupport.waitUntil(() -> "ToStarted".equals(ChatController.getInstance().gameBO.Status));
        ValidatingPlayersActivity activity = Robolectric.buildActivity(ValidatingPlayersActivity.class).setup().get();
        // Opening the screen sets the creator's own status to 10; the database hands numbers back
        // as Long.
        AppTestSupport.waitUntil(() -> Long.valueOf(10).equals(read(gameId + "/GameInfo/Participants/141/Status")));
        if (gameClosedMeanwhile) {
            // Deleting the whole game node under kBaseNode after the creator has reported in makes
            // the game vanish before the check finishes.
            FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(gameId).removeValue();
        }
        // Moves the main looper clock past the 8 s check so that its delayed result runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return activity;
    }

    @Test
    public void gameStartsWhenTheOtherPlayerReportedIn() {
        ValidatingPlayersActivity activity = validate(player(142, "Ravi", 10));
        String gameId = ChatController.getInstance().gameid;

        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LudoTwoPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Started", read(gameId + "/GameInfo/Status"));
    }

    @Test
    public void aloneTheCreatorGetsInsufficientPlayers() {
        validate(player(142, "Ravi", 0));
        String gameId = ChatController.getInstance().gameid;

        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Insufficient Players", shadowOf(alert).getTitle().toString());
        // With the other player still at status 0, the game is marked MatchAbandoned.
        assertEquals("MatchAbandoned", read(gameId + "/GameInfo/Status"));
    }

    @Test
    public void aGameClosedDuringTheCheckEndsWithInsufficientPlayers() {
        validate(player(142, "Ravi", 10), true);

        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Insufficient Players", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
