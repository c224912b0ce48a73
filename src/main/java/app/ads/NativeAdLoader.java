/*
 * Loads one native ad by trying a list of ad unit ids in turn. load parses the JSON array from
 * getIds, removes duplicates while keeping their order through a LinkedHashSet, and passes the
 * first id and the shared iterator to loadAd. Each failure callback takes the next id from that
 * same iterator. A success is kept for hasAd and getNativeAd and passed to onAdLoaded. When the
 * ids run out, or the list can't be read, the callback gets onAdFailed.
 */
package app.ads;

import com.almevio.vpn.utils.NativeAdHelper;
import com.almevio.vpn.utils.NativeAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.proxy.AdPreferences;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;

public class NativeAdLoader {
    /**
     * Stays null until the first success; each later success replaces it, and nothing in this
     * class clears it.
     */
    private UnifiedNativeAd nativeAd;

    /** JSON array of the ad unit ids to try; subclasses name their own list. */
    protected String getIds() {
        return AdPreferences.getSplashId();
    }

    public boolean hasAd() {
        return nativeAd != null;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * There is no in-progress flag here, so every call starts its own chain over the ids from
     * getIds.
     */
    public void load(final AdLoadCallback callback) {
        try {
            LinkedHashSet<String> set=new LinkedHashSet<>();
            JSONArray array=new JSONArray(getIds());
            // An empty array, such as the "[]" default from AdPreferences, gets a placeholder id
            // so the chain has one id to try.
            if (array.length()<=0){
                array.put(0,"YOUR_SPLASH_NATIVE_AD_UNIT_ID");
            }
            for (int i = 0; i < array.length(); i++) {
                // The cast needs every entry to be a string; a number entry throws
                // ClassCastException, which the catch below turns into onAdFailed. Duplicates
                // collapse, so ["a","b","a"] is tried as a, then b.
                set.add((String)array.get(i));
            }
            Iterator<String> iterator=set.iterator();
            if (iterator.hasNext()){
                loadAd(callback,iterator.next(),iterator);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null){
                callback.onAdFailed();
            }
        }
    }

    // Tries the ad unit ids one after another until one of them loads
    private void loadAd(AdLoadCallback callback, String id,Iterator<String> iterator){
        NativeAdManager.getInstance().loadNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                NativeAdLoader.this.nativeAd = nativeAd;
                if (callback!=null){
                    callback.onAdLoaded(nativeAd);
                }
            }
        }, new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Because the iterator is shared across the calls, each failure moves it on by
                // one: with ids a and b, a failure on a loads b, and a failure on b ends the
                // chain.
                if (iterator.hasNext()){
                    loadAd(callback,iterator.next(),iterator);
                }else {
                    if (callback!=null){
                        callback.onAdFailed();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                NativeAdHelper.incrementClickCount();
            }
        },id);
    }
}
