package com.android.billingclient.api;

/** Stand-in for the builder of the billing client's purchase-flow parameters (obfuscated name A). */
public class A {

    private O details;

    public A a(O details) {
        this.details = details;
        return this;
    }

    public B a() {
        return new B(details);
    }
}
