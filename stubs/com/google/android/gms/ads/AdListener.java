/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener), a
 * plain class with empty methods that listeners override.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
