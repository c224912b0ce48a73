/*
 * Loads the native library "MARLIN" when the class is first initialized and declares three static
 * native methods backed by it.
 */
package com.almevio.vpn.utils;

public class MARLIN_JNIUtil {

    static {
        System.loadLibrary("MARLIN");
    }

    public static native String a(Object context);
    public static native String c(Object context);
    public static native String e();
}
