/*
 * Stand-in for Play Billing's BillingResult (com.android.billingclient.api.BillingResult): the
 * store's response code, a() being getResponseCode() (0 OK, 1 user cancelled, 8 item not owned).
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
