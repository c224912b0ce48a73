/*
 * Keeps one lazily created instance whose construction initializes MobileAds with the app id
 * stored in AdPreferences. loadNativeAd requests a unified native ad for a given ad unit id, with
 * video starting muted. Results reach callers only through the two listeners they pass in.
 */
package com.almevio.vpn.utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.almevio.vpn.base.BaseApplication;

import app.proxy.AdPreferences;

public class NativeAdManager {
    private static NativeAdManager instance;

    private NativeAdManager() {
        initAds();
    }

    public static NativeAdManager getInstance() {
        // The first call creates the instance and so initializes with whatever admob id is stored
        // at that moment. Later changes to the stored id do not re-initialize.
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    private void initAds() {
        MobileAds.initialize(BaseApplication.getInstance(), AdPreferences.getAdmobId());
    }

    public void loadNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdListener,
                             AdListener adListener, String id) {
        // Each call builds a new AdLoader and request; nothing is cached between calls.
        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), id);
        builder.forUnifiedNativeAd(unifiedNativeAdListener);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(adListener);
        // The AdRequest carries no extra settings. The unified listener receives a loaded ad,
        // while the AdListener receives failures and other ad events.
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
