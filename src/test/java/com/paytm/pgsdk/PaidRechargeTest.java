/*
 * Robolectric tests that sign in user 141 and set the payment service's static paidForTests flag
 * so a payment comes back as paid. They then read user 141's balance from the test server. One
 * test recharges straight from the add-money screen. The other joins a live game worth more than
 * the user holds, goes through the join dialogs, and checks that only the shortfall was paid in.
 * The flag and the ChatController singleton outlive a single test, so the @After method resets
 * both.
 */
package com.paytm.pgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.quamevex.ludojackpot.LiveGames.player;
import static com.quamevex.ludojackpot.LiveGames.read;
import static com.quamevex.ludojackpot.LiveGames.row;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Activity.AddMoneyActivity;
import com.quamevex.ludojackpot.Activity.LiveGameListActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Add money and the live game list's paid path: checksum, a payment Paytm answers paid (set here, among the tests), SaveChecksum credits. */
@RunWith(RobolectricTestRunner.class)
public class PaidRechargeTest {

    /**
     * Runs after each test, pass or fail, so later tests start unpaid and with no game listeners
     * left attached.
     */
    @After
    public void unpaidAgain() {
        PaytmPGService.paidForTests = false;
        ChatController.getInstance().RemoveObservingGames();
        ChatController.getInstance().RemoveReferences();
    }

    @Test
    public void aPaidRechargeCreditsTheWallet() {
        // Starting from 500 in the wallet, a recharge of 100 should leave 600.
        StandInServer server = AppTestSupport.server();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        PaytmPGService.paidForTests = true;
        AddMoneyActivity activity = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText2)).setText("100");
        activity.findViewById(R.id.btn_Amount).performClick();
        // Waits on the success toast, whose text ends with a space.
        AppTestSupport.waitUntil(() -> "Recharged Successfully ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600, server.wallet(141), 0);
        // The last dialog shown has been dismissed once the recharge completed.
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void aPlayerWithWinningsRechargesOnlyWhatTheGameLacks() {
        StandInServer server = AppTestSupport.server();
        // Ravi's game of 800; Asha holds 500 and 200 in winnings
        String gameId = LiveGames.write("800", "Waiting", player(142, "Ravi", 0));
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        PaytmPGService.paidForTests = true;
        // The game list is fed by ChatController, so its user and game observation are set up
        // before the list screen is built.
        ChatController.getInstance().userId = "141";
        // The listener ignores every result; only the liveGames list is awaited.
        ChatController.getInstance().SetListener((name, result) -> { });
        ChatController.getInstance().ObserveGames();
        // Exactly the one game written above must have arrived before the list is built.
        AppTestSupport.waitUntil(() -> ChatController.getInstance().liveGames.size() == 1);
        LiveGameListActivity list = Robolectric.buildActivity(LiveGameListActivity.class).setup().get();
        row((RecyclerView) list.findViewById(R.id.livegames), 0).findViewById(R.id.btnJoinNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        // After accepting, the next dialog is an AlertDialog, and its positive button is pressed
        // to go ahead.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The join is complete once user 141 appears among the game's participants.
        AppTestSupport.waitUntil(() -> read(gameId + "/GameInfo/Participants/141") != null);
        // With 500 plus 200 in winnings against a game of 800, the shortfall is 100, so the wallet
        // reads 500 + 100 = 600.
        assertEquals(600, server.wallet(141), 0);
    }
}
