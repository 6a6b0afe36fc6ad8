package com.android.billingclient.api;

/** Stand-in for the billing client's builder (obfuscated name e_2): purchases listener, pending purchases, build. */
public class e_2 {

    private M listener;

    public e_2 a(M listener) {
        this.listener = listener;
        return this;
    }

    public e_2 b() {
        return this;
    }

    public f_2 a() {
        return new f_2(listener);
    }
}
