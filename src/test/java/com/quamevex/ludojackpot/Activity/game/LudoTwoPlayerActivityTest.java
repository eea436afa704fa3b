/*
 * Plays a three-player game on the board screen, with user 141 on this device. Moves and chat
 * messages for 142 and 143 are written through the shared controller, as their devices would write
 * them. Setup writes a Started live game, registers each player's match at the server, points the
 * controller at the game and waits for all three participants before building the screen. The
 * choreographer is paused, so time passes only when the test idles the main looper: flush advances
 * it 50 ms, and await repeats flush until a condition holds. The tests cover a full game with a
 * capture, a timed-out turn, a player leaving and the posted result, as well as chat, the speaker
 * toggle and leaving through back.
 */
package com.quamevex.ludojackpot.Activity.game;

import static com.quamevex.ludojackpot.LiveGames.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.quamevex.ludojackpot.Activity.DashboardActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.MatchBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.Objects.ChatMessageBO;
import com.quamevex.ludojackpot.Objects.MovesBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.logic.BoardModel;
import com.quamevex.ludojackpot.logic.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game: Asha (141) plays on this device; Ravi (142) and Meera (143) play on theirs, so their
 * moves and messages are written into the database as their devices write them.
 */
@RunWith(RobolectricTestRunner.class)
public class LudoTwoPlayerActivityTest {
    private final ChatController controller = ChatController.getInstance();
    private String gameId;
    private ActivityController<LudoTwoPlayerActivity> screen;
    private LudoTwoPlayerActivity activity;
    private LudoTwoPlayerView view;

    @Before
    public void setUp() throws IOException {
        ShadowChoreographer.setPaused(true);               // the 25 s turn timer runs only as the test moves the clock
        AppTestSupport.server();
        // Every participant starts with status 10 in a game with amount 0.
        gameId = LiveGames.write("0", "Started", player(141, "Asha", 10), player(142, "Ravi", 10), player(143, "Meera", 10));
        // each player's device registers the match at the server when the game starts
        joinMatch("ravi@ludo.test", "ravi142");
        joinMatch("meera@ludo.test", "meera143");
        // User 141 signs in last, so when the screen opens, the session and the token in USER_PREF
        // belong to this device's player.
        joinMatch("asha@ludo.test", "asha141");
        controller.userId = "141";
        controller.SetListener((name, result) -> { });
        controller.SetGame(gameId);
        AppTestSupport.waitUntil(() -> controller.gameBO.Participants.size() == 3);  // before the game screen: no layout pending yet
        screen = Robolectric.buildActivity(LudoTwoPlayerActivity.class).setup();
        activity = screen.get();
        view = activity.vwTwoPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // first frame: the board is laid out
    }

    @After
    public void leaveGame() {
        controller.RemoveReferences();
    }

    /**
     * execute runs the call synchronously, so each player's registration, with MatchID, creator
     * 141 and amount 0, is done before the next sign-in changes the token.
     */
    private void joinMatch(String email, String password) throws IOException {
        UserDetailBO user = AppTestSupport.signIn(email, password);
        Map<String, String> map = new HashMap<>();
        map.put("MatchID", gameId);
        map.put("CreatorId", "141");
        map.put("Amount", "0");
        RestClient.getRetrofitInstance().create(UserBusinessLayer.class)
                .SaveGuestMatchContest(map, user.UserId, token(), null).execute();
    }

    private static String token() {
        // Returns an empty string when no token has been stored yet.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("Token", "");
    }

    /** Runs the main looper over the next frames (with the clock held, a pending layout holds back other messages). */
    private static void flush() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for up to 15 s of wall-clock time and flushes the main looper on each round so that
     * posted work runs. The 10 ms sleep leaves time for database callbacks arriving on other
     * threads. A timeout fails the test with a message instead of letting it hang.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        for (flush(); !condition.getAsBoolean(); flush()) {
            assertTrue("condition not reached in 15 s", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As LiveGames.read, waiting with flush. */
    private static Object dbRead(String path) {
        // Supplies await as the waiting step, so the main looper keeps moving while the read waits
        // for live data.
        return LiveGames.read(path, LudoTwoPlayerActivityTest::await);
    }

    private Player seat(int id) {
        return view.board.getPlayer(id);
    }

    /** A roll or token move written by another player's device. */
    private void other(int userId, boolean roll, int dice, int token) {
        // Every field is written as a string; a token move repeats the board's current dice in
        // diceNumber and names the token in CoinPosition, while a roll leaves CoinPosition null.
        MovesBO move = new MovesBO();
        move.userId = "" + userId;
        move.isDiceRoll = "" + roll;
        move.diceNumber = "" + (roll ? dice : view.board.getDice());
        move.CoinPosition = roll ? null : "" + token;
        move.isComputer = "false";
        // The move goes into the database through the controller, and the flush afterwards lets it
        // reach this device's board.
        controller.AddMoves(move);
        flush();
    }

    /**
     * A down and an up at the same point and time make up one tap.
     */
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        flush();
    }

    /** Asha takes her turn on the board: the dice in the middle, then a movable token. */
    private void ashaPlays() {
        Player asha = seat(141);
        // Loops while it is 141's turn and the game is not over, because a 6 or a capture keeps
        // the turn; more than 100 taps means the board is ignoring them.
        for (int touches = 0; !view.board.isGameOver() && view.board.getCurrentPlayer() == asha; touches++) {
            assertTrue("Asha's touches are not taken", touches < 100);
            if (view.board.isAwaitingRoll()) {
                // The point 7.5 cells right of and below the board's corner is where the dice is
                // tapped.
                touch(view.left + 7.5f * view.cell, view.top + 7.5f * view.cell);
            } else {
                float[] p = view.tokenPoint(asha, view.board.firstMovableToken(asha, view.board.getDice()));
                touch(p[0], p[1]);
            }
        }
    }

    /** Ravi moves token t by rolling 6s and then the rest of distance (6s, captures and finishes roll again). */
    private void raviMoves(int t, int distance) {
        // A negative step count means the token is still in the yard, so a 6 and a move bring it
        // out before the distance is counted.
        if (seat(142).steps[t] < 0) {
            other(142, true, 6, 0);
            other(142, false, 0, t);
        }
        // Rolls 6 until less than 6 is left; for example, a distance of 12 is two rolls of 6, and
        // 14 is 6, 6 and then 2.
        for (; distance > 0; distance -= 6) {
            other(142, true, Math.min(6, distance), 0);
            other(142, false, 0, t);
        }
    }

    @Test
    public void aGameWithACaptureAMissedTurnAndALeaverEndsWithTheResultPosted() throws IOException {
        Player ravi = seat(142), meera = seat(143);
        ashaPlays();
        other(142, true, 6, 0);
        other(142, false, 0, 0);                           // Ravi's token onto his start field 14
        other(142, true, 2, 0);
        other(142, false, 0, 0);                           // to field 16
        other(143, true, 6, 0);
        other(143, false, 0, 0);                           // Meera onto her start field 27
        other(143, true, 1, 0);
        other(143, false, 0, 0);                           // to field 28
        assertEquals(28, BoardModel.fieldOf(meera, 0));
        ashaPlays();

        // The distance runs along the 52-field ring, and adding 52 keeps it non-negative; the max
        // with 14 counts from the start field while the token is in the yard. Here, with 142 on 16
        // and 143 on 28, (28 - 16 + 52) % 52 gives 12.
        int toMeera = (BoardModel.fieldOf(meera, 0) - Math.max(BoardModel.fieldOf(ravi, 0), 14) + 52) % 52;
        raviMoves(0, toMeera);
        assertEquals(28, BoardModel.fieldOf(ravi, 0));
        assertEquals(-1, meera.steps[0]);                  // captured: back in her yard
        assertTrue(view.board.getCurrentPlayer() == ravi);  // and Ravi rolls again
        // Uses the extra roll from the capture; a 1 passes the turn to 143.
        other(142, true, 1, 0);
        other(142, false, 0, 0);

        // Meera misses her turn: after 25 s this device moves for her and takes one of her free moves
        assertTrue(view.board.getCurrentPlayer() == meera);
        // Idling 26 s passes the 25 s turn timer, so this device plays 143's turn and marks the
        // move isComputer "true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertTrue(controller.gameMoves.get(controller.gameMoves.size() - 1).isComputer.equals("true"));
        assertEquals(4L, dbRead(gameId + "/GameInfo/Participants/143/MovesCount"));

        // Meera leaves the game on her device
        FirebaseDatabase.getInstance().getReference(controller.kBaseNode).child(gameId)
                .child("GameInfo/Participants/143/Status").setValue(100);
        await(() -> meera.place == BoardModel.LEFT);

        // Ravi brings all four tokens home
        ashaPlays();
        for (int t = 0; t < 4; t++) {
            // For each token, subtracts the steps already taken, counting a yard token as 0, so
            // that the token ends exactly on FINISHED.
            raviMoves(t, BoardModel.FINISHED - Math.max(ravi.steps[t], 0));
        }
        assertEquals(1, ravi.place);
        assertTrue(view.board.isGameOver());

        // The result dialog shows 142 in first place, 141 in second and 143 as Left.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((TextView) dialog.findViewById(R.id.tvWinner1)).getText().toString());
        assertEquals("Asha", ((TextView) dialog.findViewById(R.id.tvWinner2)).getText().toString());
        assertEquals("Left", ((TextView) dialog.findViewById(R.id.tvPlaying3)).getText().toString());
        assertEquals("MatchOver", dbRead(gameId + "/GameInfo/Status"));
        // Polls the server until 141's record for this match shows UserStatus "2" and status
        // MatchOver. The data returned by GetData is turned into a UserDetailBO by serializing it
        // with Gson and parsing it back.
        await(() -> {
            try {
                UserDetailBO asha = new Gson().fromJson(new Gson().toJson(RestClient.getRetrofitInstance()
                        .create(UserBusinessLayer.class).getUserData(141, token(), null).execute().body().GetData()), UserDetailBO.class);
                for (MatchBO m : asha.UserMatches) {
                    if (m.MatchId.equals(gameId)) {
                        return "2".equals(m.UserStatus) && "MatchOver".equals(m.MatchStatus);
                    }
                }
                return false;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });

        // OK on the result dialog leads to the dashboard.
        dialog.findViewById(R.id.btnOk).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatAsksForAMessageThenListsMessagesAndShowsTheLastOne() {
        activity.findViewById(R.id.btnChat).performClick();
        Dialog chat = ShadowDialog.getLatestDialog();
        // Sending with an empty input shows an alert that asks for a message.
        chat.findViewById(R.id.ivSend).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.enter_your_message), shadowOf(alert).getMessage().toString());
        alert.dismiss();

        ((EditText) chat.findViewById(R.id.msg_input)).setText("Good luck");
        chat.findViewById(R.id.ivSend).performClick();
        ChatMessageBO fromRavi = new ChatMessageBO();
        fromRavi.senderID = "142";
        fromRavi.senderName = "Ravi";
        fromRavi.message = "Thanks";
        // Writes 142's message through the controller, as that player's device would.
        controller.CreateMessage(fromRavi);
        // Two messages: the one this device sent and the one from 142.
        await(() -> activity.arrChatMessages.size() == 2);

        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.rvMessages)).getAdapter().getItemCount());
        assertEquals("Ravi: Thanks", ((TextView) activity.findViewById(R.id.tvLastChatMsg)).getText().toString());
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // The incoming message produced a 400 ms vibration.
        assertEquals(400, vibrator.getMilliseconds());
        // opening the chat again brings no new message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms that vibration is over, and reopening the chat starts no new one.
        assertFalse(vibrator.isVibrating());
        activity.findViewById(R.id.btnChat).performClick();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void backAndYesLeavesTheGameAndTheSpeakerToggles() {
        // isSoundOn is static and outlives the activity; two clicks turn it off and back on, so
        // later tests see it on.
        activity.findViewById(R.id.speaker).performClick();
        assertFalse(LudoTwoPlayerActivity.isSoundOn);
        activity.findViewById(R.id.speaker).performClick();
        assertTrue(LudoTwoPlayerActivity.isSoundOn);

        // Back asks for confirmation; the positive button leaves the game, which writes status 100
        // for 141 and sets that seat's place to LEFT.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> seat(141).place == BoardModel.LEFT);
        assertEquals(100L, dbRead(gameId + "/GameInfo/Participants/141/Status"));
        assertEquals("Left", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPlaying3)).getText().toString());
        // the shared turn timer goes with the screen
        screen.pause().stop().destroy();
        assertNull(LudoTwoPlayerActivity.anim);
    }
}
