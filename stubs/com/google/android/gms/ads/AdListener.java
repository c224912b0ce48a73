/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener), under the
 * obfuscated names the app calls: a(int) the ad failed to load, d() it loaded, q() it was clicked.
 * Plain class with empty methods that listeners override.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void a(int errorCode) {
    }

    public void d() {
    }

    public void q() {
    }
}
