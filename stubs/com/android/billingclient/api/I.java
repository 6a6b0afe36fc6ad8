package com.android.billingclient.api;

/** Stand-in for the billing client's consume parameters (obfuscated name I): the purchase token to consume. */
public class I {

    final String purchaseToken;

    I(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static H c() {
        return new H();
    }
}
