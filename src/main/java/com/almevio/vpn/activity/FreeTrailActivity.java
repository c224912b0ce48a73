package com.almevio.vpn.activity;

import android.os.Bundle;

import app.proxy.AdPreferences;

/**
 * Free trial offer shown on first launches. Its offer is the month trial that VipActivity sells,
 * so it is that page; opening it marks the offer as made, and HomeActivity no longer opens it.
 */
public class FreeTrailActivity extends VipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPreferences.putBoolean2("free_trail_new_user", true);
    }
}
