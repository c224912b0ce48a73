/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib), a service that is not
 * rebuilt: init keeps the listener, startTracking marks tracking as started; nothing is sent.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    public AppsFlyerConversionListener listener;
    public boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
    }
}
