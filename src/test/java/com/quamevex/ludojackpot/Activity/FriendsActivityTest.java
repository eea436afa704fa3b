/*
 * Drives the friends screen under Robolectric against the server returned by AppTestSupport: a
 * seed user signs in, status tabs and row buttons are clicked, and the tests then check list rows,
 * toasts and the push texts the server recorded per device. The helpers all read the same
 * RecyclerView by id. tab clicks a tab button and polls until the list holds the expected rows, so
 * name can safely read a bound view holder. The second test signs in another user partway through
 * and relies on the friend request the first half left on the server.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The friends screen's tabs, confirming and rejecting requests, adding from all users, pushes. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

    /**
     * Replaced before every test; the tests read recorded pushes from it, keyed by device id.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    private static RecyclerView friends(FriendsActivity activity) {
        return activity.findViewById(R.id.tblFriends);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not yet laid out, so callers must
     * first wait for the row or this throws a NullPointerException.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textviewName)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // The adapter is null until the first load finishes; counting that as 0 keeps the polling
        // lambdas from throwing while they wait.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void tab(FriendsActivity activity, int id, int rows) {
        activity.findViewById(id).performClick();
        // The row count can match before layout binds any holder, so row 0 is awaited too; with
        // rows == 0 there is no holder to wait for and that check is skipped.
        AppTestSupport.waitUntil(() -> count(friends(activity)) == rows && (rows == 0 || friends(activity).findViewHolderForAdapterPosition(0) != null));
    }

    @Test
    public void tabsByStatusAndConfirmingARequestMakesAFriendAndPushes() {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // The screen opens on its friends list, which holds exactly one accepted friend for this
        // user.
        AppTestSupport.waitUntil(() -> count(friends(activity)) == 1 && friends(activity).findViewHolderForAdapterPosition(0) != null);
        assertEquals("Ravi", name(friends(activity), 0));
        tab(activity, R.id.btnSent, 0);
        tab(activity, R.id.btnPending, 1);
        View meera = friends(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Meera", name(friends(activity), 0));
        // Only a pending request shows a reject button; this row has one.
        assertEquals(View.VISIBLE, meera.findViewById(R.id.btnRejectFriend).getVisibility());

        // On a pending row this button accepts the request, and the server pushes the acceptance
        // to the requester's device.
        meera.findViewById(R.id.btnAddFriend).performClick();
        AppTestSupport.waitUntil(() -> server.pushesTo("seed-device-143").size() == 1);
        assertTrue(server.pushesTo("seed-device-143").get(0).contains("Asha has accepted your friend request"));
        // Accepting moves the request into the friends tab, which goes from 1 to 2 rows with the
        // new friend second.
        tab(activity, R.id.btnFriend, 2);
        assertEquals("Meera", name(friends(activity), 1));
    }

    @Test
    public void addingFromAllUsersSendsARequestTheOtherSideRejects() {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        FriendsActivity asha = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // Waiting for the first load before opening the add popup keeps that load from landing
        // while the popup is open.
        AppTestSupport.waitUntil(() -> count(friends(asha)) == 1);
        asha.findViewById(R.id.floatingActionButton).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tblUsers) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView users = popup.findViewById(R.id.tblUsers);
        // Position 3 is the fourth user in the all-users list and must be bound before its button
        // can be clicked.
        AppTestSupport.waitUntil(() -> users.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Karan", name(users, 3));
        users.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btnAddFriend).performClick();
        AppTestSupport.waitUntil(() -> "Request Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitUntil(() -> server.pushesTo("seed-device-144").size() == 1);
        assertTrue(server.pushesTo("seed-device-144").get(0).contains("Asha has sent you friend request"));
        // The new request shows under the sender's Sent tab.
        tab(asha, R.id.btnSent, 1);
        assertEquals("Karan", name(friends(asha), 0));

        // Switches the session to the recipient; the request made above stays on the server.
        AppTestSupport.signIn("karan@ludo.test", "karan144");
        FriendsActivity karan = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // Waits until the first load has set an adapter before switching tabs.
        AppTestSupport.waitUntil(() -> friends(karan).getAdapter() != null);
        tab(karan, R.id.btnPending, 1);
        friends(karan).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRejectFriend).performClick();
        AppTestSupport.waitUntil(() -> "Request Rejected".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected request moves to the recipient's Rejected tab and names the sender.
        tab(karan, R.id.btnRejected, 1);
        assertEquals("Asha", name(friends(karan), 0));
    }
}
