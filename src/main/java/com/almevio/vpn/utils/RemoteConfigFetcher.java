/*
 * Fetches a JSON configuration by HTTP POST on a background thread and writes its fields into
 * AdPreferences, using defaults for missing keys. The URL comes from the "config_api_url" system
 * property or a built-in default. A non-success status or an IOException triggers one retry
 * against the same URL, and the final outcome is logged as a "requestcloud" event. Scalar and
 * plain-string fields are written on every successful fetch, so an absent key resets that setting
 * to its default. ID arrays are written only when present.
 */
package com.almevio.vpn.utils;

import android.text.TextUtils;

import com.almevio.vpn.base.BaseApplication;

import app.proxy.AdPreferences;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigFetcher {

    /**
     * Each call starts a separate thread with its own retry counter, so overlapping calls run
     * independently.
     */
    public void fetchRemoteConfig() {
        new Thread() {
            // Starts at 0. The checks allow exactly one retry, so each thread makes at most two
            // requests.
            private int retryCount;

            // The retry recurses rather than loops; with the counter capped at 1, the depth is at
            // most two.
            private void requestConfig(String remoteConfigUrl) {
                OkHttpClient client = new OkHttpClient();
                // The POST carries an empty form body, so no parameters are sent.
                FormBody requestParam = new FormBody.Builder().build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(remoteConfigUrl);
                requestBuilder.post(requestParam);
                Request request = requestBuilder.build();
                try {
                    Response response = client.newCall(request).execute();
                    // Only a 2xx status counts as success. The whole body is read as a string and
                    // applied before the success event is logged; applyRemoteConfig catches its
                    // own exceptions, so they do not stop the event.
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        applyRemoteConfig(json);
                        // The logged value is the country code, the literal "null" and "true", for
                        // example "US,null,true".
                        AnalyticsLogger.logEvent("requestcloud", "mix", AppUtils.getCountryCode() + ",null,true");
                    } else if (retryCount < 1) {
                        // The failed response is closed before retrying so its connection is
                        // released.
                        response.close();
                        ++retryCount;
                        // The retry repeats the same property lookup, so it targets the same URL
                        // as the first attempt.
                        requestConfig(System.getProperty("config_api_url", "https://config.example/cloudapi-1.0"));
                    } else {
                        response.close();
                        AnalyticsLogger.logEvent("requestcloud", "mix", AppUtils.getCountryCode() + ",null,false");
                    }
                } catch (IOException e) {
                    // This path also catches IOExceptions thrown while reading the body, so a body
                    // read failure after a 2xx status leads to the retry as well.
                    e.printStackTrace();
                    if (retryCount < 1) {
                        ++retryCount;
                        requestConfig(System.getProperty("config_api_url", "https://config.example/cloudapi-1.0"));
                    } else {
                        AnalyticsLogger.logEvent("requestcloud", "mix", AppUtils.getCountryCode() + ",null,false");
                    }
                }
            }

            @Override
            public void run() {
                // The anonymous Thread has no Runnable, so super.run() does nothing and the work
                // begins with the request below.
                super.run();
                requestConfig(System.getProperty("config_api_url", "https://config.example/cloudapi-1.0"));
            }
        }.start();
    }

    private void applyRemoteConfig(String json) {
        // Null or empty JSON is skipped entirely. A parse error or an exception from any setter
        // stops processing at that point: keys written earlier stay written and later ones are not
        // touched.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // Each key falls back to its own default when missing or of the wrong type, so
                // inChina gives true and force gives false. optBoolean also accepts the strings
                // "true" and "false".
                AdPreferences.putBoolean2("in_china", object.optBoolean("inChina", true));
                AdPreferences.putBoolean2("is_force", object.optBoolean("force", false));
                AdPreferences.putString2("update_message", object.optString("updateMessage", ""));
                // When remoteVersion is absent, the stored value equals the installed version
                // code.
                AdPreferences.putInt2("remote_version", object.optInt("remoteVersion", AppUtils.getVersionCode(BaseApplication.getInstance())));
                // When updateUrl is absent, the package name is stored instead.
                AdPreferences.putString2("update_url", object.optString("updateUrl", BaseApplication.getInstance().getPackageName()));
                AdPreferences.setRetryCount(object.optInt("retryCount", 10));
                AdPreferences.setConnectWaitTime(object.optInt("connectWaitTime", 25));
                AdPreferences.putBoolean2("SPLASH_NATIVE_AD_SHOW_TIMER", object.optBoolean("splashAdShowTimer", false));
                AdPreferences.putBoolean2("SPLASH_NATIVE_AD_SHOW_TIMER_NEW", object.optBoolean("splashAdShowTimerNew", false));
                AdPreferences.putBoolean2("HOTSTART_NATIVE_AD_SHOW_TIMER_NEW", object.optBoolean("hotStartAdShowTimerNew", false));
                AdPreferences.putBoolean2("CONNECTED_NATIVE_AD_SHOW_TIMER_NEW", object.optBoolean("conAdShowTimerNew", false));
                AdPreferences.putBoolean2("DISCON_NATIVE_AD_SHOW_TIMER_NEW", object.optBoolean("disConAdShowTimerNew", false));
                // These defaults are 15000 and 8500, on a different scale from the 25 used for
                // connectWaitTime above.
                AdPreferences.setConnectedAdWaitTime(object.optInt("connectedAdWaitTimeNew", 15000));
                AdPreferences.setSplashAdWaitTime(object.optInt("splashAdWaitTimeNew", 8500));
                AdPreferences.setNativeAdLayout(object.optInt("nativeAdLayout", 1));
                AdPreferences.setSkipAdTime(object.optInt("skipAdTime", 4));
                AdPreferences.setSkipAdTimeSplash(object.optInt("skipAdTimeSplash", 4));
                AdPreferences.setSelfAdShowCount(object.optInt("selfAdShowCount", 0));
                AdPreferences.setSelfAdUrl(object.optString("selfAdUrl",
                        "https://play.google.com/store/apps/details?id=com.example.promo&referrer=utm_source%3Drec%26utm_medium%3Drec%26utm_term%3Drec%26utm_content%3Drec%26utm_campaign%3Drec"));
                AdPreferences.setChinaIp(object.optBoolean("chinaIp", false));
                // These two limits feed NativeAdHelper.checkAdLimit. With the defaults, the limit
                // is reached at 20 shows or 5 clicks.
                AdPreferences.setAdShowCount(object.optInt("adShowCount", 20));
                AdPreferences.setAdClickCount(object.optInt("adClickCount", 5));
                AdPreferences.setAdmobId(object.optString("admobId", "YOUR_ADMOB_APP_ID"));
                AdPreferences.putInt2("splash_type", object.optInt("splashType", 0));
                // optJSONArray returns null for a missing key or a non-array value, so no write
                // happens in that case. A present array is stored as its JSON text, for example
                // the two-element array of "x" and "y" is stored as the string ["x","y"].
                JSONArray splashIds = object.optJSONArray("splashIds");
                if (splashIds != null) {
                    AdPreferences.setSplashId(splashIds.toString());
                }

                JSONArray splashInIds = object.optJSONArray("splashInIds");
                if (splashInIds != null) {
                    AdPreferences.setSplashInId(splashInIds.toString());
                }

                AdPreferences.putInt2("relive_type", object.optInt("reliveType", 0));
                JSONArray reliveNaIds = object.optJSONArray("reliveIds");
                if (reliveNaIds != null) {
                    AdPreferences.setReliveNaId(reliveNaIds.toString());
                }

                JSONArray reliveInIds = object.optJSONArray("reliveInIds");
                if (reliveInIds != null) {
                    AdPreferences.setReliveInId(reliveInIds.toString());
                }

                JSONArray facebookIds = object.optJSONArray("reliveIdsFacebook");
                if (facebookIds != null) {
                    AdPreferences.setReliveNaIdFacebook(facebookIds.toString());
                }


                JSONArray connectedIds = object.optJSONArray("connectedIds");
                if (connectedIds != null) {
                    AdPreferences.setConnectedNaId(connectedIds.toString());
                }

                JSONArray connectedFacebookIds = object.optJSONArray("connectedIdsFacebook");
                if (connectedFacebookIds != null) {
                    AdPreferences.setConnectedNaIdFacebook(connectedFacebookIds.toString());
                }

                JSONArray conPageBackIds = object.optJSONArray("conPageBackIds");
                if (conPageBackIds != null) {
                    AdPreferences.setConPageBackAdId(conPageBackIds.toString());
                }

                AdPreferences.putInt2("con_page_type", object.optInt("conPageType", 0));
                JSONArray conPageAdIds = object.optJSONArray("conPageIds");
                if (conPageAdIds != null) {
                    AdPreferences.setConPageAdId(conPageAdIds.toString());
                }
                // Unlike the ID arrays, conPageBaId, homeId and admobId are plain strings written
                // every time, with defaults when absent.
                AdPreferences.setConPageAdBaId(object.optString("conPageBaId", "YOUR_CON_PAGE_BANNER_ID"));

                JSONArray conPageFacebookIds = object.optJSONArray("conPageIdsFacebook");
                if (conPageFacebookIds != null) {
                    AdPreferences.setConPageAdIdFacebook(conPageFacebookIds.toString());
                }

                AdPreferences.putInt2("DISCONNECTED_TYPE", object.optInt("disType", 0));
                JSONArray disConnectedIds = object.optJSONArray("disConnectIds");
                if (disConnectedIds != null) {
                    AdPreferences.setDisconnectedNaId(disConnectedIds.toString());
                }

                JSONArray disInConnectedIds = object.optJSONArray("disConnectInds");
                if (disInConnectedIds != null) {
                    AdPreferences.setDisconnectedInId(disInConnectedIds.toString());
                }

                JSONArray disConnectedFacebookIds = object.optJSONArray("disConnectIdsFacebook");
                if (disConnectedFacebookIds != null) {
                    AdPreferences.setDisconnectedNaIdFacebook(disConnectedFacebookIds.toString());
                }

                AdPreferences.setHomeAdId(object.optString("homeId", "YOUR_HOME_AD_ID"));
                AdPreferences.setAdCanBack(object.optBoolean("adCanBack", false));

                // Along with inChina, this is the only boolean here that defaults to true.
                AdPreferences.setAllowProxySelf(object.optBoolean("allowProxySelf", true));

                // Layout types default to 1, which selects the first layout in
                // NativeAdHelper.inflateNativeAdLayout; values other than 1 or 2 select the third.
                AdPreferences.putInt2("SPLASH_LAYOUT_TYPE", object.optInt("splashAdLayout", 1));
                AdPreferences.putInt2("HOTSTART_LAYOUT_TYPE", object.optInt("hotStartAdLayout", 1));
                AdPreferences.putInt2("CON_LAYOUT_TYPE", object.optInt("conAdLayout", 1));
                AdPreferences.putInt2("DISCON_LAYOUT_TYPE", object.optInt("disConAdLayout", 1));

                // Every ad type key defaults to 0 when absent.
                AdPreferences.putInt2("HOST_START_AD_TYPE", object.optInt("hotStartAdType", 0));
                AdPreferences.putInt2("CONNECTED_AD_TYPE", object.optInt("connectedAdType", 0));
                AdPreferences.putInt2("CONPAGE_AD_TYPE", object.optInt("conPageAdType", 0));
                AdPreferences.putInt2("DISCON_AD_TYPE", object.optInt("disCondType", 0));

                // Every enable flag defaults to false, so a config missing these keys switches all
                // of them off.
                AdPreferences.putBoolean2("SPLASH_ENABLE", object.optBoolean("splashAdEnable", false));
                AdPreferences.putBoolean2("CONNECTED_ENABLE", object.optBoolean("connectedAdEnable", false));
                AdPreferences.putBoolean2("RELIVE_ENABLE", object.optBoolean("reliveAdEnable", false));
                AdPreferences.putBoolean2("con_page_back_enable", object.optBoolean("conPageBackAdEnable", false));
                AdPreferences.putBoolean2("con_page_enable", object.optBoolean("conPageAdEnable", false));
                AdPreferences.putBoolean2("home_enable", object.optBoolean("homeAdEnable", false));
                AdPreferences.putBoolean2("disconnected_enable", object.optBoolean("disConnectedAdEnable", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
