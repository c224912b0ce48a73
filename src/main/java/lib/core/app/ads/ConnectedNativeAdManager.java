package lib.core.app.ads;

import app.ads.NativeAdLoader;
import app.proxy.AdPreferences;

/**
 * The connected native ad, loaded before the connect result page, tried over connected_na_id.
 */
public class ConnectedNativeAdManager extends NativeAdLoader {
    private static ConnectedNativeAdManager instance;

    public static ConnectedNativeAdManager getInstance() {
        if (instance == null) {
            instance = new ConnectedNativeAdManager();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getConnectedNaId();
    }
}
