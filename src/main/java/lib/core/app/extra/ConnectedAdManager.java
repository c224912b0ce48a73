package lib.core.app.extra;

import app.ads.InterstitialAdLoader;

/**
 * The connected interstitial, loaded before the connect result page, tried over the splash
 * interstitial ids.
 */
public class ConnectedAdManager extends InterstitialAdLoader {
    private static ConnectedAdManager instance;

    public static ConnectedAdManager getInstance() {
        if (instance == null) {
            instance = new ConnectedAdManager();
        }
        return instance;
    }
}
