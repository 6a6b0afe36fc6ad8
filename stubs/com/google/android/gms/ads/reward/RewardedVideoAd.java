package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads' rewarded video: never loads unless a test's own call says so (setFill); a shown video plays through at once and rewards. */
public class RewardedVideoAd {

    private static boolean fill;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public static void setFill(boolean fill) {
        RewardedVideoAd.fill = fill;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports before returning; the library loads in the background.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = fill;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls all five back before returning, unlike the library, which calls them as the video
     * plays.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }

    public void destroy(Context context) {
        listener = null;
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
