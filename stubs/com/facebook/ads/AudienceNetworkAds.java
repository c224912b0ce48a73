/*
 * Stand-in for Meta Audience Network (com.facebook.ads.AudienceNetworkAds), an ad service that is
 * not rebuilt: there is nothing to initialize.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
