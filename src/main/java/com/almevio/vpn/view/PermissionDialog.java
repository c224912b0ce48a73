package com.almevio.vpn.view;

import android.app.Activity;

import com.almevio.vpn.secure.free.R;

/**
 * Shown when the VPN consent was refused.
 */
public class PermissionDialog extends MessageDialog {
    public PermissionDialog(Activity activity) {
        super(activity, activity.getString(R.string.dialog_permission), android.R.string.ok, null);
    }
}
