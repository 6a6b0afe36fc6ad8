package com.android.billingclient.api;

/** Stand-in for the builder of the billing client's consume parameters (obfuscated name H): payload, token. */
public class H {

    private String purchaseToken;

    public H a(String developerPayload) {
        return this;
    }

    public H b(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public I a() {
        return new I(purchaseToken);
    }
}
