package com.solravex.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Modal alerts of the library's screens.
 */
public class DialogUtils {

    /**
     * Shows title and message with an OK button; icon is a drawable id (0 for none). Nothing is
     * shown when the activity is gone.
     */
    public static void showAlert(Activity activity, String title, String message, int icon, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
