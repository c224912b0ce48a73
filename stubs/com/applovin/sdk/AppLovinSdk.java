/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk), an ad service that is not
 * rebuilt: initializeSdk only records that it ran.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
