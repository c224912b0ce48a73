/*
 * Sets up process-wide state when the application starts: it publishes itself through a static
 * accessor, initializes preference storage, remote config, ads and billing, and counts launches.
 * attachBaseContext installs MultiDex before onCreate runs. In onCreate the static instance is set
 * only after MARLIN_JNIUtil.a returns, and AdPreferences.application is assigned before any
 * AdPreferences read or write.
 */
package com.almevio.vpn.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.proxy.AdPreferences;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AudienceNetworkAds;
import com.almevio.vpn.utils.ActivityLifecycleTracker;
import com.almevio.vpn.utils.BillingManager;
import com.almevio.vpn.utils.MARLIN_JNIUtil;
import com.almevio.vpn.utils.NativeAdManager;
import com.almevio.vpn.utils.RemoteConfigFetcher;
import com.almevio.vpn.utils.ServerListRefresher;

import java.util.Map;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    public ActivityLifecycleTracker activityTracker;
    private BillingManager dataManager;

    /**
     * Returns null until onCreate assigns instance, so callers that fetch strings through it, such
     * as the list adapters, must run after application startup.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Registers a conversion listener with the AppsFlyer SDK, then starts tracking for this
     * application.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * Creates the BillingManager lazily; onCreate later assigns a new one unconditionally,
     * replacing any created here before that point.
     */
    public BillingManager getDataManager() {
        if (dataManager == null) {
            dataManager = new BillingManager(this);
        }
        return dataManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MARLIN_JNIUtil.a(this);

        instance = this;

        AdPreferences.application = this;

        new RemoteConfigFetcher().fetchRemoteConfig();

        NativeAdManager.getInstance();

        ServerListRefresher.getInstance().refreshServerList(true);

        // A stored install_time of 0 marks the first launch; the current time is saved as the
        // install time and as both ad clear times, so the daily reset below does not fire on that
        // launch.
        if (AdPreferences.getLong2("install_time", 0L) == 0L) {
            AdPreferences.putLong2("install_time", System.currentTimeMillis());

            AdPreferences.setAdClearTime(System.currentTimeMillis());
            AdPreferences.setSelfAdClearTime(System.currentTimeMillis());
        }

        activityTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityTracker);

        //累计App启动次数
        AdPreferences.setInitAppCount(AdPreferences.getInitAppCount() + 1);
        //每天心跳刷新广告播放次数
        if (System.currentTimeMillis() - AdPreferences.getAdClearTime() >= 24 * 60 * 60 * 1000) {
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, so a launch 25 hours after the last clear time
            // sets the show and click counters back to zero and moves both clear times to now.
            AdPreferences.setAdClearTime(System.currentTimeMillis());
            AdPreferences.setAdShowCountCurrent(0);
            AdPreferences.setAdClickCountCurrent(0);
            AdPreferences.setSelfAdClearTime(System.currentTimeMillis());
            AdPreferences.setSelfAdShowCountCurrent(0);
            AdPreferences.putBoolean2("IS_REPORT_AD_LIMITED", false);
        }

        initAppsFlyer();

        dataManager = new BillingManager(instance);

        // The Facebook Audience Network and AppLovin SDKs are initialized last, after the counters
        // and tracking are set up.
        AudienceNetworkAds.initialize(this);

        AppLovinSdk.initializeSdk(this);

    }

}
