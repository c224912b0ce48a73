/*
 * Builds the connect result page in one pass of onCreate: the server's name and flag from
 * VpnManager's current server, then any connected ads already held, then a close button. It loads
 * nothing itself. It only shows the native and interstitial ads that ConnectedNativeAdManager and
 * ConnectedAdManager hold when the page is created.
 */
package com.almevio.vpn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.proxy.AdPreferences;

import lib.core.app.ads.ConnectedNativeAdManager;
import lib.core.app.extra.ConnectedAdManager;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.almevio.vpn.base.BaseActivity;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.FlagDrawables;
import com.almevio.vpn.utils.NativeAdHelper;
import com.almevio.vpn.utils.VpnConfig;
import com.almevio.vpn.utils.VpnManager;

/**
 * Opened by HomeActivity on a successful connect: the connected server, and the connected ad
 * when one is held.
 */
public class ConnectResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_result);
        // Reads the current server with no null check, so one must be set before this page opens.
        // The region is shown when it is non-empty; otherwise the server name is shown.
        VpnConfig server = VpnManager.getInstance().getCurrentServer();
        ((TextView) findViewById(R.id.result_server_name)).setText(
                TextUtils.isEmpty(server.serverRegion) ? server.serverName : server.serverRegion);
        ((ImageView) findViewById(R.id.result_server_flag)).setImageDrawable(
                FlagDrawables.getFlagDrawable(this, server.countryCode));
        if (ConnectedNativeAdManager.getInstance().hasAd()) {
            // CON_LAYOUT_TYPE picks the native layout, and it is 1 when unset.
            UnifiedNativeAdView adView = NativeAdHelper.inflateNativeAdLayout(AdPreferences.getInt2("CON_LAYOUT_TYPE", 1));
            NativeAdHelper.populateNativeAdView(ConnectedNativeAdManager.getInstance().getNativeAd(), adView);
            ((FrameLayout) findViewById(R.id.result_ad_frame)).addView(adView);
        }
        if (ConnectedAdManager.getInstance().hasAd()) {
            // The interstitial opens over this page as soon as the page is built.
            ConnectedAdManager.getInstance().interstitialAd.show();
        }
        findViewById(R.id.result_close).setOnClickListener(v -> finish());
    }
}
