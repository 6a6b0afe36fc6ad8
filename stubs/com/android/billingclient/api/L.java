package com.android.billingclient.api;

/** Stand-in for the billing client's purchase (obfuscated name L): state 1 is purchased, a product id, a token. */
public class L {

    private final String sku;
    private final String token;

    public L(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public int a() {
        return 1;
    }

    public String c() {
        return sku;
    }

    public String b() {
        return token;
    }
}
