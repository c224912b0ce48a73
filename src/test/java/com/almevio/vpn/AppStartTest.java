/*
 * Checks that one app start, with ServedApiTest as the base, stores the fetched config and a
 * default server, and that the home screen shows that server's name. The test binds the VPN
 * service, then waits for the worker threads to store home_enable and default_server. Only after
 * that does it build HomeActivity, so the screen reads stored values instead of racing the fetch.
 */
package com.almevio.vpn;

import android.widget.TextView;

import com.almevio.vpn.activity.HomeActivity;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.VpnManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.AdPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start (README): Robolectric creates BaseApplication from the manifest, with the APIs
 * served by the stand-in on this machine, and launches HomeActivity; the host binds
 * CharonVpnService.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServedApiTest {
    @After
    public void tearDown() throws Exception {
        // VpnManager and ServerListRefresher are the singletons this start fills, and resetting
        // them keeps a later test from seeing this test's current server or refresh state.
        TestSupport.reset(VpnManager.class, ServerListRefresher.class);
    }

    @Test
    public void startsWithConfigAndServerList() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        TestSupport.bindVpnService(app);
        // the config and the server list arrive on the app's worker threads
        TestSupport.waitFor(() -> AdPreferences.getBoolean2("home_enable", false)
                && !AdPreferences.getString2("default_server", "").isEmpty());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.main_conn_region_name);
        System.out.println("Home screen: server \"" + name.getText() + "\", default server "
                + AdPreferences.getString2("default_server", "") + ", launches "
                + AdPreferences.getInitAppCount());

        // A count of exactly one launch and a nonzero install time show the first-launch
        // bookkeeping ran once, and 30 is the ad show count the served config carries.
        assertEquals(1, AdPreferences.getInitAppCount());
        assertTrue(AdPreferences.getLong2("install_time", 0) > 0);
        assertEquals(30, AdPreferences.getAdShowCount());
        assertEquals("127.0.0.1", AdPreferences.getString2("default_server", ""));
        // The label shows the default server's name string, not its address, and the manager holds
        // a current server once the list has arrived.
        assertEquals(app.getString(R.string.server_name_default), name.getText().toString());
        assertTrue(VpnManager.getInstance().getCurrentServer() != null);
    }
}
