package com.almevio.vpn.view;

import android.app.Activity;

import com.almevio.vpn.secure.free.R;

/**
 * Shown when a connect is tapped with no network.
 */
public class NetworkErrorDialog extends MessageDialog {
    public NetworkErrorDialog(Activity activity) {
        super(activity, activity.getString(R.string.dialog_network_error), android.R.string.ok, null);
    }
}
