/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams: b() newBuilder(); Builder a(token)
 * setPurchaseToken, a() build().
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String token;

    private AcknowledgePurchaseParams(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder a(String token) {
            this.token = token;
            return this;
        }

        public AcknowledgePurchaseParams a() {
            return new AcknowledgePurchaseParams(token);
        }
    }
}
