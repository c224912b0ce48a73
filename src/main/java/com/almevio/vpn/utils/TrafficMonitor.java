package com.almevio.vpn.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Download and upload speeds of one uid, from its byte counters between two calls.
 */
public class TrafficMonitor {
    private long lastRx;
    private long lastTx;
    private long lastTime;

    /**
     * Returns {download, upload}, each "value unit", e.g. "12.3 kb/s". The first call has nothing
     * to compare with and gives "0.0 kb/s".
     */
    public String[] getNetworkSpeed(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        long now = SystemClock.elapsedRealtime();
        long millis = lastTime == 0 ? 0 : now - lastTime;
        String[] speeds = {format(rx - lastRx, millis), format(tx - lastTx, millis)};
        lastRx = rx;
        lastTx = tx;
        lastTime = now;
        return speeds;
    }

    // Bytes over millis as kb/s, or mb/s from 1024 kb/s up.
    private static String format(long bytes, long millis) {
        double kb = millis <= 0 ? 0 : bytes * 1000.0 / millis / 1024;
        if (kb >= 1024) {
            return String.format(Locale.US, "%.1f mb/s", kb / 1024);
        }
        return String.format(Locale.US, "%.1f kb/s", kb);
    }
}
