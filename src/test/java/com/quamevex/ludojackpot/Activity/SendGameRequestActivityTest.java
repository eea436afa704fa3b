/*
 * Opens the invite screen for a game id and amount given as intent extras, picks the user's one
 * friend and sends, then checks the push the server recorded for that friend's device. It also
 * binds a freshly created holder to check that the adapter keeps the picked state per friend, and
 * checks that sending with nobody picked ends in the server's error toast rather than "Sent".
 */
package com.quamevex.ludojackpot.Activity;

import static com.quamevex.ludojackpot.LiveGames.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Adaptor.ChooseFriendAdaptor;
import com.quamevex.ludojackpot.Adaptor.ChooseFriendViewHolder;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.StandInServer;

/** Invite friends to a game. */
@RunWith(RobolectricTestRunner.class)
public class SendGameRequestActivityTest {

    @Test
    public void pickedFriendGetsTheGameRequestPush() {
        // A fresh server, so the recorded pushes hold only this test's.
        StandInServer server = AppTestSupport.server();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        // Both extras come back in the push: the amount in its text and the game id in its body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGameRequestActivity.class)
                .putExtra("GameId", "1411700000000000").putExtra("GameAmount", "50");
        SendGameRequestActivity activity = Robolectric.buildActivity(SendGameRequestActivity.class, intent).setup().get();

        // row returns the bound view of row 0, the only friend.
        View ravi = row((RecyclerView) activity.findViewById(R.id.tblFriends), 0);
        assertEquals("Ravi", ((TextView) ravi.findViewById(R.id.textviewName)).getText().toString());
        // Clicking the checkbox picks that friend.
        ravi.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.btnsendrequest).performClick();

        AppTestSupport.waitUntil(() -> "Sent: ".equals(ShadowToast.getTextOfLatestToast()));
        List<String> pushes = server.pushesTo("seed-device-142");
        assertEquals(1, pushes.size());
        // The amount follows the rupee sign, so "50" here reads as "₹ 50".
        assertTrue(pushes.get(0).contains("Asha has invited you to play a game of \u20b9 50"));
        assertTrue(pushes.get(0).contains("1411700000000000"));

        // a recycled row shows whether the friend it is bound to is picked
        RecyclerView friends = activity.findViewById(R.id.tblFriends);
        ChooseFriendAdaptor adaptor = (ChooseFriendAdaptor) friends.getAdapter();
        // A new holder bound to position 0 still shows it checked, so the picked state is held per
        // friend and not only in the clicked view.
        ChooseFriendViewHolder recycled = adaptor.onCreateViewHolder(friends, 0);
        adaptor.onBindViewHolder(recycled, 0);
        assertTrue(((CheckBox) recycled.itemView.findViewById(R.id.checkBox)).isChecked());
        // Unpicking through the first row clears it for any holder bound to that friend.
        ravi.findViewById(R.id.checkBox).performClick();
        adaptor.onBindViewHolder(recycled, 0);
        assertFalse(((CheckBox) recycled.itemView.findViewById(R.id.checkBox)).isChecked());

        // with nobody picked the push service refuses, and no "Sent" is shown
        activity.findViewById(R.id.btnsendrequest).performClick();
        // The wait dialog is detached once the call has returned, so the latest toast is the
        // server's refusal.
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        assertEquals("Bad Request", ShadowToast.getTextOfLatestToast());
    }
}
