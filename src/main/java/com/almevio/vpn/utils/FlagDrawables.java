/*
 * Finds a flag image by naming convention: the country code is lower-cased and prefixed with
 * "flag_", so "US" looks up the drawable named "flag_us" in this app's package.
 */
package com.almevio.vpn.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class FlagDrawables {
    public static Drawable getFlagDrawable(Context context, String countryCode) {
        Drawable flagDrawable = null;
        try {
            // A null code throws here, and an unknown name yields id 0, which makes loading throw
            // Resources.NotFoundException; both are caught and null is returned.
            int flagResId = getDrawableResId(context, "flag_" + countryCode.toLowerCase());
            flagDrawable = loadDrawable(context, flagResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagDrawable;
    }

    public static int getDrawableResId(Context context, String drawableName) {

        context = context.getApplicationContext();
        return context
                .getResources()
                .getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static Drawable loadDrawable(Context context, int resId) {
        context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }
}
