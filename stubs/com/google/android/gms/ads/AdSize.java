/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize); a(Context, width)
 * stands for the adaptive banner size of that width in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize a(Context context, int width) {
        return new AdSize();
    }
}
