package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's product-details query parameters (obfuscated name S). */
public class S {

    final List<String> skus;

    S(List<String> skus) {
        this.skus = skus;
    }

    public static Q c() {
        return new Q();
    }
}
