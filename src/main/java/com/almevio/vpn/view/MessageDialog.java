package com.almevio.vpn.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with one button; the button runs onClick (null: it only closes the dialog).
 */
public class MessageDialog {
    protected final AlertDialog dialog;

    MessageDialog(Activity activity, CharSequence message, int button, DialogInterface.OnClickListener onClick) {
        dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, onClick).create();
    }

    public void showDialog() {
        dialog.show();
    }
}
