/*
 * Checks the home screen's parts other than connecting: the update prompt and when it reappears,
 * the drawer's privacy, terms and share entries, the back key, the free trial page on first
 * launch, and the saved list of apps picked for the proxy. Tests seed AdPreferences before
 * building HomeActivity, either through home() or directly, because the screen reads those keys
 * while it starts. The same reset runs before and after each test, so ad managers and singletons
 * begin fresh.
 */
package com.almevio.vpn;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.almevio.vpn.activity.FreeTrailActivity;
import com.almevio.vpn.activity.HomeActivity;
import com.almevio.vpn.activity.PrivacyPolicyActivity;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.VpnManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.ads.ReliveAdManager;
import app.proxy.AdPreferences;
import app.proxy.InstalledAppInfo;
import app.proxy.ProxyAppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's update prompt, drawer, free trial page, and the per-app proxy list. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        tearDown();  // a test before may have left a preloaded ad, which home's start would show
        TestSupport.bindVpnService(app);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(VpnManager.class, ServerListRefresher.class, ProxyAppManager.class,
                InterstitialAdManager.class, NativeAdManager.class, ReliveAdManager.class);
    }

    /** Home with the free trial already offered, so only what the test does starts activities. */
    private static ActivityController<HomeActivity> home() {
        AdPreferences.putBoolean2("free_trail_new_user", true);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Lets the drawer's slide run to its end (Robolectric draws no frames to drive it). */
    private static void settle(DrawerLayout drawer) {
        // Twenty 50 ms steps give the drawer a second of clock, and each step calls computeScroll
        // to move it to where its scroller now points.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void updatePromptOpensPlayStore() {
        // A remote version of 11 is newer than the app's, while 10 is not, as the next test shows.
        AdPreferences.putInt2("remote_version", 11);
        home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens an ACTION_VIEW intent pinned to the store app's package.
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void updatePromptOnlyForNewerVersionForcedEveryResumeElseOnceADay() {
        AdPreferences.putInt2("remote_version", 10);
        home();
        // A remote version that is not newer shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        AdPreferences.putInt2("remote_version", 11);
        ActivityController<HomeActivity> daily = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // Without is_force the prompt is at most daily, so a resume soon after does not bring the
        // dismissed dialog back.
        daily.pause().resume();
        assertFalse(dialog.isShowing());

        AdPreferences.putBoolean2("is_force", true);
        ActivityController<HomeActivity> forced = home();
        dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // With is_force every resume shows the prompt again, so the dismissed dialog is showing
        // after pause and resume.
        forced.pause().resume();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void drawerOpensPagesSharesAndShowsVersion() {
        HomeActivity home = home().get();
        DrawerLayout drawer = home.findViewById(R.id.main_drawer);
        // setting opens the drawer from the end edge, and settle must finish the slide before
        // isDrawerOpen turns true.
        home.findViewById(R.id.setting).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertEquals("1.0.10", ((TextView) home.findViewById(R.id.version)).getText().toString());

        home.findViewById(R.id.privacy).performClick();
        // The started intent says which page to load, and the terms test builds the same activity,
        // so both pages share PrivacyPolicyActivity.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://apps.example/home/privacypolicy", shadowOf(web).getLastLoadedUrl());
        assertEquals(home.getString(R.string.sanp_menu_item_privacy), page.getSupportActionBar().getTitle());
        // The action bar's up item finishes the page.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());

        home.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // Back with the drawer open only closes the drawer and does not move the task back.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void termsPageAndBackWithNothingOpenMovesTaskBack() {
        HomeActivity home = home().get();
        home.findViewById(R.id.teams).performClick();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://apps.example/home/terms", shadowOf(web).getLastLoadedUrl());
        assertEquals(home.getString(R.string.team_services), page.getSupportActionBar().getTitle());

        // With nothing open, back moves the task to the background instead of finishing the
        // activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void freeTrialOnFirstLaunchUntilOffered() {
        // No free_trail_new_user is seeded, so this first launch starts FreeTrailActivity.
        // Building that page lets the second start open nothing, which shows the offer is recorded
        // there.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent trial = shadowOf(first).getNextStartedActivity();
        assertEquals(FreeTrailActivity.class.getName(), trial.getComponent().getClassName());
        Robolectric.buildActivity(FreeTrailActivity.class, trial).setup();

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void noFreeTrialOnceATrialWasUsed() {
        // has_trail alone keeps the trial page from opening, even on a launch where it would
        // otherwise be offered.
        AdPreferences.putBoolean2("has_trail", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void proxyAppsKeptAcrossReload() throws Exception {
        home();  // the home screen creates the manager, which loads the saved list
        ProxyAppManager manager = ProxyAppManager.getInstance(app);
        for (String pkg : new String[] {"a.one", "b.two"}) {
            InstalledAppInfo info = new InstalledAppInfo();
            info.setPkg(pkg);
            info.setLabel(pkg);
            // Adding to allApps by hand makes a.one and b.two look installed, while not.installed
            // is left out.
            manager.allApps.add(info);
        }
        manager.addApp("a.one");
        manager.addApp("b.two");
        manager.addApp("not.installed");
        manager.removeApp("a.one");

        // Resetting drops the instance, so getInstance builds a new manager that reads the saved
        // list. b.two survives, the removed a.one does not, and not.installed, which is absent
        // from allApps, is not selected after the reload.
        TestSupport.reset(ProxyAppManager.class);
        ProxyAppManager reloaded = ProxyAppManager.getInstance(app);
        assertTrue(reloaded.isSelected("b.two"));
        assertFalse(reloaded.isSelected("a.one"));
        assertFalse(reloaded.isSelected("not.installed"));
    }
}
