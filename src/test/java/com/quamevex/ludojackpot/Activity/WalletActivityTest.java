/*
 * Tests the wallet screen for user 141 and the add-money screen. On the wallet screen it checks
 * the two balances, the transaction history, a recharge that the server refuses to credit, and the
 * withdraw form. The withdraw form reports empty fields one at a time, and finally a withdrawal of
 * 150 is accepted. The tall screen qualifier gives the history list room to lay out its first two
 * rows, which are read by holder position. A bad amount is reported as a toast, and a missing
 * field as an alert dialog.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The wallet screen (balances, history, recharge, withdraw) and add money. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WalletActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The withdraw checks show their text as the alert's custom view, a TextView, not as its
     * message, so the text is read through getView.
     */
    private static String latestAlertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) shadowOf(alert).getView()).getText().toString();
    }

    @Test
    public void balancesHistoryUnpaidRechargeAndWithdrawWithEachEmptyFieldNamed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("Amount", 700d);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The two balances read 500 and 200, which add up to the 700 passed in the Amount extra.
        assertEquals("\u20B9 500.0", text(root, R.id.tvAmount));
        assertEquals("\u20B9 200.0", text(root, R.id.tvAmount2));
        RecyclerView history = activity.findViewById(R.id.transactions);
        AppTestSupport.waitUntil(() -> history.findViewHolderForAdapterPosition(1) != null);
        // By now the wait dialog shown for the history fetch has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        // newest first: the Summer Cup prize, then the first recharge
        assertEquals("Won Tournament", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.txtheader));
        assertEquals("Money added to your wallet", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.txtheader));
        assertEquals("\u20B9 500", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.txtStatus));

        // recharge: Paytm answers unpaid, the server refuses to credit
        activity.findViewById(R.id.RechargeNow).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.txtAmount)).setText(".");
        popup.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.txtAmount)).setText("100");
        popup.findViewById(R.id.btnProceed).performClick();
        AppTestSupport.waitUntil(() -> "Payment failed, your wallet was not recharged.".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is still 500 because the payment came back unpaid; a delta of 0 compares the
        // doubles exactly.
        assertEquals(500, server.wallet(141), 0);

        // withdraw: no account stored yet, so the bank form opens empty; each empty field is named
        activity.findViewById(R.id.btnWithdraw).performClick();
        // The withdraw form opens only after the stored account has been looked up, so it is
        // awaited through its account number field.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtAccountNumber) != null);
        Dialog withdraw = ShadowDialog.getLatestDialog();
        withdraw.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter amount to withdraw", latestAlertText());
        ((EditText) withdraw.findViewById(R.id.txtAmount)).setText("150");
        withdraw.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter account number", latestAlertText());
        ((EditText) withdraw.findViewById(R.id.txtAccountNumber)).setText("123456789");
        withdraw.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter IFSC", latestAlertText());
        // Clicking txtpaytm switches the form, so the next empty field reported is the number in
        // txtAccount instead of the IFSC.
        withdraw.findViewById(R.id.txtpaytm).performClick();
        withdraw.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter paytm number", latestAlertText());
        ((EditText) withdraw.findViewById(R.id.txtAccount)).setText("9000000141");
        ((EditText) withdraw.findViewById(R.id.txtAmount)).setText(".");
        // Clears older toasts so the next assertion sees only the one from this click.
        ShadowToast.reset();
        withdraw.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.txtAmount)).setText("150");
        withdraw.findViewById(R.id.btnProceed).performClick();
        // Withdrawing 150 from the 200 winnings balance shown earlier leaves 50 on the server.
        AppTestSupport.waitUntil(() -> server.winnerWallet(141) == 50);
    }

    @Test
    public void addMoneyEmptyOrZeroAmountIsRefusedWithoutCallingTheServer() {
        AddMoneyActivity activity = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        activity.findViewById(R.id.btn_Amount).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the assertion below can only pass on the toast for the zero
        // amount.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.editText2)).setText("0");
        activity.findViewById(R.id.btn_Amount).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        // the wait dialog shown before every call never came up
        assertNull(ShadowDialog.getLatestDialog());
    }
}
