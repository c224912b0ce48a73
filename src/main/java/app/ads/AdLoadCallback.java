package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Result of a load chain. Native loaders pass the loaded ad; InterstitialAdLoader passes null.
 */
public interface AdLoadCallback {
    void onAdLoaded(UnifiedNativeAd nativeAd);

    void onAdFailed();
}
