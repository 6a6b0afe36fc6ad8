package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing client's product-details answer listener. */
public interface SkuDetailsListener {
    void a(E result, List<O> details);
}
