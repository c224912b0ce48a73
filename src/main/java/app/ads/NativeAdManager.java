package app.ads;

/**
 * The shared native ad, tried over the splash native ids. shown tells whether the held ad was
 * already shown; a new load clears it.
 */
public class NativeAdManager extends NativeAdLoader {
    private static NativeAdManager instance;
    public boolean shown;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    public void load(AdLoadCallback callback) {
        shown = false;
        super.load(callback);
    }

    public void markShown() {
        shown = true;
    }
}
