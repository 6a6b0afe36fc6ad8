package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: carries nothing (no ad network here). */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        /**
         * Drops the id; the library marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
