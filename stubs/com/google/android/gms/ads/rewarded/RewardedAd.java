// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads, an ad service):
// there is no ad to serve, so every load fails with ERROR_CODE_NO_FILL (3) and nothing is loaded.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing loaded, nothing to show. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NO_FILL);
            }
        });
    }
}
