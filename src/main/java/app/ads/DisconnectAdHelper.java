/*
 * Keeps a single disconnect interstitial loader, built on the first getInstance call. Its only own
 * code reads the ids from AdPreferences; the loading comes from InterstitialAdLoader.
 */
package app.ads;

import app.proxy.AdPreferences;

/**
 * The disconnect interstitial, tried over disconnected_in_id.
 */
public class DisconnectAdHelper extends InterstitialAdLoader {
    private static DisconnectAdHelper instance;

    public static DisconnectAdHelper getInstance() {
        if (instance == null) {
            instance = new DisconnectAdHelper();
        }
        return instance;
    }

    @Override
    protected String getIds() {
        return AdPreferences.getDisconnectedInId();
    }
}
