package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' reward handed to onRewarded (the code reads nothing from it). */
public class RewardItem {

    /**
     * Offers no getType or getAmount, which the library's reward has.
     */
    RewardItem() {
    }
}
