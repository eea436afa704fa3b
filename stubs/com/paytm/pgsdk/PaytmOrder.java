// Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm payment SDK, not served): the order's request parameters.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {
    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
