/*
 * Logs named events to Firebase Analytics against the application instance, either with one string
 * parameter or with a caller-built Bundle.
 */
package com.almevio.vpn.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.almevio.vpn.base.BaseApplication;

public class AnalyticsLogger {

    public static void logEvent(String eventName, String paramKey, String value) {
        Bundle bundle = new Bundle();
        // The parameter is added only when both key and value are non-empty. Otherwise the event
        // is still logged, with an empty bundle.
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(value)) {
            bundle.putString(paramKey, value);
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent(eventName, bundle);
    }

    public static void logEvent(String eventName, Bundle bundle) {
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent(eventName, bundle);
    }
}
