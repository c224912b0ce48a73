/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest) and its
 * Builder; a() builds. The plain request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that cannot be served (here: an empty ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
