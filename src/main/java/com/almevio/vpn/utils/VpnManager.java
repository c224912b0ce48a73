/*
 * Singleton that owns the bound strongSwan CharonVpnService, the chosen VpnConfig and a connection
 * state, and reports to one ConnectionListener. connect marks the state as connecting and binds
 * the service if needed. scheduleTimeout then arms a timeout, and startConnectAttempt calls
 * vpnService.start, retrying on failure. Outcomes travel as Integers on EventBus (101 failed, 102
 * connected, 103 disconnected) to onVpnStateChanged on the main thread, which updates connectState
 * and calls the listener. Both subscriber methods take Integer, so each also receives the other's
 * codes and ServerListRefresher's 1 and 2.
 */
package com.almevio.vpn.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import app.proxy.AdPreferences;

import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.Ikev2Callback;
import org.strongswan.android.logic.VpnStateService;

public class VpnManager {
    private static VpnManager instance;
    private VpnConfig currentServer;
    private CharonVpnService vpnService;
    private ConnectionListener listener;
    /**
     * Created with the Looper of the thread that first calls getInstance, which must have one;
     * timeoutTask runs there.
     */
    private Handler handler = new Handler();
    /**
     * Set by timeoutTask and cleared by scheduleTimeout; a failed attempt stops retrying once it
     * is true.
     */
    private boolean timedOut = false;
    // 9001 connecting, 9002 connected, 9003 disconnected
    private static int connectState;
    public int selectedGroupPosition;
    public int selectedChildPosition;
    public boolean userDisconnected;

    private interface ServiceCallback {
        void onBound();
    }

    /**
     * Registers for EventBus before anything can post and loads the saved default server. It then
     * starts binding without a callback, so a later connect can find vpnService already set.
     */
    private VpnManager() {
        EventBus.getDefault().register(this);
        loadDefaultServer();
        bindVpnService(null);
    }

    public static VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    /**
     * Builds a placeholder server from the "default_server" address that AppUtils.parseServerList
     * saves. With nothing saved, currentServer is left as it was, which is null on a first run.
     * The same stored value becomes both serverIp and the profile gateway. vip=false makes it
     * report as "free".
     */
    private void loadDefaultServer() {
        String ip =
                AdPreferences.getString2(
                        "default_server", "");
        if (!TextUtils.isEmpty(ip)) {
            currentServer = new VpnConfig();
            currentServer.serverName = BaseApplication.getInstance().getString(R.string.server_name_default);
            currentServer.countryCode =
                    AdPreferences.getString2("DEFAULT_SERVER_COUNTRY_CODE", "US");
            currentServer.serverIp =
                    AdPreferences.getString2(
                            "default_server", "");
            currentServer.vip = false;
            currentServer.vpnProfile =
                    createProfile(
                            AdPreferences.getString2(
                                    "default_server", ""));
        }
    }

    /**
     * Each call binds anew. Once connected, the service is stored and the callback, if any, runs,
     * which is how connect waits for a first binding. A disconnect clears vpnService so the next
     * connect binds again.
     */
    private void bindVpnService(ServiceCallback callback) {
        ServiceConnection vpnConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        vpnService = ((CharonVpnService.LocalBinder) service).getService();
                        if (callback != null) {
                            callback.onBound();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        vpnService = null;
                    }
                };
        BaseApplication.getInstance()
                .bindService(
                        new Intent(
                                BaseApplication.getInstance(),
                                CharonVpnService.class),
                        vpnConnection,
                        Context.BIND_AUTO_CREATE);
    }

    /**
     * Order matters: any old timeout is removed and timedOut reset before attempt 0 starts, so a
     * stale timeout cannot stop the new attempt's retries.
     */
    private void scheduleTimeout() {
        handler.removeCallbacks(timeoutTask);
        timedOut = false;
        startConnectAttempt(0);
        // The delay is getConnectWaitTime seconds, extended when "CONNECTED_ENABLE" is true by
        // getConnectedAdWaitTime divided by 1000; values of 10 and 5000 give (10 + 5) * 1000 =
        // 15000 ms.
        if (!AdPreferences.getBoolean2("CONNECTED_ENABLE", false)) {
            handler.postDelayed(
                    timeoutTask,
                    AdPreferences.getConnectWaitTime()
                            * 1000);
        } else {
            handler.postDelayed(
                    timeoutTask,
                    (AdPreferences.getConnectWaitTime()
                            + AdPreferences.getConnectedAdWaitTime() / 1000)
                            * 1000);
        }
    }

    /**
     * Needs currentServer and vpnService to be set, as both are used below without a null check.
     */
    private void startConnectAttempt(int attemptCount) {
        if (currentServer != null
                && !TextUtils.isEmpty(currentServer.serverName)) {
            AnalyticsLogger.logEvent("start_connect_pv",
                    "mix",
                    AppUtils.getCountryCode() + "," + currentServer.countryCode
            );
        }
        // Counts as first launch when the init count is at most 1; this flag and the server type
        // go into the result payload.
        boolean isFirstLaunch =
                AdPreferences.getInitAppCount() <= 1;
        String connType = currentServer.vip ? "vip" : "free";
        vpnService.start(
                currentServer.vpnProfile,
                new Ikev2Callback() {
                    @Override
                    public void onFailed(VpnStateService.ErrorState errorState) {
                        if (vpnService != null) {
                            vpnService.stop();
                        }
                        if (connectState == 9001) {
                            AnalyticsLogger.logEvent(
                                    "connect_result_pv",
                                    "mix",
                                    AppUtils.getCountryCode()
                                            + ","
                                            + currentServer.countryCode
                                            + ","
                                            + "false"
                                            + ","
                                            + isFirstLaunch
                                            + ","
                                            + connType
                                            + ","
                                            + currentServer.serverType
                            );
                        }
                        // Stops retrying once the timeout has fired, because timeoutTask has
                        // already posted 101.
                        if (attemptCount
                                < AdPreferences.getRetryCount()
                                && !timedOut) {
                            // attemptCount starts at 0, so a retry count of 2 allows attempts 0, 1
                            // and 2, three in all, before 101 is posted.
                            startConnectAttempt(attemptCount + 1);
                        } else {
                            handler.removeCallbacks(timeoutTask);
                            EventBus.getDefault().post(101);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Success cancels the timeout so it cannot later post 101 for a live
                        // connection.
                        handler.removeCallbacks(timeoutTask);
                        if (connectState != 9002) {
                            AnalyticsLogger.logEvent(
                                    "connect_result_pv",
                                    "mix",
                                    AppUtils.getCountryCode()
                                            + ","
                                            + currentServer.countryCode
                                            + ","
                                            + "true"
                                            + ","
                                            + isFirstLaunch
                                            + ","
                                            + connType
                                            + ","
                                            + currentServer.serverType
                            );
                        }
                        // Posted after the check, whose subscriber sets 9002 on delivery.
                        EventBus.getDefault().post(102);
                    }
                }
        );
    }

    /**
     * Fires after the wait set in scheduleTimeout: it stops the service, blocks further retries
     * and reports failure. The 101 that a pending onFailed then posts finds connectState no longer
     * 9001 and is ignored.
     */
    private Runnable timeoutTask =
            new Runnable() {
                @Override
                public void run() {
                    if (vpnService != null) {
                        vpnService.stop();
                    }
                    timedOut = true;
                    EventBus.getDefault().post(101);
                }
            };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshServerData(Integer data) {
        if (data.intValue() == 1) {
            if (currentServer == null
                    || currentServer.serverName.equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
                loadDefaultServer();
            }
        }
    }

    // 101 connect failed, 102 connected, 103 disconnected
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnStateChanged(Integer state) {
        // With no listener set nothing happens, not even the connectState update.
        if (listener != null) {
            boolean isFirstLaunch =
                    AdPreferences.getInitAppCount() <= 1;
            String connType = currentServer.vip ? "vip" : "free";
            // 103 always marks the state as disconnected and passes along userDisconnected as set
            // by disconnect.
            if (state == 103) {
                connectState = 9003;
                listener.onDisconnect(userDisconnected);
            } else if (state == 101) {
                // 101 counts only while connecting, so a failure reported by both the timeout and
                // onFailed reaches the listener once.
                if (connectState == 9001) {
                    AnalyticsLogger.logEvent(
                            "connect_result_new",
                            "mix",
                            AppUtils.getCountryCode()
                                    + ","
                                    + currentServer.countryCode
                                    + ","
                                    + "false"
                                    + ","
                                    + isFirstLaunch
                                    + ","
                                    + connType
                                    + ","
                                    + currentServer.serverType
                    );
                    connectState = 9003;
                    listener.onConnectFailed();
                }
            } else if (state == 102 && connectState != 9002) {
                AnalyticsLogger.logEvent(
                        "connect_result_new",
                        "mix",
                        AppUtils.getCountryCode()
                                + ","
                                + currentServer.countryCode
                                + ","
                                + "true"
                                + ","
                                + isFirstLaunch
                                + ","
                                + connType
                                + ","
                                + currentServer.serverType
                );
                connectState = 9002;
                listener.onConnectedChanged(true);
            }
        }
    }

    public boolean isConnecting() {
        return connectState == 9001;
    }

    public boolean isConnected() {
        // Prefers the bound service's own report; connectState is used only when no service is
        // bound.
        if (vpnService != null) {
            return vpnService.isVpnConnected();
        }
        return connectState == 9002;
    }

    public void connect() {
        if (currentServer != null
                && !TextUtils.isEmpty(currentServer.serverName)) {
            AnalyticsLogger.logEvent("start_connect_new",
                    "mix",
                    AppUtils.getCountryCode() + "," + currentServer.countryCode
            );
        }
        // The state and onConnecting come before the start, so the listener shows progress while
        // the service may still be binding.
        connectState = 9001;
        if (listener != null) {
            listener.onConnecting();
        }
        if (vpnService != null) {
            scheduleTimeout();
        } else {
            bindVpnService(
                    new ServiceCallback() {
                        @Override
                        public void onBound() {
                            scheduleTimeout();
                        }
                    });
        }
    }

    /**
     * The username suffix is nextInt(500) + 1, which is 1..500, giving "vpnuser01" to
     * "vpnuser0500". A new one is picked on every call. The password is MARLIN_JNIUtil.e()
     * Base64-decoded with Base64.DEFAULT.
     */
    public VpnProfile createProfile(String ip) {
        VpnProfile profile = new VpnProfile();
        profile.setName("Fast VPN");
        profile.setGateway(ip);
        // IKEv2 with EAP, so the username and password set below authenticate the client.
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setRemoteId("vpn-gateway.example");
        profile.setUsername(
                "vpnuser0" + (new Random().nextInt(500) + 1));
        profile.setPassword(
                new String(
                        Base64.decode(MARLIN_JNIUtil.e(), Base64.DEFAULT))
        );
        return profile;
    }

    public void prepareAndConnect(Activity activity) {
        Intent vpnIntent = VpnService.prepare(activity);
        // prepare returns null when VPN permission is already granted. Otherwise the system
        // consent screen is launched with request code 1002, and connecting is left to whatever
        // handles that result.
        if (vpnIntent == null) {
            connect();
        } else {
            activity.startActivityForResult(vpnIntent, 1002);
        }
    }

    public void setServer(VpnConfig server) {
        // A null server keeps the current one. The VPN is still stopped as a non-user disconnect,
        // and the listener is still told of a change.
        if (server != null) {
            currentServer = server;
        }
        disconnect(false);
        if (listener != null) {
            listener.onServerChanged();
        }
    }

    public VpnConfig getCurrentServer() {
        return currentServer;
    }

    public void disconnect(boolean userInitiated) {
        // Stored before posting 103 because onVpnStateChanged hands this value to the listener;
        // 103 is posted even when no service is bound.
        userDisconnected = userInitiated;
        if (vpnService != null) {
            vpnService.stop();
        }
        EventBus.getDefault().post(103);
    }

    public void setListener(ConnectionListener listener) {
        // Only one listener is held; a new one replaces the old, and null turns off state handling
        // in onVpnStateChanged.
        this.listener = listener;
    }

    /**
     * onDisconnect, onConnectFailed and onConnectedChanged are called on the main thread from
     * onVpnStateChanged; onConnecting and onServerChanged run on the caller's thread.
     */
    public interface ConnectionListener {
        void onConnecting();

        void onDisconnect(boolean userInitiated);

        void onConnectFailed();

        void onConnectedChanged(boolean openResultPage);

        void onServerChanged();
    }
}
