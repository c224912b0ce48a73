/*
 * Stand-in for Play Billing's SkuDetails, one catalogue product: a() getFreeTrialPeriod(), b()
 * getIntroductoryPrice(), c() getPrice(), d() getPriceAmountMicros(), e() getSku().
 */
package com.android.billingclient.api;

/**
 * Built here from plain fields, unlike Play Billing's SkuDetails, which is parsed from the store's
 * JSON.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String freeTrialPeriod;
    private final String introductoryPrice;

    SkuDetails(String sku, String price, long priceMicros, String freeTrialPeriod, String introductoryPrice) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
        this.freeTrialPeriod = freeTrialPeriod;
        this.introductoryPrice = introductoryPrice;
    }

    public String a() {
        return freeTrialPeriod;
    }

    public String b() {
        return introductoryPrice;
    }

    public String c() {
        return price;
    }

    public long d() {
        return priceMicros;
    }

    public String e() {
        return sku;
    }
}
