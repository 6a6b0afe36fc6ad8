package com.android.billingclient.api;

/** Stand-in for the billing client's result (obfuscated name E): a response code, 0 meaning OK. */
public class E {

    private final int responseCode;

    public E(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
