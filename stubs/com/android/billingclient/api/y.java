package com.android.billingclient.api;

/** Stand-in for the billing client's connection-state listener (obfuscated name y): set up, disconnected. */
public interface y {
    void a(E result);

    void d();
}
