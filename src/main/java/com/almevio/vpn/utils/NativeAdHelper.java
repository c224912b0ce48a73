/*
 * Binds a loaded UnifiedNativeAd's assets into a UnifiedNativeAdView and inflates one of three
 * splash native-ad layouts. It also keeps ad show and click counters in AdPreferences.
 * checkAdLimit compares those counters with their configured limits. The first time either limit
 * is reached, it logs a single "abnormal_user" event with both counts and sets a flag so the event
 * is not sent again.
 */
package com.almevio.vpn.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;

import app.proxy.AdPreferences;

public class NativeAdHelper {
    public static void populateNativeAdView(UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {
        // The media view is optional in the layout. The headline, body, call-to-action and icon
        // views must exist, because they are cast or have their visibility set below without a
        // null check.
        if (adView.findViewById(R.id.ad_media) != null) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setMediaView(mediaView);
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call-to-action is made INVISIBLE, so it keeps its space, whereas a
        // missing icon uses GONE so the layout collapses around it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
                    .getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes after every asset view has been registered and filled, so the ad binds
        // the complete set of views.
        adView.setNativeAd(nativeAd);
        nativeAd.j();
    }

    public static void incrementShowCount() {
        AdPreferences.setAdShowCountCurrent(AdPreferences.getAdShowCountCurrent() + 1);
    }

    public static boolean checkAdLimit() {
        // Both counts must be strictly below their limits. With limits of 20 shows and 5 clicks,
        // 19 shows and 4 clicks pass, but reaching 20 shows or 5 clicks returns false.
        boolean state = AdPreferences.getAdShowCountCurrent() < AdPreferences.getAdShowCount() &&
                AdPreferences.getAdClickCountCurrent() < AdPreferences.getAdClickCount();
        // The report is sent once per stored flag. After the first false result,
        // IS_REPORT_AD_LIMITED stays true and later false results simply return.
        if (!state && !AdPreferences.getBoolean2("IS_REPORT_AD_LIMITED", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("show", "" + AdPreferences.getAdShowCountCurrent());
            bundle.putString("click", "" + AdPreferences.getAdClickCountCurrent());
            AnalyticsLogger.logEvent("abnormal_user", bundle);
            AdPreferences.putBoolean2("IS_REPORT_AD_LIMITED", true);
        }
        return state;
    }

    public static void incrementClickCount() {
        // This counter feeds the click half of checkAdLimit, just as incrementShowCount feeds the
        // show half.
        AdPreferences.setAdClickCountCurrent(AdPreferences.getAdClickCountCurrent() + 1);
    }

    public static UnifiedNativeAdView inflateNativeAdLayout(int layoutType) {
        // Types 1 and 2 select their own layouts; any other value, including 0 or a negative
        // number, falls through to layout 3. The view is inflated with a null parent against the
        // application context, so the caller must attach it to a container.
        if (layoutType == 1) {
            return (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance())
                    .inflate(R.layout.splash_nativead_layout1, null);
        } else if (layoutType == 2) {
            return (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance())
                    .inflate(R.layout.splash_nativead_layout2, null);
        } else {
            return (UnifiedNativeAdView) LayoutInflater.from(BaseApplication.getInstance())
                    .inflate(R.layout.splash_nativead_layout3, null);
        }
    }
}
