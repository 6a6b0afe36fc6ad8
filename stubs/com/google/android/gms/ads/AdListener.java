package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' interstitial listener: told when a shown ad closes. */
public abstract class AdListener {

    /**
     * The only callback in this stub; the library's listener also has load, failure and open
     * callbacks.
     */
    public void onAdClosed() {
    }
}
