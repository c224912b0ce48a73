package com.almevio.vpn;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almevio.vpn.activity.HomeActivity;
import com.almevio.vpn.activity.ServerListActivity;
import com.almevio.vpn.activity.VipActivity;
import com.almevio.vpn.adapter.ServerViewPagerAdapter;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.VpnConfig;
import com.almevio.vpn.utils.VpnManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.proxy.AdPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server list screen on the list the app fetched at its start. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest extends ServedApiTest {

    @Before
    public void started() throws Exception {
        TestSupport.bindVpnService(RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> !ServerListRefresher.getInstance().refreshing
                && !AdPreferences.getString2("default_server", "").isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(VpnManager.class, ServerListRefresher.class);
    }

    private static View page(ServerListActivity screen, int i) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        return ((ServerViewPagerAdapter) pager.getAdapter()).views.get(i);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.server_name)).getText().toString();
    }

    /** Whether the image view id in row shows the art of drawable res. */
    private static boolean shows(View row, int id, int res) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        return d.getConstantState() == row.getContext().getDrawable(res).getConstantState();
    }

    @Test
    public void freeTabListsFreeServers() {
        ServerListActivity screen = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ListView list = (ListView) page(screen, 1);
        ListAdapter adapter = list.getAdapter();
        String[] names = {screen.getString(R.string.server_name_default), "United States 1", "Japan",
                "Germany 1", "Germany 2"};
        int[] flags = {R.drawable.fastest_server, R.drawable.flag_us, R.drawable.flag_jp,
                R.drawable.flag_de, R.drawable.flag_de};
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], name(row));
            assertTrue(names[i], shows(row, R.id.server_icon, flags[i]));
            // the current server is the default one
            assertTrue(shows(row, R.id.selection, i == 0 ? R.drawable.selection : R.drawable.unselection));
        }
    }

    @Test
    public void premiumTabGroupsStreamGameAndVipServers() {
        ServerListActivity screen = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) page(screen, 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        String[][] children = {{"Netflix US", "United Kingdom"}, {"PUBG Asia", "Canada"}};
        String[] groups = {"Streaming proxy", "Game proxy"};
        for (int g = 0; g < 2; g++) {
            list.performItemClick(null, list.getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(g)), 0);
            assertTrue(list.isGroupExpanded(g));
            View group = adapter.getGroupView(g, true, null, list);
            assertEquals(groups[g], name(group));
            assertTrue(shows(group, R.id.selection, R.drawable.server_expand));
            assertEquals(2, adapter.getChildrenCount(g));
            for (int c = 0; c < 2; c++) {
                assertEquals(children[g][c], name(adapter.getChildView(g, c, false, null, list)));
            }
        }
        View vip = adapter.getGroupView(2, false, null, list);
        assertEquals("United Kingdom 1", name(vip));
        assertTrue(shows(vip, R.id.server_icon, R.drawable.flag_gb));
        assertEquals("Singapore", name(adapter.getGroupView(3, false, null, list)));
    }

    @Test
    public void pickingFreeServerReconnectsHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ServerListActivity screen = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ListView list = (ListView) page(screen, 1);
        list.performItemClick(null, 3, 3);

        VpnConfig server = VpnManager.getInstance().getCurrentServer();
        assertEquals("Germany 1", server.serverName);
        assertEquals("DE", server.countryCode);
        assertEquals("127.0.0.4", server.vpnProfile.getGateway());
        assertTrue(screen.isFinishing());
        // home asked for the VPN consent to reconnect; the host answers yes
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1002, consent.requestCode);
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(VpnManager.getInstance().isConnecting());
        View root = home.getWindow().getDecorView();
        assertEquals("Germany 1", ((TextView) root.findViewById(R.id.main_conn_region_name)).getText().toString());
        assertTrue(shows(root, R.id.main_conn_region_icon, R.drawable.flag_de));
    }

    @Test
    public void userWithoutVipIsSentToVipPage() {
        ServerListActivity screen = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        VpnConfig before = VpnManager.getInstance().getCurrentServer();
        ExpandableListView list = (ExpandableListView) page(screen, 0);
        list.performItemClick(null, 2, 0);

        assertEquals(VipActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertSame(before, VpnManager.getInstance().getCurrentServer());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyCacheAsksForRefreshAndEventOneReloads() throws Exception {
        AdPreferences.putString2("server_data_key", "");
        ServerListActivity screen = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ListView free = (ListView) page(screen, 1);
        ExpandableListView vip = (ExpandableListView) page(screen, 0);
        // the screen opened on empty lists; only its refresh request and event 1 can fill them
        TestSupport.waitFor(() -> free.getAdapter().getCount() == 5);
        assertEquals(4, vip.getExpandableListAdapter().getGroupCount());
    }
}
