/*
 * Stand-in for Play Billing's BillingClientStateListener: onBillingSetupFinished, and a() being
 * onBillingServiceDisconnected().
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void a();
}
