/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.InterstitialAd).
 * The load answers on the main looper: a non-empty id loads (listener onAdLoaded(), then
 * isLoaded()), an empty one fails (listener onAdFailedToLoad(code)). show() of a loaded ad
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

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.serve(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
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
