// Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm payment SDK, not served).
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stub PaytmPGService calls only onTransactionResponse, unlike Paytm's.
 */
public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
