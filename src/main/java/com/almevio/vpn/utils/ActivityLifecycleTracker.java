/*
 * Counts started activities to keep a process-wide foreground flag. When HomeActivity is the
 * activity that takes the started count from zero, it posts a ReliveAdEvent. It also holds the
 * most recently created HomeActivity or GuidePolicyActivity, clearing the reference when that same
 * activity is destroyed.
 */
package com.almevio.vpn.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * This is set only for the two activity classes named below, matched by fully qualified class
     * name, so a subclass would not match.
     */
    public Activity currentActivity;
    private int startedCount = 0;
    public static boolean isAppInForeground;
    @Override
    public void onActivityCreated (Activity activity, Bundle savedInstanceState) {
        if ("com.almevio.vpn.activity.HomeActivity".equals(activity.getClass().getName()) ||
                "com.almevio.vpn.activity.GuidePolicyActivity".equals(activity.getClass().getName()))
            currentActivity = activity;
    }

    @Override
    public void onActivityStarted (Activity activity) {
        isAppInForeground = true;
        // The count is at or below zero only before the first start or after every started
        // activity has stopped. The event therefore fires on a cold start or a return from
        // background, for example going from 0 to 1.
        if (startedCount <= 0) {
            if ("com.almevio.vpn.activity.HomeActivity".equals(activity.getClass().getName()))
                EventBus.getDefault().post(new ReliveAdEvent());
        }
        // The increment comes after the check, so the check sees the count as it was before this
        // start.
        ++startedCount;
    }

    @Override
    public void onActivityResumed (Activity activity) {
    }

    @Override
    public void onActivityPaused (Activity activity) {
    }

    @Override
    public void onActivityStopped (Activity activity) {
        --startedCount;
        // Using <= rather than == still clears the flag if stops ever outnumber starts.
        if (startedCount <= 0) {
            isAppInForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState (Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed (Activity activity) {
        if (activity == currentActivity)
            currentActivity = null;
    }
}
