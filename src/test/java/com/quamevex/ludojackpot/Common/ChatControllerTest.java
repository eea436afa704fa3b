/*
 * Checks ChatController against live-game data in the Firebase database, which LiveGames writes
 * the way devices do. getInstance() hands every test the same controller, so each test sets a
 * listener itself, and the first two also set userId and remove their observers at the end. Each
 * test waits with AppTestSupport.waitUntil for the database events to change liveGames or gameBO.
 */
package com.quamevex.ludojackpot.Common;

import static com.quamevex.ludojackpot.LiveGames.player;
import static com.quamevex.ludojackpot.LiveGames.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.Objects.MovesBO;
import com.quamevex.ludojackpot.Objects.StartGameBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The database rules of live games: the "Waiting" query and marks on disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {

    @Test
    public void waitingGamesFollowTheirStatusAndAPlayerGoingOfflineIsMarked() {
        AppTestSupport.server();
        ChatController c = ChatController.getInstance();
        // Ravi, who did not create the game, is the viewing user. The list holds only games whose
        // status is Waiting.
        String gameId = LiveGames.write("0", "Waiting", player(141, "Asha", 0), player(142, "Ravi", 0));
        c.userId = "142";
        c.SetListener((name, result) -> { });
        c.ObserveGames();
        AppTestSupport.waitUntil(() -> c.liveGames.size() == 1);

        c.UpdateMatchGame("Status", gameId, c.kToStarted);
        // Setting Status to Started and then back to Waiting takes the game off the list and puts
        // it back.
        AppTestSupport.waitUntil(() -> c.liveGames.isEmpty());
        c.UpdateMatchGame("Status", gameId, c.kWaiting);
        AppTestSupport.waitUntil(() -> c.liveGames.size() == 1);
        // full with four players, it leaves the list of a player who did not create it
        DatabaseReference participants = FirebaseDatabase.getInstance().getReference(c.kBaseNode).child(gameId)
                .child("GameInfo").child("Participants");
        // Two more players fill the game to four, which takes it off the list of a player who did
        // not create it.
        participants.child("143").setValue(player(143, "Meera", 0));
        participants.child("144").setValue(player(144, "Karan", 0));
        AppTestSupport.waitUntil(() -> c.liveGames.isEmpty());

        c.SetGame(gameId);
        AppTestSupport.waitUntil(() -> c.gameBO != null && c.gameBO.Participants.size() == 4);
        c.SetUserConnected();
        // SetUserConnected writes 0 as Ravi's disconnect mark.
        AppTestSupport.waitUntil(() -> Long.valueOf(0).equals(read(gameId + "/GameInfo/Participants/142/IsDisconnected")));
        long before = System.currentTimeMillis();
        c.GoOffline();
        Object mark = read(gameId + "/GameInfo/Participants/142/IsDisconnected");
        // GoOffline replaces the 0 with a time in milliseconds no earlier than the call, and
        // leaves Asha's mark at 0.
        assertTrue(mark instanceof Long && (Long) mark >= before);
        assertEquals(0L, read(gameId + "/GameInfo/Participants/141/IsDisconnected"));
        c.RemoveObservingGames();
        c.RemoveReferences();
    }

    @Test
    public void aWaitingGameWithoutAReadableCreatedTimeIsStillListed() {
        AppTestSupport.server();
        ChatController c = ChatController.getInstance();
        String gameId = LiveGames.write("0", "Waiting", player(141, "Asha", 0));
        // The created time is removed before observing and later set to a string that no date
        // format reads. The game stays listed both times.
        c.UpdateMatchGame("CreatedTime", gameId, null);
        c.userId = "142";
        c.SetListener((name, result) -> { });
        c.ObserveGames();
        AppTestSupport.waitUntil(() -> c.liveGames.size() == 1);
        c.UpdateMatchGame("CreatedTime", gameId, "today");
        AppTestSupport.waitUntil(() -> "today".equals(c.liveGames.get(0).CreatedTime));
        c.RemoveObservingGames();
    }

    @Test
    public void aJoinAGameRefusesIsAnsweredAndAMoveMarksTheGameItNames() {
        AppTestSupport.server();
        ChatController c = ChatController.getInstance();
        ParticipantBO ravi = player(142, "Ravi", 0);
        // A Started game with a disconnected player, which Meena then tries to join.
        ravi.IsDisconnected = 1;
        String gameId = LiveGames.write("0", "Started", player(141, "Asha", 0), ravi);
        List<Object> joins = new ArrayList<>();
        c.SetListener((name, result) -> joins.add(name + " " + result));
        StartGameBO game = new StartGameBO();
        game.GameId = gameId;
        c.AddParticipant(player(143, "Meena", 0), game);
        AppTestSupport.waitUntil(() -> !joins.isEmpty());
        // The refusal arrives through the listener as the new-participant event with false, and no
        // node is written for player 143.
        assertEquals(c.kNewParticipant + " false", joins.get(0));
        assertNull(read(gameId + "/GameInfo/Participants/143"));

        // With gameBO cleared, the mark checked below can only come from the game id passed in.
        c.gameBO = null;
        MovesBO move = new MovesBO();
        move.userId = "142";
        c.AddMovesWithGame(move, gameId);
        // A move by Ravi resets his disconnect mark to 0.
        assertEquals(0L, read(gameId + "/GameInfo/Participants/142/IsDisconnected"));
    }
}
