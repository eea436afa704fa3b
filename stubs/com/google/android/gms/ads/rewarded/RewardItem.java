// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads): no ad is served,
// so no reward is ever given; the type is only named by the app's callback.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
