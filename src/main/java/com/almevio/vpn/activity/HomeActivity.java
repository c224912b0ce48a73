/*
 * Runs the main VPN screen: the connect button, the chosen server, a connection timer, live
 * download and upload speed, a full-width settings drawer, and several ad slots. VpnManager drives
 * the screen through the listener callbacks (onConnecting, onConnectFailed, onConnectedChanged,
 * onDisconnect, onServerChanged), and clicks go through onClick to start a connection or open
 * other screens. Speed is sampled on a Timer thread and handed to the main thread through
 * trafficHandler. Ads are preloaded when a connection comes up and are shown on disconnect or when
 * a ReliveAdEvent arrives over EventBus, in the adLayout overlay. The back key and adShowing
 * together decide whether that overlay can be closed.
 */
package com.almevio.vpn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdLoadCallback;
import lib.core.app.ads.ConnectedNativeAdManager;
import app.ads.DisconnectAdHelper;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.ads.ReliveAdHelper;
import app.ads.ReliveAdManager;
import app.proxy.AdPreferences;
import app.proxy.ProxyAppManager;

import lib.core.app.extra.ConPageAdManager;
import lib.core.app.extra.ConnectedAdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.almevio.vpn.base.BaseActivity;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.AnalyticsLogger;
import com.almevio.vpn.utils.AppUtils;
import com.almevio.vpn.utils.FlagDrawables;
import com.almevio.vpn.utils.NativeAdHelper;
import com.almevio.vpn.utils.ReliveAdEvent;
import com.almevio.vpn.utils.TrafficMonitor;
import com.almevio.vpn.utils.VpnConfig;
import com.almevio.vpn.utils.VpnManager;
import com.almevio.vpn.view.ConnectConfirmDialog;
import com.almevio.vpn.view.ConnectView;
import com.almevio.vpn.view.NetworkErrorDialog;
import com.almevio.vpn.view.PermissionDialog;
import com.almevio.vpn.view.RegionWarningDialog;
import com.almevio.vpn.view.UpdateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both the click listener and VpnManager's connection listener, so every clickable view
 * set up in initViews is handled by the one id switch in onClick.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, VpnManager.ConnectionListener {
    private DrawerLayout drawerLayout;

    private ConnectView connectView;
    private TextView regionName;
    private ImageView regionIcon;
    private Chronometer connectTimer;

    private ConstraintLayout disLayout;

    /**
     * Set in onDestroy and read by isDestroyed only below API 17, where the platform has no
     * isDestroyed to fall back on.
     */
    private boolean destroyed = false;

    private ConnectConfirmDialog connectDialog;
    private RegionWarningDialog regionWarningDialog;
    private PermissionDialog permissionDialog;
    private UpdateDialog updateDialog;
    private NetworkErrorDialog networkErrorDialog;
    private AdView adView;

    /**
     * The shared singleton is captured when the activity is built and is used only as a fallback
     * source of a native ad in onDisconnect and onReliveAdShow.
     */
    private InterstitialAdManager interstitialAd = InterstitialAdManager.getInstance();

    /**
     * Both are replaced together each time startTrafficUpdates runs, so trafficTimer is non-null
     * whenever trafficTask is.
     */
    private TrafficStatsTask trafficTask;
    private Timer trafficTimer;
    private TextView downTextSecond;
    private TextView upTextSecond;
    private TextView downText;
    private TextView upText;
    /**
     * The same monitor instance is handed to every new TrafficStatsTask, across reconnects.
     */
    private TrafficMonitor trafficMonitor = new TrafficMonitor();
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, and activities
     * are built on the main thread, so the setText calls below run on the UI thread.
     */
    private Handler trafficHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only id 101010 is handled; with messageWhat left at its sentinel value, the task
                // always sends that id.
                if (msg.what == 101010) {
                    String[] str = (String[]) msg.obj;
                    // Expects download first and upload second, each as a value and a unit
                    // separated by one space. For example "12.5 kb/s" puts "12.5" in downText and
                    // "kb/s" in downTextSecond. A string with no space throws here; the catch
                    // below prints it, and any fields set before the throw keep their new text.
                    if (str != null && str.length == 2) {

                        downText.setText(str[0].split(" ")[0]);
                        downTextSecond.setText(str[0].split(" ")[1]);
                        upText.setText(str[1].split(" ")[0]);
                        upTextSecond.setText(str[1].split(" ")[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // -101011010 makes the traffic task fall back to message id 101010
    private int messageWhat = -101011010;
    /**
     * Overlay for the relive and disconnect ads; whether it is visible changes what the back key
     * does in onKeyDown.
     */
    private RelativeLayout adLayout;
    /**
     * True from the moment a skip countdown is created until it reaches zero; while it is true,
     * back cannot close the overlay.
     */
    private boolean adShowing = false;
    /**
     * Holds the adaptive home banner that loadHomeAd places after a successful load.
     */
    private RelativeLayout homeAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the free trial page if it has not been offered yet
        if (!AdPreferences.getBoolean2("free_trail_new_user", false)
                && !AdPreferences.getBoolean2("has_trail", false)) {
            // The trial screen is started on top, and the home screen still finishes its own setup
            // underneath it.
            Intent freeTrailIntent = new Intent(this, FreeTrailActivity.class);
            startActivity(freeTrailIntent);
        }
        setContentView(R.layout.activity_home);

        // Must be paired with the unregister in onDestroy; onReliveAdShow only receives events
        // while registered.
        EventBus.getDefault().register(this);

        VpnManager.getInstance().setListener(this);
        // initViews must run before initVpnState, because initVpnState may call showConnected and
        // updateServerInfo, which use the views assigned there.
        initViews();
        initVpnState();
        // Preloads the relive ad. relive_type 0 selects InterstitialAdManager and any other value
        // selects ReliveAdHelper, matching the choice onReliveAdShow makes when showing it.
        if (AdPreferences.getBoolean2("RELIVE_ENABLE", false) && NativeAdHelper.checkAdLimit()){
            if (AdPreferences.getInt2("relive_type", 0) == 0) {
                InterstitialAdManager.getInstance().load(null);
            } else {
                ReliveAdHelper.getInstance().load(null);
            }
        }
    }

    /**
     * Sets adShowing when the Runnable is created, not when it first runs. The counter starts at
     * getSkipAdTime(); with 3 the button shows 3, 2 and 1 a second apart, then on the fourth run
     * it is enabled with the plain skip text. A value of zero or less enables it on the first run.
     */
    private Runnable createSkipCountdown(TextView textView) {
        adShowing = true;
        return new Runnable() {
            int i = AdPreferences.getSkipAdTime();

            @SuppressLint("StringFormatMatches")
            @Override
            public void run() {
                if (i > 0) {
                    textView.setText(String.format(
                            BaseApplication.getInstance().getString(R.string.skip_ad_format),
                            i
                    ));
                    // The Runnable reposts itself; the decrement below runs after posting but
                    // before the next run, so each run shows a value one lower.
                    textView.postDelayed(this, 1000);
                } else {
                    adShowing = false;
                    textView.removeCallbacks(this);
                    textView.setText(BaseApplication.getInstance().getString(R.string.skip_ad));
                    textView.setEnabled(true);
                }
                i--;
            }
        };
    }

    private void initViews() {
        connectView = findViewById(R.id.connect_view);
        connectView.setOnClickListener(this);

        disLayout = findViewById(R.id.dis_layout);
        findViewById(R.id.btn_dis).setOnClickListener(this);

        homeAdLayout = findViewById(R.id.home_ad_layout);

        // Runs before adLayout is assigned; the banner only needs homeAdLayout, which is already
        // set above.
        loadHomeAd();

        adLayout = findViewById(R.id.ad_layout);

        findViewById(R.id.main_conn_group).setOnClickListener(this);
        regionName = findViewById(R.id.main_conn_region_name);
        regionIcon = findViewById(R.id.main_conn_region_icon);

        connectTimer = findViewById(R.id.timer);

        drawerLayout = findViewById(R.id.main_drawer);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.vip).setOnClickListener(this);

        // setup navigation drawer
        RelativeLayout navigationView = findViewById(R.id.navigation_view);
        navigationView.setOnClickListener(this);
        // Sets the drawer panel to the full default display width, so the open drawer covers the
        // whole screen.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        layoutParams.width = wm.getDefaultDisplay().getWidth();
        navigationView.setLayoutParams(layoutParams);

        // privacy policy
        findViewById(R.id.privacy).setOnClickListener(this);
        // teams & services
        findViewById(R.id.teams).setOnClickListener(this);

        // set versionName
        ((TextView) findViewById(R.id.version)).setText(AppUtils.getVersionName(this));
        downText = findViewById(R.id.down_text);
        upText = findViewById(R.id.up_text);
        downTextSecond = findViewById(R.id.down_text_2);
        upTextSecond = findViewById(R.id.up_text_2);
        // Closes only the END-side drawer, the same side the settings button opens.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed text through AppUtils.shareText.
                AppUtils.shareText(HomeActivity.this,"https://link.example/share");
            }
        });
    }

    /**
     * Created on first use and then reused; both the connect view and the disconnect button show
     * it while connected.
     */
    private ConnectConfirmDialog getConnectDialog() {
        if (connectDialog == null) {
            connectDialog = new ConnectConfirmDialog(this);
        }
        return connectDialog;
    }

    private UpdateDialog getUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this);
        }
        return updateDialog;
    }

    /**
     * 初始化连接状态
     */
    private void initVpnState() {
        // ProxyAppManager is only touched on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProxyAppManager.getInstance(this);
        }

        // Restores the connected UI when the activity starts while the VPN is already up; false
        // skips the result page and its ad wait.
        if (VpnManager.getInstance().isConnected()) {
            onConnectedChanged(false);
        }
        updateServerInfo();
    }

    /**
     * Does nothing unless home_enable is set and the ad limit allows it. The banner is placed into
     * homeAdLayout only from onAdLoaded(), which also counts a show; onAdClicked() counts a click.
     */
    private void loadHomeAd() {
        if (AdPreferences.getBoolean2("home_enable", false) && NativeAdHelper.checkAdLimit()) {
            // Each call builds a new AdView and replaces the field. onConnectedChanged calls this
            // again, so the banner is requested anew after every connect.
            adView = new AdView(this);
            adView.setAdUnitId(AdPreferences.getHomeAdId());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clears any earlier banner so only the latest loaded one is shown.
                    homeAdLayout.removeAllViews();
                    homeAdLayout.addView(adView);
                    NativeAdHelper.incrementShowCount();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    NativeAdHelper.incrementClickCount();
                }
            });
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size; for example 1080 px at density 2.75 gives
        // 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void showConnected() {
        // Traffic sampling starts together with the connected UI, and resetTrafficStats stops it
        // on disconnect.
        startTrafficUpdates();

        ((ImageView) findViewById(R.id.state)).setImageResource(R.drawable.sanjiao_connect);
        connectView.setVisibility(View.GONE);
        disLayout.setVisibility(View.VISIBLE);
        // The listener's setText replaces the Chronometer's own text each tick. That is why the
        // base is set in wall-clock millis, matching the subtraction here. Formatting in UTC keeps
        // the elapsed millis free of a local offset: 3,725,000 ms prints "01 : 02 : 05".
        connectTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = System.currentTimeMillis() - chronometer.getBase();
                Date date = new Date(time);
                SimpleDateFormat formatter = new SimpleDateFormat("HH : mm : ss", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                connectTimer.setText(formatter.format(date));
            }
        });
        connectTimer.setBase(System.currentTimeMillis());
        connectTimer.start();
    }

    /**
     * First sample after 2 s, then every 2 s, on the Timer's own thread. Results reach the UI
     * through trafficHandler. The previous timer, if any, is cancelled, which ends its thread.
     */
    private void startTrafficUpdates() {
        if (trafficTimer != null) {
            trafficTimer.cancel();
        }
        trafficTimer = new Timer();
        trafficTask = new TrafficStatsTask(BaseApplication.getInstance(),
                trafficMonitor, trafficHandler, messageWhat);
        trafficTimer.schedule(trafficTask, 2000, 2000);
    }

    private void openConnectResult() {
        Intent intent = new Intent(this, ConnectResultActivity.class);
        // Marks the result page with exit=1 when the app is not in the foreground.
        if (!BaseApplication.getInstance().activityTracker.isAppInForeground) {
            intent.putExtra("exit", 1);
        }
        startActivity(intent);
        // The home screen switches to its connected state right after launching the result page.
        showConnected();
    }

    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    @Override
    public void onConnecting() {
        connectView.showConnecting();

        disLayout.setVisibility(View.GONE);
        connectTimer.stop();
    }

    @Override
    public void onConnectFailed() {
        connectView.showIdle();
        ((ImageView) findViewById(R.id.state)).setImageResource(R.drawable.sanjiao);
        disLayout.setVisibility(View.GONE);
        connectTimer.stop();
    }

    /**
     * @param openResultPage 是否打开连接结果页
     *
     */
    @Override
    public void onConnectedChanged(boolean openResultPage) {
        // With a result page requested and connected ads off or over the limit, the page opens at
        // once and the return skips the preloads below. Otherwise the page opens as soon as an ad
        // is ready, or after a load finishes; success and failure both open it.
        if (openResultPage) {
            if (!AdPreferences.getBoolean2("CONNECTED_ENABLE", false) || !NativeAdHelper.checkAdLimit()) {
                openConnectResult();
                return;
            } else {
                // CONNECTED_AD_TYPE 0 uses ConnectedNativeAdManager; any other value uses
                // ConnectedAdManager.
                if (AdPreferences.getInt2("CONNECTED_AD_TYPE", 0) == 0){
                  if ( ConnectedNativeAdManager.getInstance().hasAd()){
                      openConnectResult();
                  } else {
                      ConnectedNativeAdManager.getInstance().load(new AdLoadCallback() {
                          @Override
                          public void onAdLoaded(UnifiedNativeAd nativeAd) {
                              openConnectResult();
                          }

                          @Override
                          public void onAdFailed() {
                              openConnectResult();
                          }
                      });
                  }
                } else {
                    if (ConnectedAdManager.getInstance().hasAd()) {
                        openConnectResult();
                    } else {
                        ConnectedAdManager.getInstance().load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded(UnifiedNativeAd nativeAd) {
                                openConnectResult();
                            }

                            @Override
                            public void onAdFailed() {
                                openConnectResult();
                            }
                        });
                    }
                }
            }
        } else {
            // No result page: only the home screen switches to its connected state.
            showConnected();
        }

        // Preloads the con-page ad. For type 0 it loads only when NativeAdManager holds no ad, so
        // an unshown ad is kept for reuse.
        if (AdPreferences.getBoolean2("con_page_enable", false) && NativeAdHelper.checkAdLimit()){
            if (AdPreferences.getInt2("CONPAGE_AD_TYPE", 0) == 0){
                if (NativeAdManager.getInstance().getNativeAd() == null){
                    NativeAdManager.getInstance().load(null);
                }
            } else {
                ConPageAdManager.getInstance().load(null);
            }
        }
        // Preloads the disconnect ad that onDisconnect shows.
        if (AdPreferences.getBoolean2("disconnected_enable", false) && NativeAdHelper.checkAdLimit()){
            if (AdPreferences.getInt2("DISCONNECTED_TYPE", 0) == 0){
                ReliveAdManager.getInstance().load(null);
            } else {
                DisconnectAdHelper.getInstance().load(null);
            }
        }
        // Requests a fresh home banner after each connect.
        loadHomeAd();
    }

    @Override
    public void onServerChanged() {
        // Uses the same region guard as the connect click. in_china defaults to true, so the
        // warning appears only when the flag is stored as false and the locale is right-to-left;
        // the connection is then not started.
        if (!AdPreferences.getBoolean2("in_china", true) && AppUtils.isRtlLocale()) {
            if (regionWarningDialog == null) {
                regionWarningDialog = new RegionWarningDialog(this);
            }
            if (!regionWarningDialog.isDialogShowing()) {
                regionWarningDialog.showDialog();
            }
            return;
        }

        if (!AppUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            if (networkErrorDialog == null) {
                networkErrorDialog = new NetworkErrorDialog(this);
            }
            networkErrorDialog.showDialog();
            return;
        }

        // Starts connecting to the newly chosen server, then refreshes the label and icon.
        VpnManager.getInstance().prepareAndConnect(this);
        updateServerInfo();
    }

    /**
     * 更新服务器信息
     */
    private void updateServerInfo() {
        VpnConfig vpnConfig = VpnManager.getInstance().getCurrentServer();
        if (vpnConfig != null) {
            // The label prefers serverRegion and falls back to serverName when the region is null
            // or empty.
            if (TextUtils.isEmpty(vpnConfig.serverRegion)) {
                regionName.setText(vpnConfig.serverName);
            } else {
                regionName.setText(vpnConfig.serverRegion);
            }
            // The default server name gets the fastest-server icon; any other server gets the flag
            // looked up by countryCode.
            if (vpnConfig.serverName.equals(getString(R.string.server_name_default))) {
                regionIcon.setImageResource(R.drawable.fastest_server);
            } else {
                Drawable drawable = FlagDrawables.getFlagDrawable(getApplicationContext(), vpnConfig.countryCode);
                regionIcon.setImageDrawable(drawable);
            }
        } else {
            // With no current server, the screen shows the default name and icon.
            regionName.setText(getString(R.string.server_name_default));
            regionIcon.setImageResource(R.drawable.fastest_server);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1002: RESULT_OK connects, and any other result shows the permission dialog.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                VpnManager.getInstance().connect();
            } else {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionDialog(this);
                }
                permissionDialog.showDialog();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner that onPause paused.
        if (AdPreferences.getBoolean2("home_enable", false) && adView != null) {
            adView.resume();
        }
        // remote_version defaults to the installed version code, so a missing key never counts as
        // an update.
        if (AppUtils.getVersionCode(BaseApplication.getInstance()) < AdPreferences.getInt2("remote_version",
                AppUtils.getVersionCode(BaseApplication.getInstance()))) {
            // A forced update shows the dialog on every resume. Otherwise it shows at most once
            // per 24 hours (86,400,000 ms) from the stored show time; the default of 0 means the
            // first eligible resume shows it.
            if (AdPreferences.getBoolean2("is_force", false)) {
                getUpdateDialog().showDialog();
            } else {
                if (System.currentTimeMillis() - AdPreferences.getLong2("update_dialog_show_time", 0L)
                        >= 24 * 60 * 60 * 1000) {
                    getUpdateDialog().showDialog();
                    AdPreferences.putLong2("update_dialog_show_time", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onDisconnect(boolean userTriggered) {
        ((ImageView) findViewById(R.id.state)).setImageResource(R.drawable.sanjiao);
        resetTrafficStats();
        connectView.showIdle();
        disLayout.setVisibility(View.GONE);
        // Logs only disconnects the user started. It reads the current server's countryCode and
        // the timer before the timer is stopped.
        if (userTriggered){
            AnalyticsLogger.logEvent("disconnect","mix",AppUtils.getCountryCode()+","+VpnManager.getInstance().getCurrentServer().countryCode+","+AppUtils.chronometerToSeconds(connectTimer));
        }
        connectTimer.stop();

        // Type 0 tries, in order, the preloaded relive ad, then an unshown con-page native ad
        // (marked shown so it is not reused), then InterstitialAdManager's native ad. Any other
        // type shows DisconnectAdHelper's interstitial only if it has loaded. The ad limit is
        // checked when preloading in onConnectedChanged, not here.
        if (userTriggered && AdPreferences.getBoolean2("disconnected_enable", false)){
            if (AdPreferences.getInt2("DISCONNECTED_TYPE", 0) == 0){
                if (ReliveAdManager.getInstance().hasAd()){
                    showDisconnectNativeAd(ReliveAdManager.getInstance().getNativeAd());
                }else if (NativeAdManager.getInstance().getNativeAd() != null && !NativeAdManager.getInstance().shown) {
                    UnifiedNativeAd nativeAd = NativeAdManager.getInstance().getNativeAd();
                    if (nativeAd != null) {
                        showDisconnectNativeAd(nativeAd);
                        NativeAdManager.getInstance().markShown();
                    }
                } else if (interstitialAd.hasAd()) {
                    UnifiedNativeAd nativeAd = interstitialAd.getNativeAd();
                    if (nativeAd != null) {
                        showDisconnectNativeAd(nativeAd);
                    }
                }
            } else {
                if (DisconnectAdHelper.getInstance().interstitialAd != null && DisconnectAdHelper.getInstance().interstitialAd.isLoaded()){
                    DisconnectAdHelper.getInstance().interstitialAd.show();
                }
            }
        }
    }

    /**
     * Puts the readouts back to "0 kb/s" in the same value/unit form the handler writes, and
     * cancels the current sampling task and its timer.
     */
    public void resetTrafficStats() {
        downText.setText("0");
        upText.setText("0");
        downTextSecond.setText("kb/s");
        upTextSecond.setText("kb/s");
        // The timer is cancelled but not cleared; the next startTrafficUpdates cancels it again,
        // which has no effect on a Timer that is already cancelled.
        if (trafficTask != null) {
            trafficTask.cancel();
            trafficTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Guards run in order: ignore taps while connecting, offer the disconnect dialog when
            // connected, show the region warning, check the network, then connect or send the user
            // to pick a server.
            case R.id.connect_view:
                if (VpnManager.getInstance().isConnecting()) {
                    return;
                }

                if (VpnManager.getInstance().isConnected()) {
                    getConnectDialog().showDialog();
                    return;
                }

                if (!AdPreferences.getBoolean2("in_china", true) && AppUtils.isRtlLocale()) {
                    if (regionWarningDialog == null) {
                        regionWarningDialog = new RegionWarningDialog(this);
                    }
                    if (!regionWarningDialog.isDialogShowing()) {
                        regionWarningDialog.showDialog();
                    }
                    return;
                }

                if (!AppUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    if (networkErrorDialog == null) {
                        networkErrorDialog = new NetworkErrorDialog(this);
                    }
                    networkErrorDialog.showDialog();
                    return;
                }

                // With no server selected yet, a toast explains and the server list opens instead
                // of connecting.
                if (VpnManager.getInstance().getCurrentServer() != null) {
                    VpnManager.getInstance().prepareAndConnect(this);
                } else {
                    Toast.makeText(this, getString(R.string.config_init), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, ServerListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.main_conn_group:
                Intent intent = new Intent(this, ServerListActivity.class);
                startActivity(intent);
                break;
            // Acts only while connected, showing the same confirm dialog as tapping the connect
            // view.
            case R.id.btn_dis:
                if (VpnManager.getInstance().isConnected()) {
                    getConnectDialog().showDialog();
                }
                break;
            case R.id.setting:
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.vip:
                Intent vipIntent = new Intent(this, VipActivity.class);
                startActivity(vipIntent);
                break;
            case R.id.privacy:
                Intent privacyPolicyIntent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(privacyPolicyIntent);
                break;
            // Opens the same policy screen with type 2, which makes it load the terms page.
            case R.id.teams:
                Intent teamsServiceIntent = new Intent(this, PrivacyPolicyActivity.class);
                teamsServiceIntent.putExtra("type", 2);
                startActivity(teamsServiceIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EventBus.getDefault().unregister(this);
        // Stops the sampling thread so it no longer posts to this activity's handler.
        if (trafficTimer != null) {
            trafficTimer.cancel();
        }
    }

    /**
     * Static, so the task holds no implicit reference to the activity. It runs on the Timer's
     * thread, and its only way back to the UI is the handler.
     */
    private static class TrafficStatsTask extends TimerTask {
        private int what;
        private Context context;
        private Handler handler;
        private TrafficMonitor trafficMonitor;

        public TrafficStatsTask(Context context, TrafficMonitor trafficMonitor, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.trafficMonitor = trafficMonitor;
            this.what = what;
        }

        @Override
        public void run() {
            try {
                if (trafficMonitor != null && handler != null) {
                    Message message = handler.obtainMessage();
                    // Replaces the sentinel with 101010, the id trafficHandler handles.
                    if (what != -101011010) {
                        message.what = what;
                    } else {
                        message.what = 101010;
                    }
                    // Samples speed for this app's own uid; sendMessage hands the result to the
                    // main thread.
                    message.obj = trafficMonitor.getNetworkSpeed(context.getApplicationInfo().uid);
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReliveAdShow(ReliveAdEvent event) {
        // Replaces the overlay content with the relive layout before one of the sources below
        // fills it.
        adLayout.removeAllViews();
        adLayout.addView(LayoutInflater.from(this).inflate(R.layout.relive_layout,null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         // show the first available native ad
        if (NativeAdManager.getInstance().getNativeAd() != null && !NativeAdManager.getInstance().shown){
            UnifiedNativeAd nativeAd = NativeAdManager.getInstance().getNativeAd();
            if (nativeAd != null) {
                showNativeAd(nativeAd);
                NativeAdManager.getInstance().markShown();
            }
        } else if (ReliveAdManager.getInstance().hasAd()) {
              UnifiedNativeAd nativeAd = ReliveAdManager.getInstance().getNativeAd();
              if (nativeAd != null) {
                  showNativeAd(nativeAd);
              }
        } else {
            if (AdPreferences.getInt2("relive_type", 0) == 0){
                if (interstitialAd.hasAd()) {
                    UnifiedNativeAd nativeAd = interstitialAd.getNativeAd();
                    if (nativeAd != null) {
                        showNativeAd(nativeAd);
                    }
                }
            } else {
                if(ReliveAdHelper.getInstance().interstitialAd != null && ReliveAdHelper.getInstance().interstitialAd.isLoaded()){
                    // The overlay is hidden before the full-screen interstitial, so it is not left
                    // visible behind it.
                    adLayout.setVisibility(View.GONE);
                    ReliveAdHelper.getInstance().interstitialAd.show();
                }
            }

        }
        // After showing an ad, the next relive ad is preloaded with the same relive_type choice as
        // onCreate.
        if (NativeAdHelper.checkAdLimit()){
            if (AdPreferences.getInt2("relive_type", 0) == 0){
                InterstitialAdManager.getInstance().load(null);
            } else {
                ReliveAdHelper.getInstance().load(null);
            }
        }
    }

    private void showNativeAd(UnifiedNativeAd nativeAd) {
        // View.findViewById checks the view's own id first, and adLayout was found by that id, so
        // adFrame is adLayout itself and the ad view is added on top of the inflated relive
        // layout.
        RelativeLayout adFrame = adLayout.findViewById(R.id.ad_layout);
        if (adFrame == null) {
            adLayout.setVisibility(View.GONE);
            return;
        }

        if (nativeAd == null) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);

        // HOTSTART_LAYOUT_TYPE, default 1, selects which native layout NativeAdHelper inflates.
        UnifiedNativeAdView adView = NativeAdHelper.inflateNativeAdLayout(AdPreferences.getInt2("HOTSTART_LAYOUT_TYPE",1));

        NativeAdHelper.populateNativeAdView(nativeAd, adView);

        adFrame.addView(adView,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        adFrame.setVisibility(View.VISIBLE);
        // Fades the frame to full opacity over 400 ms.
        adFrame.animate().alpha(1f).setDuration(400).start();

        TextView skipAd = adView.findViewById(R.id.skip_ad);
        // Skip hides the whole overlay; onKeyDown applies its own rules to the same overlay.
        skipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });
        // With the timer flag on, skip stays disabled and adShowing blocks back until the
        // countdown ends.
        if (AdPreferences.getBoolean2("HOTSTART_NATIVE_AD_SHOW_TIMER_NEW", false)) {
            skipAd.setEnabled(false);
            skipAd.post(createSkipCountdown(skipAd));
        }
    }

    private void showDisconnectNativeAd(UnifiedNativeAd nativeAd) {
        // Inflated before the null check; with a null ad, nothing is added and the overlay is left
        // as it was.
        UnifiedNativeAdView adView = NativeAdHelper.inflateNativeAdLayout(AdPreferences.getInt2("DISCON_LAYOUT_TYPE",1));

        if (nativeAd != null) {
            NativeAdHelper.populateNativeAdView(nativeAd, adView);
            // Replaces whatever the overlay held, such as an earlier relive layout.
            adLayout.removeAllViews();
            adLayout.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            adLayout.setVisibility(View.VISIBLE);
            adLayout.animate().alpha(1f)
                    .setDuration(200)
                    .start();

            TextView skipAd = adView.findViewById(R.id.skip_ad);
            skipAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                }
            });
            // Same countdown rule as showNativeAd, switched by its own flag.
            if (AdPreferences.getBoolean2("DISCON_NATIVE_AD_SHOW_TIMER_NEW", false)) {
                skipAd.setEnabled(false);
                skipAd.post(createSkipCountdown(skipAd));
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ad overlay is visible, back is always consumed. It hides the overlay only if
        // ad_can_back (default true) is set and no skip countdown is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                if (AdPreferences.getBoolean2("ad_can_back", true) && !adShowing) {
                    adLayout.setVisibility(View.GONE);
                }
                return true;
            }
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            }
            // With nothing open, back sends the task to the background instead of finishing, so
            // this activity stays alive.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume; only a banner created by loadHomeAd is paused.
        if (AdPreferences.getBoolean2("home_enable", false) && adView != null) {
            adView.pause();
        }
    }
}
