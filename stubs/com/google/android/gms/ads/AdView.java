/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView). loadAd
 * answers on the main looper: a non-empty ad unit id loads (listener onAdLoaded()), an empty one
 * fails (listener onAdFailedToLoad(code)). A click on the view reports onAdClicked(). pause() and
 * resume() have nothing to do here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        request.serve(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    public boolean performClick() {
        adListener.onAdClicked();
        return super.performClick();
    }

    public void pause() {
    }

    public void resume() {
    }
}
