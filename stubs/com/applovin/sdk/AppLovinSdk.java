/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk), an ad service that is not
 * rebuilt: there is nothing to initialize.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
