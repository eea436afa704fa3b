// Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm payment gateway, not served; billing): no
// payment is ever taken, so every transaction answers TXN_FAILURE for the order it was given.
// Only code among the tests (package com.paytm.pgsdk in src/test/java) may set paidForTests.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    static boolean paidForTests;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumParams,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("CHECKSUMHASH", order.params.get("CHECKSUMHASH"));
        response.putString("STATUS", paidForTests ? "TXN_SUCCESS" : "TXN_FAILURE");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
