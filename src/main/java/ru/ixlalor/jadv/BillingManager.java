/*
 * Connects to billing through connect() and receives its callbacks on b(E, List) and a(E). When
 * a(E) gets code 0, it queries the ids in productIds and rebuilds purchasesBySku and items from
 * the static products table. handlePurchases keeps list entries whose a() returns 1 and sends a
 * request for each one. When that request's callback gets code 0, the product's category and
 * amount go to the ProgressManager and an event is logged. The products table is static and filled
 * once, while purchasesBySku and items are per instance and replaced on each query.
 */
package ru.ixlalor.jadv;

import app.game.PickupType;
import app.game.Purchasable;
import app.progress.ProgressManager;

import com.android.billingclient.api.A;
import com.android.billingclient.api.K;
import com.android.billingclient.api.L;
import com.android.billingclient.api.M;
import com.android.billingclient.api.O;
import com.android.billingclient.api.Q;
import com.android.billingclient.api.S;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.y;
import com.crashlytics.android.c.b_2;

import core.text.strings.Formatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements M, y {

    /**
     * Only codes 0, -1 and 7 are acted on, and any other code is ignored; case 7 is last, so it
     * needs no break.
     */
    public void b(com.android.billingclient.api.E billingResult, List list) {
        int response = billingResult.a();
        switch (response) {
            // Handle the updated purchases.
            case  0:
                handlePurchases(list);
                break;
            // Reconnect to the billing service.
            case -1:
                connect();
                break;

            // Handle the purchases the client already knows about.
            case  7:
                // Any exception while reading r.a() is swallowed, so in that case nothing is
                // handled.
                K r = billingClient.a(Formatter.get(44));
                try {
                    List purchases = r.a();
                    handlePurchases(purchases);
                }
                catch (Exception ignored) {
                }
        }
    }

    /**
     * Only code 0 triggers the query, which is built from productIds plus the Formatter.get(45)
     * value.
     */
    public void a(com.android.billingclient.api.E billingResult) {
        if (billingResult.a()==0) {
            Q p = S.c();
            p.a(productIds);
            p.a(Formatter.get(45));

            billingClient.a(p.a(), (result, list) -> {
                if (result.a()==0) {
                    // Both collections are cleared before refilling, so a repeated callback
                    // replaces the catalog instead of adding duplicates; a callback code other
                    // than 0 leaves the previous contents.
                    purchasesBySku.clear();
                    items.clear();
                    for(O d: list){
                        String sku = d.d();
                        ProductMarker e = products.get(sku);
                        // Entries whose d() is not a key in products are skipped, so items holds
                        // only known products, in the order the callback list gives them.
                        if (e!= null) {
                            // bonus becomes the item's quantity, which getId returns, and amount
                            // becomes its value; e.g. the entry (BOTTLE, 42, 20) gives quantity 20
                            // and value 42.
                            PurchaseItem p1 = new PurchaseItem(this, d, ((ProductEntry)e).bonus, ((ProductEntry)e).amount);
                            purchasesBySku.put(d.d(), p1);
                            items.add(p1);
                        }
                    }
                }
            });
        }
    }

    public void d() {

    }

    /**
     * connect() runs at once, so billingClient exists after construction; listener receives the
     * resources granted in handlePurchases.
     */
    public BillingManager(AndroidLauncher launcher, ProgressManager listener) {
        this.launcher = launcher;
        this.listener = listener;

        connect();
    }

    /**
     * Builds a new client from launcher with this registered on the builder, then passes this to
     * billingClient.a; each call replaces the previous billingClient.
     */
    public void connect() {
        e_2 ec2 = f_2.a(launcher);
        ec2.a(this);
        ec2.b();
        billingClient = ec2.a();
        billingClient.a(this);
    }

    /**
     * A null list is ignored. Filtering finishes in a first pass, before any request goes out in
     * the second.
     */
    private void handlePurchases(List purchases) {

        if (purchases != null) {
            List validPurchases = new ArrayList();

            for (L p: (List<L>) purchases) {
                // The second operand is always true, so only p.a() decides.
                if (p.a()==1 && 1 != 0) {
                    validPurchases.add(p);
                }
            }

            for (L p: (List<L>) validPurchases) {

                String sku = p.c();
                String id = launcher.getPlayerId();
                try {
                    // sku is replaced by the Formatter.get(43) formatting of the digest, read as a
                    // non-negative BigInteger, of the raw id, a separator and the player id.
                    MessageDigest digest = MessageDigest.getInstance(Formatter.get(41));
                    digest.update((sku + Formatter.get(42) + id).getBytes());

                    sku = String.format(Formatter.get(43), new BigInteger(1, digest.digest()));
                }
                catch (NoSuchAlgorithmException e) {
                    // If the algorithm is missing, the error is reported and sku keeps the raw id,
                    // so the request still goes out with it.
                    com.crashlytics.android.a_2.a(e);
                }

                com.android.billingclient.api.H ep = com.android.billingclient.api.I.c();
                ep.a(sku);
                ep.b(p.b());
                com.android.billingclient.api.I ce = ep.a();

                // The client is rebuilt only when b() is false, and the request is sent right
                // after without waiting.
                if (!billingClient.b()) {
                    connect();
                }
                billingClient.a(ce, (result, token) -> {
                    if (result.a()==0) {
                        boolean success = true;

                        try {
                            // The lookup uses the raw p.c(), not the digested sku; an unknown id
                            // yields null, the field access throws NullPointerException, and
                            // success becomes false without any grant.
                            listener.addResource(((ProductEntry)products.get(p.c())).category, ((ProductEntry)products.get(p.c())).amount);
                        }
                        catch (NullPointerException ignored) {
                            success = false;
                        }
                        // An event is logged only for ids in purchasesBySku, that is, ids returned
                        // by the last catalog query.
                        PurchaseItem pi = purchasesBySku.get(p.c());
                        if (pi !=null) {
                            b_2 events = b_2.o();
                            com.crashlytics.android.c.H pe = new com.crashlytics.android.c.H();
                            pe.a(p.c());

                            pe.a(Currency.getInstance((pi.getName())));
                            pe.a(BigDecimal.valueOf(pi.details.b()).divide(BigDecimal.valueOf(1000000), RoundingMode.CEILING));
                            pe.a(success);
                            events.a(pe);
                        }
                    }
                });
            }
        }
    }

    void disconnect() {
        if (billingClient!=null) {
            if (billingClient.b()) {
                billingClient.a();
            }
        }
    }

    /**
     * Returns the live list, so callers see it change when a catalog callback rebuilds it.
     */
    List getItems() {
        return items;
    }

    /**
     * Only items taken from getItems() can be passed; any other Purchasable throws
     * ClassCastException at the cast.
     */
    void purchaseItem(Purchasable item) {
        A fp = com.android.billingclient.api.B.k();

        fp.a(((PurchaseItem)item).details);
        com.android.billingclient.api.B flowParameters = fp.a();
        billingClient.a(launcher, flowParameters);
    }

    private f_2 billingClient;
    private final AndroidLauncher launcher;
    /**
     * Keyed by d.d() from the catalog query, and read in handlePurchases with p.c().
     */
    private HashMap<String, PurchaseItem> purchasesBySku = new HashMap<>();
    private List items = new ArrayList<>();
    private ProgressManager listener;
    /**
     * Shared by all instances and filled once in the static block; each key maps to a category,
     * the amount granted and a bonus.
     */
    private static final HashMap<String, ProductMarker> products = new HashMap<>();
    /**
     * Snapshot of the products keys in HashMap iteration order.
     */
    private static final List productIds;

    /**
     * Unlike disconnect, this also covers a billingClient that is still null.
     */
    void ensureConnected() {
        if (billingClient == null || !billingClient.b()) {
            connect();
        }
    }
    static {
        // Return values are not used.
        Formatter.get(46);
        Formatter.get(47);
        Formatter.get(48);
        Formatter.get(49);
        Formatter.get(50);
        Formatter.get(51);
        Formatter.get(52);
        Formatter.get(53);
        Formatter.get(54);
        Formatter.get(55);
        Formatter.get(56);
        Formatter.get(57);
        Formatter.get(58);
        Formatter.get(59);
        Formatter.get(60);
        Formatter.get(61);
        Formatter.get(62);
        Formatter.get(63);
        Formatter.get(64);
        Formatter.get(65);
        Formatter.get(66);
        Formatter.get(67);

        // In each entry, amount is what addResource grants and bonus becomes the PurchaseItem
        // quantity.
        products.put(Formatter.get(68), new ProductEntry(PickupType.BOOT, 10, 0));
        products.put(Formatter.get(69), new ProductEntry(PickupType.BOTTLE, 14, 0));
        products.put(Formatter.get(70), new ProductEntry(PickupType.CRYSTAL, 70, 0));

        products.put(Formatter.get(71), new ProductEntry(PickupType.BOOT, 30, 20));
        products.put(Formatter.get(72), new ProductEntry(PickupType.BOTTLE, 42, 20));
        products.put(Formatter.get(73), new ProductEntry(PickupType.CRYSTAL, 210, 20));

        products.put(Formatter.get(74), new ProductEntry(PickupType.BOOT, 65, 30));
        products.put(Formatter.get(75), new ProductEntry(PickupType.BOTTLE, 91, 30));
        products.put(Formatter.get(76), new ProductEntry(PickupType.CRYSTAL, 455, 30));

        products.put(Formatter.get(77), new ProductEntry(PickupType.BOOT, 140, 40));
        products.put(Formatter.get(78), new ProductEntry(PickupType.BOTTLE, 196, 40));
        products.put(Formatter.get(79), new ProductEntry(PickupType.CRYSTAL, 980, 40));

        products.put(Formatter.get(80), new ProductEntry(PickupType.BOOT, 225, 50));
        products.put(Formatter.get(81), new ProductEntry(PickupType.BOTTLE, 315, 50));
        products.put(Formatter.get(82), new ProductEntry(PickupType.CRYSTAL, 1680, 50));

        products.put(Formatter.get(83), new ProductEntry(PickupType.BOOT, 320, 60));
        products.put(Formatter.get(84), new ProductEntry(PickupType.BOTTLE, 448, 60));
        products.put(Formatter.get(85), new ProductEntry(PickupType.CRYSTAL, 2240, 60));

        products.put(Formatter.get(86), new ProductEntry(PickupType.CAP, 1, 0));
        products.put(Formatter.get(87), new ProductEntry(PickupType.CAP, 3, 0));
        products.put(Formatter.get(88), new ProductEntry(PickupType.CAP, 5, 0));
        products.put(Formatter.get(89), new ProductEntry(PickupType.CAP, 14, 7));

        // Must come after every put; later changes to products would not reach this list.
        productIds =new ArrayList<>(products.keySet());
    }
}
