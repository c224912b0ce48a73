/*
 * Checks how the remote config and server list are fetched and stored. It covers each config key
 * the start saves, one retry of a failed config request, and the list refresh with its one-hour
 * age limit and the event codes it posts on the EventBus. It also checks the parser on a body that
 * lacks some arrays. started waits until the app's own start has finished both fetches, then
 * registers, so only posts from the test's own refresh land in events. api.failNext counts
 * requests still to fail: the config test shows it dropping from 1 to 0 across one retry, and
 * tearDown sets it back to 0.
 */
package com.almevio.vpn;

import com.almevio.vpn.bean.ServerGroups;
import com.almevio.vpn.utils.AppUtils;
import com.almevio.vpn.utils.RemoteConfigFetcher;
import com.almevio.vpn.utils.ServerListRefresher;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.proxy.AdPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remote config and server list refresh against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest extends ServedApiTest {
    /**
     * Copy-on-write because the bus may deliver from a worker thread while the test reads the
     * list.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void clearAnalytics() throws Exception {
        // Clears names left by earlier classes, so the requestcloud that started waits for comes
        // from this run.
        TestSupport.reset(FirebaseAnalytics.class);
    }

    /** Lets the app's start fetch both (the config logs "requestcloud"), then listens to the bus. */
    @Before
    public void started() throws Exception {
        // refreshing turns false when the list fetch ends, and a logged requestcloud marks the
        // config fetch as done.
        TestSupport.waitFor(() -> !ServerListRefresher.getInstance().refreshing
                && logged().contains("requestcloud"));
        // Registered only after the start's fetches, so their posts are not counted as a test's
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        api.failNext = 0;
        TestSupport.reset(ServerListRefresher.class, FirebaseAnalytics.class);
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    private static List<String> logged() {
        List<String> names = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
        // Copied under the list's own lock, so the caller gets a snapshot while worker threads
        // keep logging.
        synchronized (names) {
            return new java.util.ArrayList<>(names);
        }
    }

    @Test
    public void startStoresEveryConfigField() {
        // Read with a default of true, so false proves the config stored the key; the checks below
        // use the same pattern with the opposite default.
        assertFalse(AdPreferences.getBoolean2("in_china", true));
        assertTrue(AdPreferences.getBoolean2("CONNECTED_NATIVE_AD_SHOW_TIMER_NEW", false));
        assertTrue(AdPreferences.getBoolean2("disconnected_enable", false));
        assertEquals(10, AdPreferences.getInt2("remote_version", 0));
        assertEquals(2, AdPreferences.getRetryCount());
        assertEquals(15, AdPreferences.getConnectWaitTime());
        assertEquals(10000, AdPreferences.getConnectedAdWaitTime());
        assertEquals(30, AdPreferences.getAdShowCount());
        assertEquals("A new version is available.", AdPreferences.getString2("update_message", ""));
        assertEquals("cfg-admob-app", AdPreferences.getAdmobId());
        assertEquals("cfg-con-page-banner", AdPreferences.getConPageAdBaId());
        // The ad id lists are stored as JSON array text, not split into ids.
        assertEquals("[\"cfg-splash-1\",\"cfg-splash-2\"]", AdPreferences.getSplashId());
        assertEquals("[\"cfg-connected-1\",\"cfg-connected-2\"]", AdPreferences.getConnectedNaId());
        assertEquals("[\"cfg-disconnect-in-1\"]", AdPreferences.getDisconnectedInId());
    }

    @Test
    public void failingConfigRequestIsRetriedOnce() throws Exception {
        // Cleared first, so true afterwards can only come from the retried request.
        AdPreferences.putBoolean2("home_enable", false);
        TestSupport.reset(FirebaseAnalytics.class);
        api.failNext = 1;
        new RemoteConfigFetcher().fetchRemoteConfig();
        TestSupport.waitFor(() -> logged().contains("requestcloud"));
        assertTrue(AdPreferences.getBoolean2("home_enable", false));
        // failNext back at 0 shows the first request used up the one failure and the retry
        // succeeded.
        assertEquals(0, api.failNext);
    }

    @Test
    public void forcedRefreshStoresListAndPostsOne() throws Exception {
        long fresh = System.currentTimeMillis();
        // A refresh time of now would trip the age check, so passing false shows that check is
        // bypassed, and the emptied keys show the refresh stores them again.
        AdPreferences.putLong2("server_refresh_time", fresh);
        AdPreferences.putString2("server_data_key", "");
        AdPreferences.putString2("default_server", "");
        AdPreferences.putString2("DEFAULT_SERVER_COUNTRY_CODE", "");
        ServerListRefresher.getInstance().refreshServerList(false);
        TestSupport.waitFor(() -> !events.isEmpty());

        // 1 is the code posted once a list is stored.
        assertEquals(1, (int) events.get(0));
        assertTrue(AdPreferences.getString2("server_data_key", "").contains("\"PUBG Asia\""));
        assertTrue(AdPreferences.getLong2("server_refresh_time", 0) >= fresh);
        assertEquals("127.0.0.1", AdPreferences.getString2("default_server", ""));
        assertEquals("US", AdPreferences.getString2("DEFAULT_SERVER_COUNTRY_CODE", ""));
    }

    @Test
    public void failingRefreshPostsTwo() throws Exception {
        api.failNext = 1;
        ServerListRefresher.getInstance().refreshServerList(false);
        TestSupport.waitFor(() -> !events.isEmpty());
        // A failed refresh posts 2 instead of 1.
        assertEquals(2, (int) events.get(0));
    }

    @Test
    public void refreshYoungerThanAnHourIsSkipped() throws Exception {
        // 3,000,000 ms is 50 minutes, younger than an hour, so with true the refresh returns at
        // once without fetching.
        AdPreferences.putLong2("server_refresh_time", System.currentTimeMillis() - 3000000L);
        AdPreferences.putString2("server_data_key", "");
        ServerListRefresher.getInstance().refreshServerList(true);
        assertFalse(ServerListRefresher.getInstance().refreshing);
        // The pause gives any started refresh time to post, so an empty events list and an empty
        // key mean nothing ran.
        Thread.sleep(300);
        assertTrue(events.isEmpty());
        assertEquals("", AdPreferences.getString2("server_data_key", ""));
    }

    @Test
    public void bodyMissingAnArrayKeepsWhatWasParsed() {
        // free is parsed and named Japan from its JP code, while vip, stream and game come back
        // empty, stream despite having an entry.
        ServerGroups groups = AppUtils.parseServerList(
                "{\"free\":[{\"index\":\"NA\",\"countryCode\":\"JP\",\"serverIp\":\"127.0.0.3\"}],"
                        + "\"stream\":[{\"countryCode\":\"US\",\"serverIp\":\"127.0.0.21\"}]}");
        assertEquals("Japan", groups.getFreeServers().get(0).getDisplayName());
        assertTrue(groups.getVipServers().isEmpty());
        assertTrue(groups.getStreamServers().isEmpty());
        assertTrue(groups.getGameServers().isEmpty());
    }
}
