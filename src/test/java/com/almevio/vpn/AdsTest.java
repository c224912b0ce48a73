/*
 * Drives the app's ad placements through HomeActivity under Robolectric. Each test sets
 * AdPreferences keys, launches home, and then returns it from the background, connects or
 * disconnects. It then checks which ad view, interstitial or counter resulted. setUp waits for the
 * served config, and tearDown destroys home and resets every ad singleton, so no loaded ad or flag
 * carries into the next test.
 */
package com.almevio.vpn;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevio.vpn.activity.ConnectResultActivity;
import com.almevio.vpn.activity.HomeActivity;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.VpnManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import app.ads.AdLoadCallback;
import app.ads.DisconnectAdHelper;
import app.ads.InterstitialAdLoader;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.ads.ReliveAdHelper;
import app.ads.ReliveAdManager;
import app.proxy.AdPreferences;
import lib.core.app.ads.ConnectedNativeAdManager;
import lib.core.app.extra.ConPageAdManager;
import lib.core.app.extra.ConnectedAdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads, from the app's start with ads enabled by the served config (stubs/apiserver). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServedApiTest {
    private BaseApplication app;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Blocks until the served config is stored, with home_enable on and a default server
        // named. Tests that read ad ids or connect depend on it.
        TestSupport.waitFor(() -> AdPreferences.getBoolean2("home_enable", false)
                && !AdPreferences.getString2("default_server", "").isEmpty());
        // the free trial page would be the first started activity; it's not what these look at
        AdPreferences.putBoolean2("free_trail_new_user", true);
        // Starts each test with fresh analytics state, which the abnormal_user count relies on.
        TestSupport.reset(FirebaseAnalytics.class);
    }

    @After
    public void tearDown() throws Exception {
        // a home screen left open keeps its traffic timer posting to the main looper
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Drops every ad singleton and the VPN managers, so held ads, loading flags and shown
        // marks don't leak. The two NativeAdManager types share a simple name, so one is written
        // with its full name.
        TestSupport.reset(VpnManager.class, ServerListRefresher.class,
                com.almevio.vpn.utils.NativeAdManager.class, NativeAdManager.class,
                InterstitialAdManager.class, ReliveAdManager.class, InterstitialAdLoader.class,
                ReliveAdHelper.class, DisconnectAdHelper.class, ConnectedNativeAdManager.class,
                ConnectedAdManager.class, ConPageAdManager.class);
    }

    private HomeActivity launch() {
        // The VPN service is bound before the activity is built, so it is there when home is
        // created.
        TestSupport.bindVpnService(app);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    /** Stops HomeActivity and brings it back, as a return from the background. */
    private void relive() {
        // A full pause, stop, restart and resume cycle, so home sees a real return from the
        // background.
        home.pause().stop().restart().resume();
        // Runs what the return posted to the main looper before a test checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View adLayout() {
        return home.get().findViewById(R.id.ad_layout);
    }

    private String headline() {
        return ((TextView) adLayout().findViewById(R.id.ad_headline)).getText().toString();
    }

    /**
     * A true result with the ad still visible means home swallowed the back key.
     */
    private boolean back() {
        return home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Connects on the bound strongSwan stand-in; waits for the result page. */
    private void connect() throws Exception {
        launch();
        VpnManager.getInstance().connect();
        // The connect finishes later, so this polls until home has recorded a started activity.
        TestSupport.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded intent. The result page itself isn't
        // created, which is why connectedInterstitialShownWithResultPage builds it.
        assertEquals(ConnectResultActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeBannerPlacedCountedAndClicked() {
        ViewGroup banner = launch().findViewById(R.id.home_ad_layout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Placing the banner counts as one show.
        assertEquals(1, AdPreferences.getAdShowCountCurrent());
        banner.getChildAt(0).performClick();
        assertEquals(1, AdPreferences.getAdClickCountCurrent());
    }

    @Test
    public void reliveNativeAdCountsDownBeforeSkip() {
        // With back disabled, only the skip button may close the relive ad. The countdown is on
        // unless HOTSTART_NATIVE_AD_SHOW_TIMER_NEW is set false.
        AdPreferences.setAdCanBack(false);
        launch();
        relive();
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        assertEquals("Headline cfg-relive-1", headline());
        TextView skip = adLayout().findViewById(R.id.skip_ad);
        // Skip starts at three, disabled, and counts down once a second.
        assertEquals("Skip 3", skip.getText().toString());
        assertFalse(skip.isEnabled());
        assertTrue(back());
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Skip 2", skip.getText().toString());
        // Two more seconds reach zero, so the number drops and the button turns on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Skip", skip.getText().toString());
        assertTrue(skip.isEnabled());
        assertTrue(back()); // adCanBack false: only the skip button hides it
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        skip.performClick();
        assertEquals(View.GONE, adLayout().getVisibility());
    }

    @Test
    public void backHidesReliveAdWithoutCountdown() {
        // With the timer off, a single back hides the relive ad.
        AdPreferences.putBoolean2("HOTSTART_NATIVE_AD_SHOW_TIMER_NEW", false);
        launch();
        relive();
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        assertTrue(back());
        assertEquals(View.GONE, adLayout().getVisibility());
    }

    @Test
    public void reliveInterstitialForOtherType() {
        // relive_type 1 selects the relive interstitial instead of the native ad.
        AdPreferences.putInt2("relive_type", 1);
        launch();
        // Taken before the return, so the check is on the interstitial held since launch.
        InterstitialAd ad = ReliveAdHelper.getInstance().interstitialAd;
        relive();
        assertTrue(ad.shown);
        assertEquals(View.GONE, adLayout().getVisibility());
    }

    @Test
    public void connectedAdLoadedBeforeResultPage() throws Exception {
        connect();
        UnifiedNativeAd ad = ConnectedNativeAdManager.getInstance().getNativeAd();
        assertEquals("cfg-connected-1", ad.adUnitId);
    }

    @Test
    public void resultPageOpensWhenConnectedAdFails() throws Exception {
        AdPreferences.putInt2("CONNECTED_AD_TYPE", 1);
        // The only splash interstitial id is empty, so its load fails. connect still asserts that
        // the page opened.
        AdPreferences.setSplashInId("[\"\"]");
        connect();
        assertFalse(ConnectedAdManager.getInstance().hasAd());
    }

    @Test
    public void resultPageOpensWhenConnectedAdIdsDoNotParse() throws Exception {
        AdPreferences.putInt2("CONNECTED_AD_TYPE", 1);
        AdPreferences.setSplashInId("not json");
        connect();
        // Ids that aren't JSON must end the attempt rather than leave the loader flagged as
        // loading.
        assertFalse(ConnectedAdManager.getInstance().loading);
    }

    @Test
    public void resultPageOpensWhenConnectedNativeAdIdsDoNotParse() throws Exception {
        AdPreferences.setConnectedNaId("not json");
        connect();
        assertFalse(ConnectedNativeAdManager.getInstance().hasAd());
    }

    @Test
    public void connectedInterstitialShownWithResultPage() throws Exception {
        AdPreferences.putInt2("CONNECTED_AD_TYPE", 2);
        // The empty first id fails and some-id loads, so the interstitial is ready before the page
        // is built.
        AdPreferences.setSplashInId("[\"\",\"some-id\"]");
        connect();
        InterstitialAd ad = ConnectedAdManager.getInstance().interstitialAd;
        assertTrue(ad.isLoaded());
        // Building the page runs its onCreate, which shows the held connected interstitial.
        Robolectric.buildActivity(ConnectResultActivity.class).setup();
        assertTrue(ad.shown);
    }

    @Test
    public void userDisconnectShowsNativeAd() throws Exception {
        connect();
        VpnManager.getInstance().disconnect(true);
        assertEquals(View.VISIBLE, adLayout().getVisibility());
        assertEquals("Headline cfg-disconnect-1", headline());
    }

    @Test
    public void userDisconnectShowsInterstitialForOtherType() throws Exception {
        // DISCONNECTED_TYPE 1 swaps the native ad for the disconnect interstitial.
        AdPreferences.putInt2("DISCONNECTED_TYPE", 1);
        connect();
        VpnManager.getInstance().disconnect(true);
        assertTrue(DisconnectAdHelper.getInstance().interstitialAd.shown);
    }

    @Test
    public void idListTriedInOrderRepeatsOnce() {
        AdPreferences.setConnectedNaId("[\"\",\"\",\"b\",\"c\"]");
        String[] loaded = new String[1];
        ConnectedNativeAdManager.getInstance().load(new AdLoadCallback() {
            @Override
            public void onAdLoaded(UnifiedNativeAd nativeAd) {
                loaded[0] = nativeAd.adUnitId;
            }

            @Override
            public void onAdFailed() {
                loaded[0] = "failed";
            }
        });
        // one attempt per looper task: "" fails, then "b" loads
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Two looper tasks reach b, so the repeated empty id cost only one attempt.
        assertEquals("b", loaded[0]);
        // Nothing is left queued after b loads, so c is never tried.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void noAdPastShowLimitAbnormalUserLoggedOnce() {
        AdPreferences.setAdShowCountCurrent(AdPreferences.getAdShowCount());
        HomeActivity activity = launch();
        relive();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.home_ad_layout)).getChildCount());
        assertFalse(InterstitialAdManager.getInstance().hasAd());
        // abnormal_user is logged once, though both the launch and the return hit the limit.
        assertEquals(1, Collections.frequency(
                FirebaseAnalytics.getInstance(app).loggedEvents, "abnormal_user"));
    }

    @Test
    public void countersResetADayAfterClearTime() {
        AdPreferences.setAdShowCountCurrent(5);
        AdPreferences.setAdClickCountCurrent(2);
        // 25 hours back is 90,000,000 ms, more than a day since the last clear.
        AdPreferences.setAdClearTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        // Rerunning the app's start checks the clear time and zeroes both counters.
        app.onCreate();
        assertEquals(0, AdPreferences.getAdShowCountCurrent());
        assertEquals(0, AdPreferences.getAdClickCountCurrent());
    }
}
