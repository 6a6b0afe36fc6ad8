package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's purchases query result (obfuscated name K). */
public class K {

    private final List<L> purchases;

    K(List<L> purchases) {
        this.purchases = purchases;
    }

    public List<L> a() {
        return purchases;
    }
}
