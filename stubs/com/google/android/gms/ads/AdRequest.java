/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest) and its
 * Builder. The plain request carries nothing.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Error code of a request that cannot be served (here: an empty ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Answers a load on the main looper: onLoaded for a non-empty ad unit id, else the listener's
     * onAdFailedToLoad(code).
     */
    void serve(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    onLoaded.run();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
