package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Stand-in for Google Mobile Ads' entry point: takes the configuration, starts nothing, hands out the one rewarded-video ad. */
public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
