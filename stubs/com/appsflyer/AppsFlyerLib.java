/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib), a service that is not
 * rebuilt: nothing is tracked or sent.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Context context) {
    }
}
