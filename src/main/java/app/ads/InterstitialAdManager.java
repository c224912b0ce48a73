package app.ads;

import app.proxy.AdPreferences;

/**
 * The relive native ad (despite the name, a native ad), tried over relive_na_id.
 */
public class InterstitialAdManager extends NativeAdLoader {
    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getReliveNaId();
    }
}
