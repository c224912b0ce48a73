/*
 * Stand-in for strongSwan's IKEv2 engine service (org.strongswan.android.logic.CharonVpnService),
 * a device that is not rebuilt here. start() resolves the profile's gateway off the main thread
 * and reports, on the main looper, onSuccess when it resolves to an address and onFailed
 * otherwise; stop() ends the connection. No tunnel is built.
 */
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;

import java.net.InetAddress;

public class CharonVpnService extends VpnService {
    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private volatile int attempt;

    public class LocalBinder extends Binder {
        public CharonVpnService getService() {
            return CharonVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void start(final VpnProfile profile, final Ikev2Callback callback) {
        final int current = ++attempt;
        new Thread() {
            @Override
            public void run() {
                boolean resolved;
                try {
                    resolved = profile != null && profile.getGateway() != null
                            && !profile.getGateway().isEmpty()
                            && InetAddress.getByName(profile.getGateway()) != null;
                } catch (Exception e) {
                    resolved = false;
                }
                final boolean success = resolved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // an attempt ended by stop() in the meantime reports nothing
                        if (current != attempt) {
                            return;
                        }
                        connected = success;
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(VpnStateService.ErrorState.LOOKUP_FAILED);
                        }
                    }
                });
            }
        }.start();
    }

    public void stop() {
        attempt++;
        connected = false;
    }

    public boolean isVpnConnected() {
        return connected;
    }
}
