/*
 * Stand-in for Play Billing's PurchaseHistoryRecord: one past purchase, d() being getSku().
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String d() {
        return sku;
    }
}
