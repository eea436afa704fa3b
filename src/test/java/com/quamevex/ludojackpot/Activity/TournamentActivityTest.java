/*
 * Drives the tournament list screen against the test server as user 144. The upcoming tab lists
 * one open tournament and the completed tab lists one that was already played. Joining from the
 * upcoming row charges the wallet and raises the slot count. Every step waits on the list's
 * adapter or view holders because the screen fills them asynchronously. The helpers read the list
 * field, so it must be set after the activity is built.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The tournaments screen's tabs and joining a tournament. */
@RunWith(RobolectricTestRunner.class)
public class TournamentActivityTest {

    private StandInServer server;
    private TournamentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Throws NullPointerException if the holder at this position has not been laid out yet, so
     * callers wait on findViewHolderForAdapterPosition before using it.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSplitByEndDateAndParticipateJoinsTournament() {
        AppTestSupport.signIn("karan@ludo.test", "karan144");
        activity = Robolectric.buildActivity(TournamentActivity.class).setup().get();
        list = activity.findViewById(R.id.recycleTournament);
        // The adapter is attached only after the tournament fetch returns, and row 0 exists only
        // after the next layout, so both are awaited before any assertion.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);

        // The wait dialog shown during the fetch must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Monsoon Cup", text(row(0), R.id.tvSpinnerItem));
        assertEquals("2/8", text(row(0), R.id.tvSlots));
        // Switching tabs refills the same list, so the wait is on row 0's title changing rather
        // than on the item count.
        activity.findViewById(R.id.tvCompleted).performClick();
        AppTestSupport.waitUntil(() -> text(row(0), R.id.tvSpinnerItem).equals("Summer Cup"));
        assertEquals(1, list.getAdapter().getItemCount());
        // Karan played the Summer Cup: no Participate button there
        assertEquals(View.GONE, row(0).findViewById(R.id.btnJoinNow).getVisibility());

        activity.findViewById(R.id.tvUpcoming).performClick();
        AppTestSupport.waitUntil(() -> text(row(0), R.id.tvSpinnerItem).equals("Monsoon Cup"));
        row(0).findViewById(R.id.btnJoinNow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnjoinnowview).performClick();

        // The server's wallet for 144 is checked first, then the row's refresh from 2/8 to 3/8,
        // because the UI updates only after the join call returns.
        AppTestSupport.waitUntil(() -> server.wallet(144) == 50);
        AppTestSupport.waitUntil(() -> text(row(0), R.id.tvSlots).equals("3/8"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.btnJoinNow).getVisibility());
        // The latest toast is the fetch message, which shows the join ended with the list being
        // fetched again.
        assertEquals("Tournament fetched Successfully ", ShadowToast.getTextOfLatestToast());
    }
}
