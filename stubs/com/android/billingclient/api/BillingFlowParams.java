/*
 * Stand-in for Play Billing's BillingFlowParams: j() newBuilder(); Builder setSkuDetails, a()
 * build().
 */
package com.android.billingclient.api;

/**
 * a() builds even without SkuDetails in this stub, unlike Play Billing, whose build throws
 * IllegalArgumentException.
 */
public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
