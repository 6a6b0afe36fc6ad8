package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the builder of the billing client's product-details query (obfuscated name Q): ids, product type. */
public class Q {

    private final List<String> skus = new ArrayList<>();

    public Q a(List<String> skus) {
        this.skus.addAll(skus);
        return this;
    }

    public Q a(String type) {
        return this;
    }

    public S a() {
        return new S(new ArrayList<>(skus));
    }
}
