/*
 * A confirm dialog: its disconnect button calls VpnManager's disconnect with true, and cancel only
 * closes it.
 */
package com.almevio.vpn.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.VpnManager;

/**
 * Asks before a user disconnect.
 */
public class ConnectConfirmDialog extends MessageDialog {
    public ConnectConfirmDialog(Activity activity) {
        super(activity, activity.getString(R.string.dialog_disconnect_message), R.string.disconnect,
                (d, which) -> VpnManager.getInstance().disconnect(true));
        // The cast picks the listener overload of setButton, because a bare null would also match
        // the Message overload.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }
}
