package com.quamevex.ludojackpot.Common;

import static com.quamevex.ludojackpot.LiveGames.player;
import static com.quamevex.ludojackpot.LiveGames.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.LiveGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database rules the live-game jobs rest on: the "Waiting" query and marks on disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {

    @Test
    public void waitingGamesFollowTheirStatusAndAPlayerGoingOfflineIsMarked() {
        AppTestSupport.server();
        ChatController c = ChatController.getInstance();
        String gameId = LiveGames.write("0", "Waiting", player(141, "Asha", 0), player(142, "Ravi", 0));
        c.userId = "142";
        c.SetListener((name, result) -> { });
        c.ObserveGames();
        AppTestSupport.waitUntil(() -> c.liveGames.size() == 1);

        c.UpdateMatchGame("Status", gameId, c.kToStarted);
        AppTestSupport.waitUntil(() -> c.liveGames.isEmpty());
        c.UpdateMatchGame("Status", gameId, c.kWaiting);
        AppTestSupport.waitUntil(() -> c.liveGames.size() == 1);

        c.SetGame(gameId);
        AppTestSupport.waitUntil(() -> c.gameBO != null && c.gameBO.Participants.size() == 2);
        c.SetUserConnected();
        AppTestSupport.waitUntil(() -> Long.valueOf(0).equals(read(gameId + "/GameInfo/Participants/142/IsDisconnected")));
        long before = System.currentTimeMillis();
        c.GoOffline();
        Object mark = read(gameId + "/GameInfo/Participants/142/IsDisconnected");
        assertTrue(mark instanceof Long && (Long) mark >= before);
        assertEquals(0L, read(gameId + "/GameInfo/Participants/141/IsDisconnected"));
        c.RemoveObservingGames();
        c.RemoveReferences();
    }
}
