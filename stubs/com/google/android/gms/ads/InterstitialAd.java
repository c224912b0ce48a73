/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.InterstitialAd),
 * under the obfuscated names the app calls: a(String) sets the ad unit id, a(AdListener) the
 * listener, a(AdRequest) loads. The load answers on the main looper: a non-empty id loads
 * (listener d(), then isLoaded()), an empty one fails (listener a(code)). show() of a loaded ad
 * marks it shown; a shown ad is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (loaded) {
                    adListener.d();
                } else {
                    adListener.a(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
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
