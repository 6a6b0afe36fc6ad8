package com.android.billingclient.api;

/** Stand-in for the billing client's purchase-flow parameters (obfuscated name B): the product to buy. */
public class B {

    final O details;

    B(O details) {
        this.details = details;
    }

    public static A k() {
        return new A();
    }
}
