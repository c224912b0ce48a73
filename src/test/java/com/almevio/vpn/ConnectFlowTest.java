/*
 * Drives HomeActivity's connect button through each branch: no stored server, no network, VPN
 * consent given or refused, a gateway that never resolves, and a connect-wait timeout. It also
 * checks the result page and the speed text TrafficMonitor builds. Most tests call startHome
 * first, which seeds AdPreferences before the activity is built so its start reads the seeded
 * keys. tapConnect clicks and then drains the main looper, so toasts, dialogs and started
 * activities can be asserted at once. The connection itself progresses on other threads, so those
 * steps poll with TestSupport.waitFor instead of idling the looper.
 */
package com.almevio.vpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almevio.vpn.activity.ConnectResultActivity;
import com.almevio.vpn.activity.HomeActivity;
import com.almevio.vpn.activity.ServerListActivity;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.TrafficMonitor;
import com.almevio.vpn.utils.VpnManager;
import com.almevio.vpn.view.ConnectView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.proxy.AdPreferences;
import app.proxy.ProxyAppManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's VPN connection and the connect result page, from the app's start with
 * AdPreferences as the served config and server list set them (retry_count 2, default server
 * 127.0.0.1 in the US); the strongSwan stand-in connects when the gateway resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    /**
     * Set by startHome, and each test that reads these fields calls it first.
     */
    private BaseApplication app;
    private HomeActivity home;
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(VpnManager.class, ServerListRefresher.class, ProxyAppManager.class,
                FirebaseAnalytics.class);
    }

    /** The app's start with a server list stored (null: none arrived yet), then HomeActivity. */
    private void startHome(String defaultServer) {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        TestSupport.bindVpnService(app);
        ShadowVpnService.setPrepareResult(null); // consent given before, unless a test asks again
        AdPreferences.putBoolean2("free_trail_new_user", true);
        // The retry test counts against this value: one first attempt plus two retries.
        AdPreferences.putInt2("retry_count", 2);
        // Passing null skips both keys, which is the no-server branch
        // noServerToastsAndOpensServerList exercises.
        if (defaultServer != null) {
            AdPreferences.putString2("default_server", defaultServer);
            AdPreferences.putString2("DEFAULT_SERVER_COUNTRY_CODE", "US");
        }
        // setup() runs create, start, resume and visible, so the home screen has read the seeded
        // keys by the time it returns.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // the window manager's part: the home window is shown (its Chronometer only runs then)
        ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView().getParent(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs whatever the start and the visibility change posted to the main looper, so a test
        // taps a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapConnect() {
        home.findViewById(R.id.connect_view).performClick();
        // Idling runs the click's posted work, so the toast, dialog or started activity is in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String connectLabel() {
        // The label TextView is ConnectView's child at index 1, and tests read the connection
        // state (connect, connecting) from its text.
        return ((TextView) ((ConnectView) home.findViewById(R.id.connect_view)).getChildAt(1)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Fails the test unless the latest dialog is still showing, then reads the message view
        // that AlertDialog fills.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private List<String> events() {
        // Returns the live list of logged event names, so tests can clear it or count names in it.
        return FirebaseAnalytics.getInstance(app).loggedEvents;
    }

    @Test
    public void noServerToastsAndOpensServerList() {
        startHome(null);
        tapConnect();

        // With no server the tap neither connects nor asks for consent: it toasts config_init and
        // opens the server list.
        assertEquals(app.getString(R.string.config_init), ShadowToast.getTextOfLatestToast());
        assertEquals(ServerListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(VpnManager.getInstance().isConnecting());
    }

    @Test
    public void noNetworkShowsNetworkErrorDialog() {
        startHome("127.0.0.1");
        // A null active network makes the app see no connection, so the tap stops at the network
        // error dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tapConnect();

        assertEquals(app.getString(R.string.dialog_network_error), dialogMessage());
        assertFalse(VpnManager.getInstance().isConnecting());
    }

    @Test
    public void consentConnectsShowsConnectedThenConfirmDisconnects() throws Exception {
        startHome("127.0.0.1");
        // A non-null prepare intent means consent is needed, so the tap must start that intent for
        // a result instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent());
        tapConnect();
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1002, consent.requestCode);
        // The label stays at connect until the consent result arrives.
        assertEquals(app.getString(R.string.connect), connectLabel());

        // Delivering RESULT_OK to the activity's result handler is what starts the connection.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.connecting), connectLabel());
        assertTrue(VpnManager.getInstance().isConnecting());

        View disLayout = home.findViewById(R.id.dis_layout);
        // dis_layout shows when the connection is up, which happens off the main thread, hence the
        // poll.
        TestSupport.waitFor(() -> disLayout.getVisibility() == View.VISIBLE);
        assertEquals(ConnectResultActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(VpnManager.getInstance().isConnected());
        // TrafficMonitor's samples replace the layout's "0": Robolectric's uid counters don't move
        TestSupport.waitFor(() -> text(R.id.down_text).equals("0.0") && text(R.id.up_text).equals("0.0"));
        assertEquals("kb/s", text(R.id.down_text_2));
        assertEquals("kb/s", text(R.id.up_text_2));
        // the clock ticks each second and shows the time since the connect (2 s or more by now)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passing the text as the message makes a failure print what the timer actually showed.
        assertTrue(text(R.id.timer), text(R.id.timer).matches("00 : 00 : 0[2-9]"));

        // Cleared so the disconnect event asserted below can only come from the confirm tap.
        events().clear();
        // Kept before disconnecting because the disconnect resets the screen, and the logged value
        // is checked against this text's last digit.
        String shown = text(R.id.timer);
        home.findViewById(R.id.btn_dis).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.connect), connectLabel());
        assertEquals(View.GONE, disLayout.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_view).getVisibility());
        // down_text goes back to the layout's 0 once disconnected.
        assertEquals("0", text(R.id.down_text));
        assertFalse(VpnManager.getInstance().isConnected());
        assertTrue(events().contains("disconnect"));
        // the event's value ends with the seconds the timer showed
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("disconnect ")).reduce((first, last) -> last).get();
        // If the timer showed 00 : 00 : 03, the event must end with ,3}]; only the last digit is
        // compared.
        assertTrue(event, event.endsWith("," + shown.charAt(shown.length() - 1) + "}]"));
    }

    private static long trafficTimerThreads() {
        // java.util.Timer names its thread Timer- plus a number, so each live Timer counts once
        // here.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void reopenedHomeEndsTheClosedOnesTrafficTimer() throws Exception {
        startHome("127.0.0.1");
        // Taken before connecting so that only timers started during this test change the count.
        long timers = trafficTimerThreads();
        tapConnect();
        TestSupport.waitFor(() -> home.findViewById(R.id.dis_layout).getVisibility() == View.VISIBLE);
        // Destroying the first home screen must end its timer while the new screen starts one, so
        // the total settles exactly one above the start. If the old timer kept running, the count
        // would stay two above and the wait would never see one above.
        homeController.pause().stop().destroy();
        // the new home screen starts on the live connection and samples on a timer of its own
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitFor(() -> trafficTimerThreads() == timers + 1);
    }

    @Test
    public void unresolvableGatewayRetriesRetryCountTimesThenIdle() throws Exception {
        // Names under .invalid never resolve, so every attempt fails.
        startHome("no-such-host.invalid");
        // Clicks without idling so the label is read while the first attempt is still under way.
        home.findViewById(R.id.connect_view).performClick();
        assertEquals(app.getString(R.string.connecting), connectLabel());

        TestSupport.waitFor(() -> !VpnManager.getInstance().isConnecting());
        // the first attempt and retry_count (2) retries, each reported once
        assertEquals(3, Collections.frequency(events(), "connect_result_pv"));
        // connect_result_new is logged once for the whole run, not once per attempt.
        assertEquals(1, Collections.frequency(events(), "connect_result_new"));
        assertEquals(app.getString(R.string.connect), connectLabel());
        assertEquals(View.GONE, home.findViewById(R.id.dis_layout).getVisibility());
    }

    @Test
    public void connectWaitTimeEndsAnAttemptThatKeepsRetrying() {
        startHome("no-such-host.invalid");
        // So many retries that only the wait time can end the attempt within the test; the 900 ms
        // and 1100 ms checks below show the 1 is taken as one second.
        AdPreferences.putInt2("retry_count", 1000);
        AdPreferences.putInt2("connect_wait_time", 1);
        // the clock moves only when told to, not with ConnectView's spinning frames
        ShadowChoreographer.setPaused(true);
        tapConnect();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(VpnManager.getInstance().isConnecting());
        // Still connecting at 900 ms and stopped by 1100 ms, so the one-second wait ends the
        // attempt between the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(VpnManager.getInstance().isConnecting());
        assertEquals(app.getString(R.string.connect), connectLabel());
    }

    @Test
    public void refusedConsentShowsPermissionDialog() {
        startHome("127.0.0.1");
        ShadowVpnService.setPrepareResult(new Intent());
        tapConnect();
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        // RESULT_CANCELED from the consent activity is the refusal.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);

        assertEquals(app.getString(R.string.dialog_permission), dialogMessage());
        assertFalse(VpnManager.getInstance().isConnecting());
        assertEquals(app.getString(R.string.connect), connectLabel());
    }

    @Test
    public void resultPageShowsConnectedServerAndFlag() {
        startHome("127.0.0.1");
        // Built after startHome so the page reads the current server from that start: the default
        // name string and the US flag.
        ConnectResultActivity page = Robolectric.buildActivity(ConnectResultActivity.class).setup().get();

        assertEquals(app.getString(R.string.server_name_default),
                ((TextView) page.findViewById(R.id.result_server_name)).getText().toString());
        assertEquals(R.drawable.flag_us, shadowOf(((ImageView) page.findViewById(R.id.result_server_flag))
                .getDrawable()).getCreatedFromResId());
    }

    /** Stands in for the uid byte counters, which Robolectric leaves unsupported. */
    @Implements(TrafficStats.class)
    public static class UidCounters {
        /**
         * Static so the shadow's static methods and the test share them, and the test moves the
         * counters by setting them directly.
         */
        static long rx;
        static long tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // Every uid gets the same count, whatever uid is passed.
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    @Test
    @Config(shadows = UidCounters.class)
    public void trafficSpeedsAreBytesBetweenTwoCallsAsValueAndUnit() {
        TrafficMonitor monitor = new TrafficMonitor();
        UidCounters.rx = 5000;
        UidCounters.tx = 0;
        // With no earlier sample, the first call reads 0.0 for both directions although the
        // counters hold 5000.
        assertArrayEquals(new String[]{"0.0 kb/s", "0.0 kb/s"}, monitor.getNetworkSpeed(1));

        // Over 2 seconds of looper time, 4096 bytes down gives 4096 / 2 / 1024 = 2.0 kb/s. The
        // 6291456 bytes up give 6291456 / 2 / 1048576 = 3.0, and that larger rate is shown in
        // mb/s.
        UidCounters.rx += 2048 * 2;
        UidCounters.tx += 3 * 1024 * 1024 * 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(new String[]{"2.0 kb/s", "3.0 mb/s"}, monitor.getNetworkSpeed(1));
    }
}
