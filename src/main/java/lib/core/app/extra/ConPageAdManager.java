/*
 * One interstitial loader for the connect page, made on the first getInstance call. Its own code
 * only supplies ids, read from AdPreferences.getConPageAdId, to InterstitialAdLoader.
 */
package lib.core.app.extra;

import app.ads.InterstitialAdLoader;
import app.proxy.AdPreferences;

/**
 * The connect-page interstitial, preloaded after a connect, tried over con_page_ad_id.
 */
public class ConPageAdManager extends InterstitialAdLoader {
    private static ConPageAdManager instance;

    public static ConPageAdManager getInstance() {
        if (instance == null) {
            instance = new ConPageAdManager();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getConPageAdId();
    }
}
