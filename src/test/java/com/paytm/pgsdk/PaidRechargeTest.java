package com.paytm.pgsdk;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quamevex.ludojackpot.Activity.AddMoneyActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Job 19's paid path: checksum, a payment Paytm answers paid (set here, among the tests), SaveChecksum credits. */
@RunWith(RobolectricTestRunner.class)
public class PaidRechargeTest {

    @After
    public void unpaidAgain() {
        PaytmPGService.paidForTests = false;
    }

    @Test
    public void aPaidRechargeCreditsTheWallet() {
        StandInServer server = AppTestSupport.server();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        PaytmPGService.paidForTests = true;
        AddMoneyActivity activity = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText2)).setText("100");
        activity.findViewById(R.id.btn_Amount).performClick();
        AppTestSupport.waitUntil(() -> "Recharged Successfully ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600, server.wallet(141), 0);
    }
}
