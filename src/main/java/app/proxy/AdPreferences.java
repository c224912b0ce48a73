package app.proxy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over the "vpn_preference" file. application must be assigned before any call, or
 * getSharedPreferences throws NullPointerException.
 */
public class AdPreferences {
    public static Application application;
    /**
     * Holds a JSON array of interstitial ad unit ids. "[]" makes InterstitialAdLoader fall back to
     * its built-in id.
     */
    public static String getSplashInId(){
        return getString2("splash_in_id", "[]");
    }

    /**
     * Reading a key with a different type than it was written with throws ClassCastException, so
     * each key must stay on one get/put pair.
     */
    public static long getLong2(String key, long defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * commit writes synchronously and blocks the calling thread, unlike the apply used in
     * ProxyAppManager.
     */
    public static void putLong2(String key, long defaultValue) {
        application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putLong(key, defaultValue)
                .commit();
    }

    public static void setConPageAdIdFacebook(String s) {
        putString2("con_page_ad_id_facebook", s);
    }

    /**
     * This default is a single id string, not a JSON array. The same holds for getHomeAdId and
     * getConPageAdBaId.
     */
    public static String getAdmobId(){
        return getString2("admob_id", "YOUR_ADMOB_APP_ID");
    }


    public static void setConPageBackAdId(String conPageBackAdId) {
        putString2("con_page_back_ad_id", conPageBackAdId);
    }

    /**
     * Writes connected_na_id whatever the parameter is called. Several setters here have parameter
     * names unrelated to their key.
     */
    public static void setConnectedNaId(String conPageBackAdId) {
        putString2("connected_na_id", conPageBackAdId);
    }

    public static boolean isAllowProxySelf(){
        return getBoolean2("allow_proxy_self", true);
    }

    public static String getConPageAdBaId() {
        return getString2("con_page_ad_ba_id", "YOUR_CON_PAGE_BA_AD_UNIT_ID");
    }

    public static String getConPageAdId() {
        return getString2("con_page_ad_id", "[]");
    }

    public static String getConPageAdIdFacebook() {
        return getString2("con_page_ad_id_facebook", "[]");
    }

    public static String getConPageBackAdId() {
        return getString2("con_page_back_ad_id", "[]");
    }

    /**
     * Same file and commit as putString2, just written out inline.
     */
    public static void setReliveNaId(String givenUrl){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_na_id",givenUrl)
                .commit();
    }

    public static void setReliveNaIdFacebook(String givenUrl){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_na_id_facebook",givenUrl)
                .commit();
    }
    public static void setReliveInId(String givenUrl){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_in_id",givenUrl)
                .commit();
    }


    public static String getConnectedNaIdFacebook() {
        return getString2("connected_na_id_facebook", "[]");
    }

    public static void setSplashId(String splashId) {
        putString2( "splash_id", splashId);
    }

    public static void setSplashInId(String splashId) {
        putString2( "splash_in_id", splashId);
    }


    public static String getHomeAdId() {
        return getString2("home_ad_id", "YOUR_HOME_AD_UNIT_ID");
    }

    public static int getInitAppCount() {
        return getInt2("init_app_count", 0);
    }

    public static String getReliveNaId() {
        return getString2("relive_na_id", "[]");
    }

    public static String getReliveInId() {
        return getString2("relive_in_id", "[]");
    }

    public static int getRetryCount() {
        return getInt2( "retry_count", 10);
    }

    public static int getSkipAdTime() {
        return getInt2("skip_ad_time", 4);
    }

    public static int getSkipAdTimeSplash() {
        return getInt2("skip_ad_time_splash", 4);
    }

    /**
     * Defaults differ in scale: 8500 here, 15 * 1000 = 15000 for connected_ad_wait_time and 25 for
     * connect_wait_time. Each key keeps whatever unit its setter was given.
     */
    public static int getSplashAdWaitTime() {
        return getInt2("splash_ad_wait_time", 8500);
    }

    /**
     * JSON array of native ad unit ids read by NativeAdLoader. "[]" means its fallback id is used.
     */
    public static String getSplashId() {
        return getString2("splash_id", "[]");
    }

    public static int getInt2(String key, int defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void putInt2(String key, int defaultValue) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, defaultValue).commit();
    }

    /**
     * Returns 0 until setAdClickCountCurrent stores a value. getAdClickCount separately defaults
     * to 5.
     */
    public static int getAdClickCountCurrent() {
        return getInt2("ad_click_count_current", 0);
    }

    public static void setConPageAdBaId(String adPageBody) {
        putString2("con_page_ad_ba_id", adPageBody);
    }

    public static void setConnectWaitTime(int waitSeconds) {
        putInt2("connect_wait_time", waitSeconds);
    }

    public static void setConnectedAdWaitTime(int selfAdStatus) {
        putInt2("connected_ad_wait_time", selfAdStatus);
    }

    public static void setConnectedNaIdFacebook(String facebookSplashIds) {
        putString2("connected_na_id_facebook", facebookSplashIds);
    }

    public static void setDisconnectedNaId(String vpnStatus) {
        putString2("disconnected_na_id", vpnStatus);
    }

    public static void setDisconnectedInId(String vpnStatus) {
        putString2("disconnected_in_id", vpnStatus);
    }

    public static void setDisconnectedNaIdFacebook(String disconReliveAdStatus) {
        putString2("disconnected_na_id_facebook", disconReliveAdStatus);
    }

    public static void setHomeAdId(String json) {
        putString2("home_ad_id", json);
    }

    public static int getConnectWaitTime() {
        return getInt2("connect_wait_time", 25);
    }

    public static int getConnectedAdWaitTime() {
        return getInt2( "connected_ad_wait_time", 15 * 1000);
    }

    public static String getConnectedNaId() {
        return getString2("connected_na_id", "[]");
    }

    public static void setSelfAdUrl(String disconPageExitBackAdBody) {
        putString2("self_ad_url", disconPageExitBackAdBody);
    }

    public static String getDisconnectedNaId() {
        return getString2( "disconnected_na_id", "[]");
    }

    public static String getDisconnectedInId() {
        return getString2( "disconnected_in_id", "[]");
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putString2(String key, String defaultValue) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString(key, defaultValue).commit();
    }


    public static void setAdShowCount(int waitIncreaseUrl) {
        putInt2("ad_show_count", waitIncreaseUrl);
    }

    public static void setAdShowCountCurrent(int pickDisconnectedInIndex) {
        putInt2( "ad_show_count_current", pickDisconnectedInIndex);
    }

    public static int getAdShowCount() {
        return getInt2( "ad_show_count", 20);
    }

    /**
     * Returns 0 until set, while ad_show_count defaults to 20.
     */
    public static int getAdShowCountCurrent() {
        return getInt2( "ad_show_count_current", 0);
    }

    public static void setInitAppCount(int count) {
        putInt2( "init_app_count", count);
    }

    public static void setNativeAdLayout(int count) {
        putInt2( "native_ad_layout", count);
    }

    public static void setRetryCount(int count) {
        putInt2( "retry_count", count);
    }

    public static void setSelfAdShowCount(int selfAdShowCount) {
        putInt2( "self_ad_show_count", selfAdShowCount);
    }

    public static void setSelfAdShowCountCurrent(int selfAdWaitTime) {
        putInt2( "self_ad_show_count_current", selfAdWaitTime);
    }

    public static void setSkipAdTime(int url) {
        putInt2( "skip_ad_time", url);
    }

    public static void setSkipAdTimeSplash(int url) {
        putInt2( "skip_ad_time_splash", url);
    }

    public static void setSplashAdWaitTime(int waitTime) {
        putInt2("splash_ad_wait_time", waitTime);
    }

    public static String getString2(String key, String defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putBoolean2(String key, boolean defaultValue) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, defaultValue).commit();
    }

    public static void setChinaIp(boolean s) {
        putBoolean2( "china_ip", s);
    }

    public static void setAdCanBack(boolean s) {
        putBoolean2( "ad_can_back", s);
    }

    public static void setAllowProxySelf(boolean allowProxySelf) {
        putBoolean2( "allow_proxy_self", allowProxySelf);
    }

    public static void setAdmobId(String selfAdWaitTime) {
        putString2( "admob_id", selfAdWaitTime);
    }

    public static void setConPageAdId(String selfAdWaitTime) {
        putString2( "con_page_ad_id", selfAdWaitTime);
    }

    /**
     * Returns 0 when never set. setAdClearTime stores a long, so this key must be read only
     * through getLong2.
     */
    public static long getAdClearTime() {
        return getLong2("ad_clear_time", 0);
    }

    public static void setAdClickCountCurrent(int incrementAndGet) {
        putInt2( "ad_click_count_current", incrementAndGet);
    }

    public static void setAdClearTime(long currentTimeMillis) {
        putLong2( "ad_clear_time", currentTimeMillis);
    }

    public static int getAdClickCount() {
        return getInt2("ad_click_count", 5);
    }

    public static void setAdClickCount(int adClickCount) {
        putInt2( "ad_click_count", adClickCount);
    }

    /**
     * Stored as a long, so reading it with getInt2 would throw ClassCastException.
     */
    public static void setSelfAdClearTime(long aLong) {
        putLong2( "self_ad_clear_time", aLong);
    }

}
