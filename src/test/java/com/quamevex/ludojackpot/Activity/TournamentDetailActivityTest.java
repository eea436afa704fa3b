/*
 * Tests the tournament detail screen, which is opened with a TournamentID extra. It covers the
 * rounds, fixtures and results tabs, joining from the header, and the fixture buttons, which
 * differ between a player and user 140. For user 140, creating a round's game writes a live game
 * record for match 9001. Once the match's start date has passed, Start marks that record ToStarted
 * and opens player validation. For a player, the match centre opens the live game list instead.
 * The tests move the start date by editing the MatchBO stored as the button's tag, which is the
 * object the click handlers read.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.BusinessLayer.Objects.MatchBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Tournament detail for a player and for the admin (user 140). */
@RunWith(RobolectricTestRunner.class)
public class TournamentDetailActivityTest {

    private TournamentDetailActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // The controller is a singleton that outlives each test, so any game an earlier test left
        // on it is cleared first.
        ChatController.getInstance().gameBO = null;
    }

    /**
     * Signs in, builds the screen with the tournament id, then waits until the rounds list has
     * items, which marks the detail fetch as done; every test calls this before touching any view.
     */
    private void open(String identity, String password, String tournamentId) {
        AppTestSupport.signIn(identity, password);
        Intent intent = new Intent().putExtra("TournamentID", tournamentId);
        activity = Robolectric.buildActivity(TournamentDetailActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> list(R.id.recycleRounds).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Waits for the holder at this position to be laid out, since findViewHolderForAdapterPosition
     * returns null until then.
     */
    private View cell(int listId, int position, int viewId) {
        RecyclerView list = list(listId);
        AppTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Resets the toast record after reading it, so the next call waits for a new toast instead of
     * returning this text again.
     */
    private String latestToast() {
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void showsRoundsFixturesAndResultsWithDurations() {
        open("asha@ludo.test", "asha141", "2");
        assertEquals("Summer Cup", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Tournament 2 is already played, so the join control is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnJoinTournament).getVisibility());
        assertEquals(2, list(R.id.recycleRounds).getAdapter().getItemCount());
        assertEquals(3, list(R.id.recycleFixtures).getAdapter().getItemCount());

        // The tabs switch which list is visible; the lists themselves stay in place with their
        // adapters.
        activity.findViewById(R.id.tvTabResults).performClick();
        assertEquals(View.VISIBLE, list(R.id.recycleResults).getVisibility());
        assertEquals(View.GONE, list(R.id.recycleRounds).getVisibility());
        assertEquals(3, list(R.id.recycleResults).getAdapter().getItemCount());
        assertEquals("8001", ((TextView) cell(R.id.recycleResults, 0, R.id.txtResultMatch)).getText().toString());
        // Game time is shown as hours, minutes and seconds, each with two digits.
        assertEquals("00:31:45", ((TextView) cell(R.id.recycleResults, 0, R.id.txtGameTime)).getText().toString());
        assertEquals("Asha", ((TextView) cell(R.id.recycleResults, 0, R.id.player1)).getText().toString());

        // a played match's centre says it is over instead of opening its join path
        activity.findViewById(R.id.tvTabFixtures).performClick();
        cell(R.id.recycleFixtures, 0, R.id.btnMatchCentre).performClick();
        assertEquals("This match is over", latestToast());
        // No activity was started, so the click stopped at the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void joinControlJoinsTheTournament() {
        open("karan@ludo.test", "karan144", "1");
        activity.findViewById(R.id.btnJoinTournament).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnjoinnowview).performClick();
        // The button hides once the join call has returned, and only then does the slot text read
        // 3/8.
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.btnJoinTournament).getVisibility() == View.GONE);
        assertEquals("Slots: 3/8", ((TextView) activity.findViewById(R.id.tvSlots)).getText().toString());
    }

    @Test
    public void adminCreatesTheRoundsGameAndStartsItsMatchOnlyFromItsStart() {
        open("admin@ludo.test", "admin140", "1");
        // The round's first Create Games button writes GameInfo under match id 9001, with user 140
        // as creator, amount 0 and status Waiting.
        cell(R.id.recycleRounds, 0, R.id.btnCreateGames).performClick();
        assertEquals("Game created for match 9001", latestToast());
        Map<String, Object> info = gameInfo("9001");
        assertEquals("9001", info.get("GameId"));
        assertEquals("Admin", info.get("UserName"));
        assertEquals("140", info.get("CreatedBy"));
        assertEquals("0", info.get("GameAmount"));
        assertEquals("Waiting", info.get("Status"));

        activity.findViewById(R.id.tvTabFixtures).performClick();
        View start = cell(R.id.recycleFixtures, 0, R.id.btnStartGame);
        start.performClick();
        // Before the start date the button only shows a toast, and the game status stays Waiting.
        assertTrue(latestToast().startsWith("This match starts on "));
        assertEquals("Waiting", gameInfo("9001").get("Status"));

        ((MatchBO) start.getTag()).MatchStartDate = "2020-01-01T10:00:00";   // its start has come
        // With a past date the start check passes, so the status becomes ToStarted and
        // ValidatingPlayersActivity is started.
        start.performClick();
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ValidatingPlayersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ToStarted", gameInfo("9001").get("Status"));
    }

    @Test
    public void playersMatchCentreSaysWhenItStartsThenOpensTheJoinPath() {
        open("asha@ludo.test", "asha141", "1");
        activity.findViewById(R.id.tvTabFixtures).performClick();
        View matchCentre = cell(R.id.recycleFixtures, 0, R.id.btnMatchCentre);
        assertEquals(View.VISIBLE, matchCentre.getVisibility());
        // For a player who is not 140, Start is hidden and only the match centre is offered.
        assertEquals(View.GONE, cell(R.id.recycleFixtures, 0, R.id.btnStartGame).getVisibility());

        matchCentre.performClick();
        assertTrue(latestToast().startsWith("This match starts on "));

        ((MatchBO) matchCentre.getTag()).MatchStartDate = "2020-01-01T10:00:00";   // its start has come
        matchCentre.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveGameListActivity.class.getName(), next.getComponent().getClassName());
        // The match id travels in the NotificationReceived extra.
        assertEquals("9001", next.getStringExtra("NotificationReceived"));
    }

    /**
     * LiveGames.read returns Object; a GameInfo node comes back as a map of its children, which is
     * why the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> gameInfo(String gameId) {
        return (Map<String, Object>) LiveGames.read(gameId + "/GameInfo");
    }
}
