/*
 * Adapts one O entry, plus two numbers from the products table, to the game's Purchasable
 * interface.
 */
package ru.ixlalor.jadv;

import app.game.Purchasable;

import com.android.billingclient.api.O;

class PurchaseItem implements Purchasable {
    /**
     * manager is not stored; c becomes quantity and v becomes value.
     */
    PurchaseItem(BillingManager manager, O d, int c, int v) {
        details = d;
        quantity = c;
        value = v;
    }

    @Override
    public String getName() {
        // Only getName allows details to be null; getCode and getPrice dereference it directly.
        return details==null? null: details.c();
    }

    @Override
    public int getId() {
        return quantity;
    }
    final O details;
    final int quantity;

    @Override
    public String getCode() {
        return details.d();
    }

    @Override
    public String getPrice() {
        return details.a();
    }

    @Override
    public int getValue() {
        return value;
    }

    final int value;
}
