package com.android.billingclient.api;

/** Stand-in for the billing client's product details (obfuscated name O): id, currency code, price text, price in micros. */
public class O {

    private final String sku;
    private final String currencyCode;
    private final String price;
    private final long priceMicros;

    public O(String sku, String currencyCode, String price, long priceMicros) {
        this.sku = sku;
        this.currencyCode = currencyCode;
        this.price = price;
        this.priceMicros = priceMicros;
    }

    public String d() {
        return sku;
    }

    public String c() {
        return currencyCode;
    }

    public String a() {
        return price;
    }

    public long b() {
        return priceMicros;
    }
}
