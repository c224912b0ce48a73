/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.InterstitialAd),
 * under the obfuscated names the app calls: a(String) sets the ad unit id, a(AdListener) the
 * listener, a(AdRequest) loads. The load answers on the main looper: a non-empty id loads
 * (listener d(), then isLoaded()), an empty one fails (listener a(code)). show() of a loaded ad
 * marks it shown; a shown ad is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;
    public boolean shown;

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(AdRequest request) {
        request.serve(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.d();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show() {
        if (isLoaded()) {
            shown = true;
        }
    }
}
