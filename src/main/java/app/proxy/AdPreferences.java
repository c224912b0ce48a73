/*
 * Stores ad settings and counters as key-value pairs in one private SharedPreferences file,
 * reached through the static application field. Every getter goes through getString2, getInt2,
 * getLong2 or getBoolean2, which return the given default when a key is absent. Every setter
 * writes with commit, so the value is on disk before the setter returns. Ad unit id lists are kept
 * as JSON array strings and default to "[]", an empty array that the loaders in app.ads replace
 * with a placeholder id.
 */
package app.proxy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    /**
     * Must be set before any method here runs, since each one calls getSharedPreferences on it.
     */
    public static Application application;
    /**
     * Holds the JSON array text that InterstitialAdLoader.getIds parses.
     */
    public static String getSplashInId(){
        return getString2("splash_in_id", "[]");
    }

    /**
     * SharedPreferences throws ClassCastException when a key is read as a type other than the one
     * it was stored with. So each key must keep one type for every read and write; ad_clear_time
     * and self_ad_clear_time are longs.
     */
    public static long getLong2(String key, long defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * commit blocks the calling thread until the file is written, unlike apply; its boolean result
     * is not checked here.
     */
    public static void putLong2(String key, long value) {
        application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .commit();
    }

    public static void setConPageAdIdFacebook(String conPageAdIdFacebook) {
        putString2("con_page_ad_id_facebook", conPageAdIdFacebook);
    }

    /**
     * This key holds a single plain id rather than a JSON array, so its default is a placeholder
     * string, not "[]"; the same holds for con_page_ad_ba_id and home_ad_id.
     */
    public static String getAdmobId(){
        return getString2("admob_id", "YOUR_ADMOB_APP_ID");
    }


    public static void setConPageBackAdId(String conPageBackAdId) {
        putString2("con_page_back_ad_id", conPageBackAdId);
    }

    public static void setConnectedNaId(String connectedNaId) {
        putString2("connected_na_id", connectedNaId);
    }

    /**
     * One of the few boolean keys, and it defaults to true when never written.
     */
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
     * Writes the same file, key style and commit as putString2, only spelled out inline; the two
     * setters after it do the same.
     */
    public static void setReliveNaId(String reliveNaId){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_na_id",reliveNaId)
                .commit();
    }

    public static void setReliveNaIdFacebook(String reliveNaIdFacebook){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_na_id_facebook",reliveNaIdFacebook)
                .commit();
    }
    public static void setReliveInId(String reliveInId){
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString("relive_in_id",reliveInId)
                .commit();
    }


    public static String getConnectedNaIdFacebook() {
        return getString2("connected_na_id_facebook", "[]");
    }

    public static void setSplashId(String splashId) {
        putString2( "splash_id", splashId);
    }

    public static void setSplashInId(String splashInId) {
        putString2( "splash_in_id", splashInId);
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

    /**
     * Returns 10 until setRetryCount stores a value.
     */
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
     * Timing values are plain ints stored exactly as given. This class converts no units and
     * checks no ranges, so readers and writers must agree on the unit.
     */
    public static int getSplashAdWaitTime() {
        return getInt2("splash_ad_wait_time", 8500);
    }

    /**
     * Read by NativeAdLoader.getIds; setSplashId should store a JSON array string such as
     * ["id1","id2"] so that getIds can parse it.
     */
    public static String getSplashId() {
        return getString2("splash_id", "[]");
    }

    /**
     * All int reads go through here, so each int getter returns its default until the matching
     * setter has run once.
     */
    public static int getInt2(String key, int defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void putInt2(String key, int value) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value).commit();
    }

    /**
     * The click counters start at 0 for ad_click_count_current and 5 for ad_click_count. This
     * class only stores them and never compares them.
     */
    public static int getAdClickCountCurrent() {
        return getInt2("ad_click_count_current", 0);
    }

    public static void setConPageAdBaId(String conPageAdBaId) {
        putString2("con_page_ad_ba_id", conPageAdBaId);
    }

    public static void setConnectWaitTime(int waitSeconds) {
        putInt2("connect_wait_time", waitSeconds);
    }

    public static void setConnectedAdWaitTime(int waitTime) {
        putInt2("connected_ad_wait_time", waitTime);
    }

    public static void setConnectedNaIdFacebook(String connectedNaIdFacebook) {
        putString2("connected_na_id_facebook", connectedNaIdFacebook);
    }

    public static void setDisconnectedNaId(String disconnectedNaId) {
        putString2("disconnected_na_id", disconnectedNaId);
    }

    public static void setDisconnectedInId(String disconnectedInId) {
        putString2("disconnected_in_id", disconnectedInId);
    }

    public static void setDisconnectedNaIdFacebook(String disconnectedNaIdFacebook) {
        putString2("disconnected_na_id_facebook", disconnectedNaIdFacebook);
    }

    public static void setHomeAdId(String homeAdId) {
        putString2("home_ad_id", homeAdId);
    }

    public static int getConnectWaitTime() {
        return getInt2("connect_wait_time", 25);
    }

    /**
     * The default is 15 * 1000, that is 15000, when the key is unset.
     */
    public static int getConnectedAdWaitTime() {
        return getInt2( "connected_ad_wait_time", 15 * 1000);
    }

    public static String getConnectedNaId() {
        return getString2("connected_na_id", "[]");
    }

    public static void setSelfAdUrl(String selfAdUrl) {
        putString2("self_ad_url", selfAdUrl);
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

    /**
     * With SharedPreferences, putString with null removes the key, so the next read returns the
     * getter's default again.
     */
    public static void putString2(String key, String value) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value).commit();
    }


    public static void setAdShowCount(int adShowCount) {
        putInt2("ad_show_count", adShowCount);
    }

    public static void setAdShowCountCurrent(int adShowCountCurrent) {
        putInt2( "ad_show_count_current", adShowCountCurrent);
    }

    /**
     * ad_show_count defaults to 20 and ad_show_count_current to 0. Both are stored ints with no
     * increment helper here, so callers must read, change and write them back.
     */
    public static int getAdShowCount() {
        return getInt2( "ad_show_count", 20);
    }

    public static int getAdShowCountCurrent() {
        return getInt2( "ad_show_count_current", 0);
    }

    /**
     * Stores the count it is given as is; nothing here increments it.
     */
    public static void setInitAppCount(int count) {
        putInt2( "init_app_count", count);
    }

    public static void setNativeAdLayout(int nativeAdLayout) {
        putInt2( "native_ad_layout", nativeAdLayout);
    }

    public static void setRetryCount(int count) {
        putInt2( "retry_count", count);
    }

    public static void setSelfAdShowCount(int selfAdShowCount) {
        putInt2( "self_ad_show_count", selfAdShowCount);
    }

    public static void setSelfAdShowCountCurrent(int selfAdShowCountCurrent) {
        putInt2( "self_ad_show_count_current", selfAdShowCountCurrent);
    }

    public static void setSkipAdTime(int skipAdTime) {
        putInt2( "skip_ad_time", skipAdTime);
    }

    public static void setSkipAdTimeSplash(int skipAdTimeSplash) {
        putInt2( "skip_ad_time_splash", skipAdTimeSplash);
    }

    public static void setSplashAdWaitTime(int waitTime) {
        putInt2("splash_ad_wait_time", waitTime);
    }

    public static String getString2(String key, String defaultValue) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putBoolean2(String key, boolean value) {
        application
                .getSharedPreferences("vpn_preference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value).commit();
    }

    public static void setChinaIp(boolean chinaIp) {
        putBoolean2( "china_ip", chinaIp);
    }

    public static void setAdCanBack(boolean adCanBack) {
        putBoolean2( "ad_can_back", adCanBack);
    }

    public static void setAllowProxySelf(boolean allowProxySelf) {
        putBoolean2( "allow_proxy_self", allowProxySelf);
    }

    public static void setAdmobId(String admobId) {
        putString2( "admob_id", admobId);
    }

    public static void setConPageAdId(String conPageAdId) {
        putString2( "con_page_ad_id", conPageAdId);
    }

    /**
     * Returns 0 until setAdClearTime stores a value. It is read with getLong2, so it must only be
     * written with putLong2.
     */
    public static long getAdClearTime() {
        return getLong2("ad_clear_time", 0);
    }

    public static void setAdClickCountCurrent(int adClickCountCurrent) {
        putInt2( "ad_click_count_current", adClickCountCurrent);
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
     * Stored as a long, so any read of this key must use getLong2.
     */
    public static void setSelfAdClearTime(long selfAdClearTime) {
        putLong2( "self_ad_clear_time", selfAdClearTime);
    }

}
