/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize): the adaptive banner
 * size of a width in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
