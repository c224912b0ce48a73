/*
 * Same shape as the disconnect helper, but for the relive interstitial: one instance built on
 * first use, whose getIds reads the relive interstitial ids from AdPreferences.
 */
package app.ads;

import app.proxy.AdPreferences;

/**
 * The relive interstitial, tried over relive_in_id.
 */
public class ReliveAdHelper extends InterstitialAdLoader {
    private static ReliveAdHelper instance;

    public static ReliveAdHelper getInstance() {
        if (instance == null) {
            instance = new ReliveAdHelper();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getReliveInId();
    }
}
