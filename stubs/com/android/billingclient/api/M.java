package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's purchases-updated listener (obfuscated name M). */
public interface M {
    void b(E result, List<L> purchases);
}
