package com.almevio.vpn.view;

import android.app.Activity;

import com.almevio.vpn.secure.free.R;

/**
 * Shown instead of connecting where the service is not offered.
 */
public class RegionWarningDialog extends MessageDialog {
    public RegionWarningDialog(Activity activity) {
        super(activity, activity.getString(R.string.dialog_region_warning), android.R.string.ok, null);
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }
}
