package app.ads;

import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.utils.NativeAdHelper;

import app.proxy.AdPreferences;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Single shared instance per class (each holder subclass has its own), so the loading flag and the
 * interstitialAd field are shared by every caller of that class.
 */
public class InterstitialAdLoader {
    private static InterstitialAdLoader instance;
    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public boolean loading;
    protected InterstitialAdLoader() {
    }
    public static InterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialAdLoader();
        }
        return instance;
    }

    /** JSON array of the ad unit ids to try; subclasses name their own list. */
    protected String getIds() {
        return AdPreferences.getSplashInId();
    }

    public boolean hasAd() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void load(AdLoadCallback callback) {
        // A call made while a chain of attempts is still running is dropped, and its callback is
        // never called.
        if (loading)return;
        loading=true;
        try {
            // LinkedHashSet drops repeated ids but keeps their configured order. For example,
            // ["a","b","a"] is tried as a, then b.
            LinkedHashSet<String> set=new LinkedHashSet<>();
            JSONArray array=new JSONArray(getIds());
            if (array.length()<=0){
                array.put(0,"YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID");
            }
            for (int i = 0; i < array.length(); i++) {
                set.add((String)array.get(i));
            }
            Iterator<String> iterator=set.iterator();
            if (iterator.hasNext()){
                loadAd(callback,iterator.next(),iterator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loading=false;
            if (callback!=null){
                callback.onAdFailed();
            }
        }
    }

    // Tries the ad unit ids one after another until one of them loads
    private void loadAd(AdLoadCallback callback, String id,Iterator<String> iterator){
        // Each attempt builds a fresh object on the activity current at that moment, so
        // interstitialAd always holds the latest attempt.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(BaseApplication.getInstance().activityTracker.currentActivity);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // loading is cleared after the last id has been tried here, when onAdLoaded runs,
                // or when the id list does not parse.
                if (iterator.hasNext()){
                    loadAd(callback,iterator.next(),iterator);
                }else {
                    loading=false;
                    if (callback!=null){
                        callback.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loading=false;
                if (callback!=null){
                    // The loaded ad is not passed along. Callers read it from interstitialAd.
                    callback.onAdLoaded(null);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                NativeAdHelper.incrementClickCount();
            }
        });
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
