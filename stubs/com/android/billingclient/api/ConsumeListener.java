package com.android.billingclient.api;

/** Stand-in for the billing client's consume answer listener: the result and the consumed purchase token. */
public interface ConsumeListener {
    void a(E result, String purchaseToken);
}
