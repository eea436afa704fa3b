package com.quamevex.ludojackpot.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

/** The Ludo rules the game rests on. */
public class BoardModelTest {

    private static BoardModel board(int count) {
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            players.add(new Player(i, i, "P" + i, false, 1));
        }
        return new BoardModel(players, "0123");
    }

    @Test
    public void aSixEntersAndGivesAnotherRollTheLastFieldsNeedAnExactRoll() {
        BoardModel b = board(2);
        Player p1 = b.getPlayer(1), p2 = b.getPlayer(2);

        assertTrue(b.applyRoll(1, 5, 10, false));          // all in the yard: the turn passes
        assertSame(p2, b.getCurrentPlayer());
        assertFalse(b.applyRoll(1, 6, 11, false));         // not p1's turn
        b.applyRoll(2, 6, 12, false);
        assertEquals(BoardModel.MOVE_STEP, b.applyMove(2, 0, 6, 13, false));
        assertEquals(14, BoardModel.fieldOf(p2, 0));        // p2's start field
        assertSame(p2, b.getCurrentPlayer());               // a 6 rolls again
        assertTrue(b.isAwaitingRoll());

        p2.steps[0] = 49;                                   // field 11; p2's home fields 59-64 follow track field 12
        b.applyRoll(2, 4, 14, false);
        assertEquals(BoardModel.MOVE_HOME_STRETCH, b.applyMove(2, 0, 4, 15, false));
        assertEquals(61, BoardModel.fieldOf(p2, 0));
        b.applyRoll(1, 2, 16, false);                       // p1 cannot move
        b.applyRoll(2, 5, 17, false);                       // 3 from the end: a 5 cannot move, the turn passes
        assertSame(p1, b.getCurrentPlayer());
        b.applyRoll(1, 1, 18, false);
        b.applyRoll(2, 3, 19, false);
        assertEquals(BoardModel.MOVE_FINISH, b.applyMove(2, 0, 3, 20, false));
        assertEquals(204, BoardModel.fieldOf(p2, 0));       // GameOverFieldPosition's first field of side 1
        assertSame(p2, b.getCurrentPlayer());               // finishing rolls again
    }

    @Test
    public void captureSendsHomeAndRollsAgainButNotOnStartFields() {
        BoardModel b = board(2);
        Player p1 = b.getPlayer(1), p2 = b.getPlayer(2);
        p1.steps[0] = 4;                                    // field 5
        p1.steps[1] = 0;                                    // field 1, p1's start
        p2.steps[0] = 40;                                   // field 2 on p2's way round
        p2.steps[1] = 35;                                   // field 49
        b.applyRoll(1, 1, 1, false);
        b.applyMove(1, 0, 1, 2, false);                     // p1 to field 6
        assertSame(p2, b.getCurrentPlayer());

        b.applyRoll(2, 4, 3, false);
        assertEquals(BoardModel.MOVE_STEP, b.applyMove(2, 1, 4, 4, false));   // onto field 1: both stay
        assertEquals(1, BoardModel.fieldOf(p2, 1));
        assertEquals(0, p1.steps[1]);
        assertSame(p1, b.getCurrentPlayer());

        b.applyRoll(1, 2, 5, false);
        b.applyMove(1, 1, 2, 6, false);                     // p1 from 1 to 3
        b.applyRoll(2, 4, 7, false);
        assertEquals(BoardModel.MOVE_CAPTURE, b.applyMove(2, 0, 4, 8, false)); // field 6
        assertEquals(-1, p1.steps[0]);
        assertSame(p2, b.getCurrentPlayer());
        assertTrue(b.isAwaitingRoll());
    }

    @Test
    public void placesGoInFinishingOrderLeaversAreOutAndARepeatedMissedMoveIsIgnored() {
        BoardModel b = board(3);
        Player p1 = b.getPlayer(1), p2 = b.getPlayer(2), p3 = b.getPlayer(3);
        p1.steps = new int[]{56, 56, 56, 55};

        // a missed turn made by two devices: the second copy does not fit the last timestamp
        assertTrue(b.applyRoll(1, 1, 1, true));
        assertFalse(b.applyRoll(1, 1, 1, true));
        assertEquals(BoardModel.MOVE_FINISH, b.applyMove(1, 3, 1, 2, true));
        assertEquals(BoardModel.MOVE_REJECTED, b.applyMove(1, 3, 1, 2, true));
        assertEquals(1, p1.place);
        assertSame(p2, b.getCurrentPlayer());               // done: no further roll
        assertFalse(b.isGameOver());

        p3.steps[0] = 10;
        assertTrue(b.applyLeave(3));
        assertEquals(BoardModel.LEFT, p3.place);
        assertEquals(-1, p3.steps[0]);
        assertTrue(b.isGameOver());                         // only p2 still plays
        assertEquals(BoardModel.PLAYING, p2.place);
    }
}
