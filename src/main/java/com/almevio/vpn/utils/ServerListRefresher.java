/*
 * Singleton that downloads the server list on a background thread, saves the raw JSON and fetch
 * time in AdPreferences and passes it through AppUtils.parseServerList. It then posts Integer 1 on
 * EventBus for success or 2 for failure. VpnManager.onEventRefreshServerData listens for 1 to
 * rebuild its default server. The refreshing flag stops a second call from starting a fetch while
 * one is running.
 */
package com.almevio.vpn.utils;

import app.proxy.AdPreferences;

import com.almevio.vpn.base.BaseApplication;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ServerListRefresher {

    private static ServerListRefresher instance;
    /**
     * Set inside the synchronized method and cleared by the worker thread when its request ends.
     */
    public boolean refreshing = false;

    private ServerListRefresher() {
    }

    public static ServerListRefresher getInstance() {
        if (instance == null) {
            instance = new ServerListRefresher();
        }
        return instance;
    }

    // When onlyIfStale is set, the list is fetched only if the last refresh is older than an hour
    public synchronized void refreshServerList(boolean onlyIfStale) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A stored time of 0, used when none was saved, makes the first stale check pass;
        // otherwise the gap must exceed 3,600,000 ms, one hour.
        if (!onlyIfStale
                || System.currentTimeMillis()
                - AdPreferences.getLong2(
                "server_refresh_time", 0L)
                > 3600000L) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // The endpoint can be overridden with the "server_api_url" system property.
                    String urlStr =
                            System.getProperty("server_api_url", "https://server-api.example/serverapi-3.0");
                    FormBody formBody =
                            new FormBody.Builder()
                                    .add(
                                            "pkn",
                                            MARLIN_JNIUtil.c(
                                                    BaseApplication.getInstance())
                                    )
                                    .build();
                    Request request =
                            new Request.Builder()
                                    .url(urlStr)
                                    .post(formBody)
                                    .build();
                    try {
                        // execute blocks, which is why this runs on its own thread rather than the
                        // caller's.
                        Response response = okHttpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so only the
                            // unsuccessful branch closes the response itself.
                            String serverList = response.body().string();
                            AdPreferences.putString2(
                                    "server_data_key", serverList);
                            AdPreferences.putLong2(
                                    "server_refresh_time",
                                    System.currentTimeMillis());
                            // The returned groups are dropped here; the call matters for the
                            // default-server preferences it writes.
                            AppUtils.parseServerList(serverList);
                            EventBus.getDefault().post(1);
                            // The payload is the device country, a literal "null", then the
                            // outcome.
                            AnalyticsLogger.logEvent(
                                    "requestserverlist",
                                    "mix",
                                    AppUtils.getCountryCode() + "," + "null" + "," + "true"
                            );
                        } else {
                            response.close();
                            EventBus.getDefault().post(2);
                            AnalyticsLogger.logEvent(
                                    "requestserverlist",
                                    "mix",
                                    AppUtils.getCountryCode() + "," + "null" + "," + "false"
                            );
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(2);
                        AnalyticsLogger.logEvent(
                                "requestserverlist",
                                "mix",
                                AppUtils.getCountryCode() + "," + "null" + "," + "false"
                        );
                    }
                    refreshing = false;
                }
            }.start();
        } else {
            // The data is still fresh, so the flag is released at once and nothing is posted.
            refreshing = false;
        }
    }
}
