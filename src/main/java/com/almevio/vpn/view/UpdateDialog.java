package com.almevio.vpn.view;

import android.app.Activity;

import app.proxy.AdPreferences;

import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.AppUtils;

/**
 * Offers the new version from the remote config ("update_message"); a forced update ("is_force")
 * can't be dismissed but by its button.
 */
public class UpdateDialog extends MessageDialog {
    public UpdateDialog(Activity activity) {
        super(activity, AdPreferences.getString2("update_message", activity.getString(R.string.dialog_update_message)),
                R.string.dialog_update, (d, which) -> AppUtils.openPlayStoreUpdate());
        dialog.setCancelable(!AdPreferences.getBoolean2("is_force", false));
    }
}
