/*
 * Stand-in for Meta Audience Network (com.facebook.ads.AudienceNetworkAds), an ad service that is
 * not rebuilt: initialize only records that it ran.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
