package com.almevio.vpn.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens (home, server list, privacy policy).
 */
public class BaseActivity extends AppCompatActivity {
}
