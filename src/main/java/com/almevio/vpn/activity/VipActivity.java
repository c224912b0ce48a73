/*
 * Shows the subscription offer page: on creation it asks the shared data manager to query
 * purchases and purchase history, registers for EventBus purchase results, wires the three buttons
 * and, if billing is ready, requests details for three subscription products. The details callback
 * hands the list to showProducts, which keeps the monthly and yearly SkuDetails in fields and
 * fills the price texts. A plan button can only start a purchase once its SkuDetails has arrived,
 * so clicks before that do nothing. A purchase event with response code 0 opens the success page
 * and closes this one.
 */
package com.almevio.vpn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.proxy.core.event.BillingResultEvent;
import app.proxy.AdPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by showProducts from the entry whose e() equals year_0611; it stays null until details
     * arrive, which keeps the yearly button inert.
     */
    private SkuDetails yearProduct;
    /**
     * Set by showProducts from the entry whose e() equals month_0611; while null the monthly
     * button does nothing.
     */
    private SkuDetails monthProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        BaseApplication.getInstance().getDataManager().queryPurchases();
        BaseApplication.getInstance().getDataManager().queryPurchaseHistory();
        // Listen to the purchase event, because purchase feedback comes through EventBus
        EventBus.getDefault().register(this);
        // Ui binding operation
        this.bindClickListeners();
        // Price query
        this.queryProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus keeps no reference to a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Add a button monitor to a click event
     */
    private void bindClickListeners() {
        this.findViewById(R.id.month_layout).setOnClickListener(this);
        this.findViewById(R.id.year_layout).setOnClickListener(this);
        this.findViewById(R.id.close).setOnClickListener(this);
    }


    /**
     * When billingReady is false nothing is requested and this method makes no second attempt, so
     * prices and both purchase buttons stay inactive for this page's lifetime.
     */
    private void queryProducts() {
        // Only when the billing client is ready
        if (BaseApplication.getInstance().getDataManager().billingReady) {
            // Subscription product ids
            List<String> skuList2 = new ArrayList<>();
            skuList2.add("month_0611");
            skuList2.add("year_0611");
            // This id only supplies a price string for the yearly subtitle; its details are never
            // kept for purchase.
            skuList2.add("year_1month_0611");

            // The response listener is the only path that fills the product fields and the price
            // texts.
            BaseApplication.getInstance().getDataManager().querySkuDetails("subs",
                    skuList2, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                            // Prices are shown only when a() is 0 and the list holds at least one
                            // entry; otherwise the layout's own text stays.
                            if (billingResult.a() == 0 && list != null && list.size() > 0) {
                                // Update the UI with the queried prices
                                VipActivity.this.showProducts(list);
                            }

                        }
                    });
        }
    }


    /**
     * Starts the purchase of the monthly or yearly subscription, or closes the page
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.month_layout) {
            if (this.monthProduct != null) {
                BaseApplication.getInstance().getDataManager().launchBillingFlow(this, this.monthProduct);
            }
        } else if (v.getId() == R.id.year_layout) {
            if (this.yearProduct != null) {
                BaseApplication.getInstance().getDataManager().launchBillingFlow(this, this.yearProduct);
            }
        } else if (v.getId() == R.id.close) {
            finish();
        }
    }


    /**
     * Listening to the subscription success event and jump to a success reminder page
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(BillingResultEvent event) {
        // Any other response code leaves the user on this page to try again or close it.
        if (event.responseCode == 0) {
            // Jump to subscription success page
            Intent intent = new Intent(VipActivity.this, VipSuccessActivity.class);
            this.startActivity(intent);
            finish();
        }

    }

    /**
     * Price data binding
     */
    private void showProducts(List<SkuDetails> skuDetailsList) {
        // Product Details
        String priceMonth = "";
        long priceMonthLong = 0;
        String priceYear = "";
        String priceYear1Month = "";
        String freeTrialPeriod = "";
        long priceYearLong = 0;
        String price3Days = "";

        // Each entry is matched by comparing e() with the three ids; an id absent from the list
        // leaves its strings empty and its long at 0.
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).e().equals("month_0611")) {
                this.monthProduct = skuDetailsList.get(i);
                priceMonth = skuDetailsList.get(i).c();
                priceMonthLong = skuDetailsList.get(i).d();
                // For the month entry c() gives the shown price, d() the number used in the saving
                // figure, and b() and a() feed the trial wording below.
                price3Days = skuDetailsList.get(i).b();
                freeTrialPeriod = skuDetailsList.get(i).a();
            } else if (skuDetailsList.get(i).e().equals("year_0611")) {
                this.yearProduct = skuDetailsList.get(i);
                priceYear = skuDetailsList.get(i).c();
                priceYearLong = skuDetailsList.get(i).d();
            } else if (skuDetailsList.get(i).e().equals("year_1month_0611")) {
                priceYear1Month = skuDetailsList.get(i).c();
            }
        }

        TextView monthTitle1 = this.findViewById(R.id.month_title_1);
        TextView monthTitle2 = this.findViewById(R.id.month_title_2);
        TextView monthPrice = this.findViewById(R.id.month_price);
        // When has_trail is true the plain renewing month plan is shown; otherwise the trial
        // wording is used, with priceMonth inserted into the second title.
        if (AdPreferences.getBoolean2("has_trail", false)) {
            monthTitle1.setText("1 Month");
            monthTitle2.setText("Automatically renew");
            monthPrice.setText(priceMonth);
        } else {
            monthTitle1.setText(R.string.month_free_trail_title);
            monthTitle2.setText(String.format(this.getString(R.string.month_free_trail_title2), priceMonth));
            if (TextUtils.isEmpty(freeTrialPeriod)) {
                // Without a free trial period the price is shown instead
                monthPrice.setText(price3Days);
            } else {
                monthPrice.setText("Free");
            }

        }

        // Entered whenever at least two details came back, whichever two ids they are.
        if (skuDetailsList.size() >= 2) {
            // Integer percent that one twelfth of the yearly d() makes of the monthly d(),
            // truncated at each division: with 120000000 and 20000000, 120000000 / 12 * 100 /
            // 20000000 gives 50.
            int savePercent = (int) ((priceYearLong / 12 * 100) / priceMonthLong);
            TextView yearTitle2 = this.findViewById(R.id.year_title_2);
            TextView yearPrice = this.findViewById(R.id.year_price);
            yearTitle2.setText(String.format(this.getString(R.string.year_free_trail_title2), priceYear1Month));
            yearPrice.setText(priceYear);
            SpannableStringBuilder style = new SpannableStringBuilder(String.format(this.getString(R.string.save), savePercent + "%"));
            // Colours the formatted save text from offset 8 to its end.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#26B658")), 8, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView yearTitle1 = this.findViewById(R.id.year_title_1);
            yearTitle1.setText(style);
        }
    }

}
