package com.almevio.vpn;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.almevio.vpn.utils.VpnManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.strongswan.android.logic.CharonVpnService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's part of binding CharonVpnService, waiting for the app's worker
 * threads, and clearing the process-wide state (singletons, EventBus) that Robolectric keeps from
 * test to test.
 */
public final class TestSupport {

    /** Does what Android's system would do for VpnManager's bindService. */
    public static CharonVpnService bindVpnService(Application app) {
        CharonVpnService service = Robolectric.setupService(CharonVpnService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CharonVpnService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clears the singletons, EventBus subscribers and VpnManager's state that outlive a test. */
    public static void reset(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field state = VpnManager.class.getDeclaredField("connectState");
        state.setAccessible(true);
        state.setInt(null, 0);
    }
}
