/*
 * A single NativeAdLoader, created on the first getInstance call. Its only own code reads its ids
 * through AdPreferences.getDisconnectedNaId.
 */
package app.ads;

import app.proxy.AdPreferences;

/**
 * The disconnect native ad, tried over disconnected_na_id.
 */
public class ReliveAdManager extends NativeAdLoader {
    private static ReliveAdManager instance;

    public static ReliveAdManager getInstance() {
        if (instance == null) {
            instance = new ReliveAdManager();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getDisconnectedNaId();
    }
}
