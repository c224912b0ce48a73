/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient.api.BillingClient), the
 * Play Store's billing service, which is not rebuilt here. It answers as the store does for a user
 * who has not paid: setup OK, no purchases, no history, and a small subscription catalogue
 * (month_0611 with a 3-day free trial, year_0611, year_1month_0611). A purchase flow ends with
 * "user cancelled" (1) unless a test called setNextPurchaseSucceeds(): then that one flow buys its
 * product, and the purchase is held (preferences file "billing_standin", standing for the store's
 * record of the account) so that a(type) and the history return it; acknowledgePurchase marks it
 * acknowledged. Every answer but a(type) is posted on the main looper, as the real client posts
 * its asynchronous answers. Names as the code calls them: a(type) is queryPurchases(type); the
 * Builder's b() is enablePendingPurchases() and a() is build().
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final SkuDetails[] CATALOGUE = {
            new SkuDetails("month_0611", "$9.99", 9990000L, "P3D", ""),
            new SkuDetails("year_0611", "$59.99", 59990000L, "", ""),
            new SkuDetails("year_1month_0611", "$4.99", 4990000L, "", ""),
    };
    private static boolean nextPurchaseSucceeds;

    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = context.getApplicationContext().getSharedPreferences("billing_standin", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    /** Test-only switch: the next purchase flow buys its product instead of ending unpaid. */
    public static synchronized void setNextPurchaseSucceeds() {
        nextPurchaseSucceeds = true;
    }

    private static synchronized boolean takeNextPurchaseSucceeds() {
        boolean succeeds = nextPurchaseSucceeds;
        nextPurchaseSucceeds = false;
        return succeeds;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(0)));
    }

    public Purchase.PurchasesResult a(String type) {
        List<Purchase> purchases = new ArrayList<>();
        if ("subs".equals(type)) {
            for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                String[] held = ((String) entry.getValue()).split(" ");
                purchases.add(new Purchase(entry.getKey(), Long.parseLong(held[0]), held[1], Boolean.parseBoolean(held[2])));
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    private void hold(Purchase purchase) {
        store.edit().putString(purchase.f(), purchase.c() + " " + purchase.d() + " " + purchase.g()).commit();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            for (SkuDetails details : CATALOGUE) {
                if (details.e().equals(sku) && "subs".equals(params.type)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0), found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        // 8: item not owned, when no held purchase has this token
        int code = 8;
        for (Purchase purchase : a("subs").a()) {
            if (purchase.d().equals(params.token)) {
                hold(new Purchase(purchase.f(), purchase.c(), purchase.d(), true));
                code = 0;
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchaseHistoryAsync(String type, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : a(type).a()) {
            records.add(new PurchaseHistoryRecord(purchase.f()));
        }
        mainHandler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(0), records));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (takeNextPurchaseSucceeds()) {
            final Purchase purchase = new Purchase(params.skuDetails.e(), System.currentTimeMillis(), UUID.randomUUID().toString(), false);
            hold(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase)));
        } else {
            // 1: user cancelled, the user leaves the store's page without paying
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
        }
        // 0: the store's purchase page was shown
        return new BillingResult(0);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** enablePendingPurchases(): no purchase here is ever pending. */
        public Builder b() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }
}
