/*
 * Connects to Play Billing at construction and, if setup returns 0 from billingResult.a(), reads
 * current subscriptions and subscription history into AdPreferences. Purchase updates and the
 * subscription query both acknowledge only the first purchase and copy its fields into is_vip,
 * auto_renewal, vip_id and vip_time. The history query sets has_trail, which onPurchasesUpdated
 * reads to decide is_3_day. billingReady records whether setup succeeded, and querySkuDetails and
 * launchBillingFlow do not check it themselves.
 */
package com.almevio.vpn.utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.proxy.core.event.BillingResultEvent;
import app.proxy.AdPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private final BillingClient billingClient;
    /**
     * This is written only from the setup callback. It stays false until that callback runs, and
     * on any non-zero result.
     */
    public boolean billingReady;

    public BillingManager(final Context context) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.b();
        // Registering this object as the PurchasesUpdatedListener routes the results of
        // launchBillingFlow into onPurchasesUpdated.
        builder.setListener(this);
        billingClient = builder.a();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.a() == 0) {
                    billingReady = true;
                    // queryPurchases uses the result returned directly by billingClient.a("subs"),
                    // while history arrives later through its own callback. As a result, has_trail
                    // may not yet be written when a purchase update reads it.
                    queryPurchases();
                    queryPurchaseHistory();
                } else {
                    billingReady = false;
                }
            }

            @Override
            public void a() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only the first purchase is used; later entries are neither acknowledged nor stored. A
        // non-zero result or a null or empty list skips storage, but the event at the end is still
        // posted.
        if (billingResult.a() == 0 && purchases != null && purchases.size() > 0) {
            acknowledgePurchase(purchases.get(0));
            AdPreferences.putBoolean2("is_vip", true);
            AdPreferences.putBoolean2("auto_renewal", purchases.get(0).h());
            AdPreferences.putString2("vip_id", purchases.get(0).f());
            AdPreferences.putLong2("vip_time", purchases.get(0).c());

            // is_3_day is stored as the inverse of has_trail. If has_trail was never written, the
            // default of false makes is_3_day true.
            if (AdPreferences.getBoolean2("has_trail", false)) {
                AdPreferences.putBoolean2("is_3_day", false);
            } else {
                AdPreferences.putBoolean2("is_3_day", true);
            }

            // The logged value joins the country code and the stored vip_id with a comma, for
            // example "DE,x" when the country code is DE and vip_id is x.
            AnalyticsLogger.logEvent("purchase_success", "mix", AppUtils.getCountryCode() + "," + AdPreferences.getString2("vip_id", "month_0611"));
        }
        // This is posted for every update, successful or not, carrying the same billingResult.a()
        // value tested above.
        EventBus.getDefault().post(new BillingResultEvent(billingResult.a()));
    }

    public void queryPurchases() {
        // A null result leaves every stored key unchanged. A non-null result with a null or empty
        // list clears only is_vip, leaving auto_renewal, vip_id and vip_time as they were.
        Purchase.PurchasesResult result = billingClient.a("subs");
        if (result != null) {
            List<Purchase> purchases = result.a();
            if (purchases != null && purchases.size() > 0) {
                acknowledgePurchase(purchases.get(0));
                AdPreferences.putBoolean2("is_vip", true);
                AdPreferences.putBoolean2("auto_renewal", purchases.get(0).h());
                AdPreferences.putString2("vip_id", purchases.get(0).f());
                AdPreferences.putLong2("vip_time", purchases.get(0).c());
            } else {
                AdPreferences.putBoolean2("is_vip", false);
            }
        }
    }

    /**
     * Builds the params from the given type and SKU ids; results come back only through the
     * supplied listener.
     */
    public void querySkuDetails(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.d();
        params.setSkusList(skuList);
        params.setType(skuType);
        SkuDetailsParams skuDetailsParams = params.a();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    /**
     * The acknowledgement response is ignored, so a failed acknowledgement is neither retried nor
     * reported here.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        }
    };

    /**
     * Sends an acknowledgement only when b() returns 1 and g() returns false, passing the
     * purchase's d() as the single parameter.
     */
    void acknowledgePurchase(Purchase purchase) {
        // 1: purchased state
        if (purchase.b() == 1 && !purchase.g()) {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.b();
            builder.a(purchase.d());
            AcknowledgePurchaseParams acknowledgeParams = builder.a();
            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
        }
    }

    public void queryPurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                // has_trail becomes true at the first record whose d() equals "month_0611", and
                // the loop stops there. A non-empty list with no match leaves has_trail untouched.
                // billingResult is not checked, so any null or empty list sets has_trail to false.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).d().equals("month_0611")) {
                            AdPreferences.putBoolean2("has_trail", true);
                            break;
                        }
                    }
                } else {
                    AdPreferences.putBoolean2("has_trail", false);
                }
            }
        });
    }

    /**
     * Builds flow params from a single SkuDetails and starts the purchase on the given activity.
     * The outcome is delivered to onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity, SkuDetails param) {
        BillingFlowParams.Builder builder = BillingFlowParams.j();
        builder.setSkuDetails(param);
        BillingFlowParams params = builder.a();
        billingClient.launchBillingFlow(activity, params);
    }
}
