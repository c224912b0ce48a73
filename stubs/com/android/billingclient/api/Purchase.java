/*
 * Stand-in for Play Billing's Purchase: b() getPurchaseState() (1 purchased), c()
 * getPurchaseTime(), d() getPurchaseToken(), f() getSku(), g() isAcknowledged(), h()
 * isAutoRenewing(). Purchase.PurchasesResult is queryPurchases' answer, a() getPurchasesList().
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final long time;
    private final String token;
    private final boolean acknowledged;

    Purchase(String sku, long time, String token, boolean acknowledged) {
        this.sku = sku;
        this.time = time;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public int b() {
        return 1;
    }

    public long c() {
        return time;
    }

    public String d() {
        return token;
    }

    public String f() {
        return sku;
    }

    public boolean g() {
        return acknowledged;
    }

    public boolean h() {
        // Subscriptions renew until cancelled; nothing here cancels one.
        return true;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> a() {
            return purchases;
        }
    }
}
