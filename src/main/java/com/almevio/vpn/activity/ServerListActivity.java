package com.almevio.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.proxy.AdPreferences;

import com.google.android.material.tabs.TabLayout;
import com.almevio.vpn.adapter.ServerExpandableAdapter;
import com.almevio.vpn.adapter.ServerListAdapter;
import com.almevio.vpn.adapter.ServerViewPagerAdapter;
import com.almevio.vpn.base.BaseActivity;
import com.almevio.vpn.bean.ServerBean;
import com.almevio.vpn.bean.ServerGroups;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.AppUtils;
import com.almevio.vpn.utils.ServerListRefresher;
import com.almevio.vpn.utils.VpnConfig;
import com.almevio.vpn.utils.VpnManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ServerViewPagerAdapter serverPagerAdapter;

    private List<ServerBean> vipServers;
    private List<ServerBean> freeServers;
    private List<ServerBean> vipStreamServers;
    private List<ServerBean> vipGameServers;

    private ExpandableListView vipServerList;
    private ServerExpandableAdapter vipServerAdapter;

    private ListView freeServerList;
    private ServerListAdapter freeServerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        // Listen for server list data updates while this screen is shown, before initViews asks
        // for a refresh whose result could otherwise arrive unheard
        EventBus.getDefault().register(this);
        // initViews must run before setupContent, because setupContent puts the two inflated lists
        // into the pager and gives them adapters.
        this.initViews();
        this.setupContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop listening for server list data updates
        EventBus.getDefault().unregister(this);
    }

    /**
     * Server list data update event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshServerData(Integer refreshed) {
        // Only the value 1 reloads the lists and other values are ignored. A null event would fail
        // when it is unboxed.
        if (refreshed == 1) {
            this.loadServerData();
            this.freeServerAdapter.setServers(this.freeServers);
            this.vipServerAdapter.setServerLists(this.vipStreamServers,
                    this.vipGameServers,
                    this.vipServers);
            // Setting the adapters again makes both lists rebuild from the data that was just set.
            this.freeServerList.setAdapter(this.freeServerAdapter);
            this.vipServerList.setAdapter(this.vipServerAdapter);
        }
    }

    /**
     * This page Ui binding operation
     */
    private void initViews() {
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These lists are inflated without a parent because the pager, not the layout, holds them
        // as pages.
        this.freeServerList = (ListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item, null);
        this.vipServerList = (ExpandableListView) LayoutInflater.from(this).inflate(R.layout.server_view_pager_item_vip, null);
        this.viewPager = this.findViewById(R.id.view_pager);
        this.tabLayout = this.findViewById(R.id.tab_layout);

        // Request server list updates, when there is no data saved so far
        if (!ServerListRefresher.getInstance().refreshing && TextUtils.isEmpty(AdPreferences.getString2("server_data_key", ""))) {
            // The result arrives later through the refresh event handled above.
            ServerListRefresher.getInstance().refreshServerList(false);
        }

    }


    /**
     * Loads the cached server data, puts the premium and free lists into the view pager
     * with their tabs, and sets up the adapters and click handling of both lists
     */
    private void setupContent() {
        this.loadServerData();
        this.serverPagerAdapter = new ServerViewPagerAdapter();
        // The premium page comes first and the free page second, matching the order of the tabs
        // added below.
        this.serverPagerAdapter.views.add(this.vipServerList);
        this.serverPagerAdapter.views.add(this.freeServerList);
        this.viewPager.setAdapter(this.serverPagerAdapter);

        // Tab is associated with the Server list item
        this.tabLayout.addTab(this.tabLayout.newTab().setText("PREMIUM"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("FREE"));
        this.tabLayout.setupWithViewPager(viewPager);

        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ServerListActivity.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        this.freeServerAdapter = new ServerListAdapter(false);
        this.freeServerAdapter.setServers(this.freeServers);

        this.freeServerList.setAdapter(this.freeServerAdapter);
        this.freeServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the free list are ignored.
                if (position < ServerListActivity.this.freeServers.size()) {
                    ServerBean sd = ServerListActivity.this.freeServers.get(position);
                    if (sd.isVip()) {
                        if (!AdPreferences.getBoolean2("is_vip", false)) {
                            // Users without VIP are sent to the VIP page and go no further
                            Intent intent = new Intent(ServerListActivity.this, VipActivity.class);
                            ServerListActivity.this.startActivity(intent);
                            return;
                        }
                    }

                    VpnConfig config = new VpnConfig();
                    config.serverName = sd.getDisplayName();
                    config.countryCode = sd.getCountryCode();
                    // Free selections store vip as false and refresh the free adapter with
                    // true. Premium selections use true and false.
                    config.vip = false;
                    config.serverRegion = sd.getDisplayName();
                    config.vpnProfile = VpnManager.getInstance().createProfile(sd.getServerIp());
                    VpnManager.getInstance().setServer(config);
                    ServerListActivity.this.freeServerAdapter.refreshSelection(true);
                    ServerListActivity.this.finish();
                }
            }
        });

        this.vipServerAdapter = new ServerExpandableAdapter();
        this.vipServerAdapter.setServerLists(this.vipStreamServers,
                this.vipGameServers, this.vipServers);
        this.vipServerList.setAdapter(this.vipServerAdapter);
        this.vipServerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups 0 and 1 hold the stream and game children. Each later group is one
                // server, mapped by groupPosition - 2. With three servers, groups 2 to 4 map to
                // indexes 0 to 2.
                if (groupPosition > 1 && groupPosition < ServerListActivity.this.vipServers.size() + 2) {
                    // This stores the clicked group position.
                    VpnManager.getInstance().selectedGroupPosition = groupPosition;
                    ServerBean sd = ServerListActivity.this.vipServers.get(groupPosition - 2);
                    if (!AdPreferences.getBoolean2("is_vip", false)) {
                        // Users without VIP are sent to the VIP page and go no further
                        Intent intent = new Intent(ServerListActivity.this, VipActivity.class);
                        ServerListActivity.this.startActivity(intent);
                        return false;
                    }
                    VpnConfig config = new VpnConfig();
                    config.serverName = sd.getDisplayName();
                    config.countryCode = sd.getCountryCode();
                    config.vip = true;
                    config.serverType = sd.getType();
                    config.serverRegion = sd.getDisplayName();
                    config.vpnProfile = VpnManager.getInstance().createProfile(sd.getServerIp());
                    VpnManager.getInstance().setServer(config);
                    ServerListActivity.this.freeServerAdapter.refreshSelection(false);
                    ServerListActivity.this.finish();
                }
                // Returning false keeps the default expand and collapse, so groups 0 and 1 still
                // open.
                return false;
            }
        });
        this.vipServerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both positions are stored before the access check, so they change even when the
                // user is sent to the VIP page.
                VpnManager.getInstance().selectedGroupPosition = groupPosition;
                VpnManager.getInstance().selectedChildPosition = childPosition;
                ServerBean sd = null;
                // Only groups 0 and 1 have children. Any other group leaves sd null and the click
                // does nothing.
                if (groupPosition == 0) {
                    sd = ServerListActivity.this.vipStreamServers.get(childPosition);
                } else if (groupPosition == 1) {
                    sd = ServerListActivity.this.vipGameServers.get(childPosition);
                }
                if (sd != null) {
                    if (!AdPreferences.getBoolean2("is_vip", false)) {
                        // Users without VIP are sent to the VIP page and go no further
                        Intent intent = new Intent(ServerListActivity.this, VipActivity.class);
                        ServerListActivity.this.startActivity(intent);
                        return false;
                    }
                    VpnConfig config = new VpnConfig();
                    config.serverName = sd.getDisplayName();
                    config.countryCode = sd.getCountryCode();
                    config.vip = true;
                    config.serverType = sd.getType();
                    config.serverRegion = sd.getDisplayName();
                    config.vpnProfile = VpnManager.getInstance().createProfile(sd.getServerIp());
                    VpnManager.getInstance().setServer(config);
                    ServerListActivity.this.freeServerAdapter.refreshSelection(false);
                    ServerListActivity.this.finish();
                }
                return false;
            }
        });
    }

    /**
     * Parses the cached server list into the free and premium server groups
     */
    private void loadServerData() {
        // This is the same key that initViews checks before asking for a refresh.
        String cache = AdPreferences.getString2("server_data_key", "");
        ServerGroups sgs = AppUtils.parseServerList(cache);
        // When parsing gives null, all four lists keep their previous values, which are null
        // before any successful parse.
        if (sgs != null) {
            // Free servers fill the free tab. The other three groups fill the premium tab in the
            // order stream, game, then single servers.
            this.freeServers = sgs.getFreeServers();
            this.vipServers = sgs.getVipServers();
            this.vipStreamServers = sgs.getStreamServers();
            this.vipGameServers = sgs.getGameServers();

        }
    }
}
