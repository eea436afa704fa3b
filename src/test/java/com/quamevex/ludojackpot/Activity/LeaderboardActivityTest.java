/*
 * Opens the leaderboard as a signed-in seed user, checks its four rows and the first row's counts,
 * then checks that the profile button shows a popup and that its close control hides it again.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The leaderboard's rows from the recorded matches, and its profile popup. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    @Before
    public void setUp() {
        // Only the side effect matters: a fresh server for this test.
        AppTestSupport.server();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsRankPlayersByWinsAndProfilePopupOpensAndCloses() {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.leaderboard);
        // Four players have recorded matches; row 1 must be bound as well so it can be read below.
        AppTestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(1) != null);
        // Before the profile popup opens, the latest dialog is the one left from loading, and it
        // must be detached by now.
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());

        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha", text(first, R.id.tvUserName));
        // The played count is the sum of the other two: 3 = 2 won + 1 lost.
        assertEquals("3", text(first, R.id.txtPlayedValue));
        assertEquals("2", text(first, R.id.txtWonValue));
        assertEquals("1", text(first, R.id.txtLostValue));
        assertEquals("Ravi", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tvUserName));

        activity.findViewById(R.id.btnProfile).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView close = popup.findViewById(R.id.txtclose);
        // The popup's close control shows the single letter "M".
        assertEquals("M", close.getText().toString());
        close.performClick();
        assertFalse(popup.isShowing());
    }
}
