/*
 * Products and purchases live in static lists shared by every client made here, not in the Play
 * Store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the billing client (obfuscated name f_2): no store, so no product, no purchase and every purchase flow cancelled, unless a test's own call offers products, makes purchases pay or gives an owned purchase (then buying it answers 7, already owned). */
public class f_2 {

    private static final List<O> offered = new ArrayList<>();
    private static final List<L> owned = new ArrayList<>();
    private static boolean pays;
    private static int purchaseCount;

    private final M listener;
    private boolean ready;

    f_2(M listener) {
        this.listener = listener;
    }

    public static void offer(O details) {
        offered.add(details);
    }

    public static void own(L purchase) {
        owned.add(purchase);
    }

    public static void setPays(boolean pays) {
        f_2.pays = pays;
    }

    public static void reset() {
        offered.clear();
        owned.clear();
        pays = false;
    }

    public static e_2 a(Context context) {
        return new e_2();
    }

    /**
     * Reports the connection before returning, where the real client calls back once bound to the
     * Play Store.
     */
    public void a(y stateListener) {
        ready = true;
        stateListener.a(new E(0));
    }

    public boolean b() {
        return ready;
    }

    public void a() {
        ready = false;
    }

    public K a(String type) {
        return new K(new ArrayList<>(owned));
    }

    public void a(S params, SkuDetailsListener detailsListener) {
        List<O> details = new ArrayList<>();
        for (O d : offered) {
            if (params.skus.contains(d.d())) {
                details.add(d);
            }
        }
        detailsListener.a(new E(0), details);
    }

    public void a(I params, ConsumeListener consumeListener) {
        boolean consumed = owned.removeIf(p -> p.b().equals(params.purchaseToken));
        consumeListener.a(new E(consumed ? 0 : 8), params.purchaseToken);
    }

    public E a(Activity activity, B params) {
        if (owned.stream().anyMatch(p -> p.c().equals(params.details.d()))) {
            E alreadyOwned = new E(7);
            listener.b(alreadyOwned, null);
            return alreadyOwned;
        }
        if (!pays) {
            E cancelled = new E(1);
            listener.b(cancelled, null);
            return cancelled;
        }
        L purchase = new L(params.details.d(), "purchase-" + (++purchaseCount));
        owned.add(purchase);
        E ok = new E(0);
        listener.b(ok, Collections.singletonList(purchase));
        return ok;
    }
}
