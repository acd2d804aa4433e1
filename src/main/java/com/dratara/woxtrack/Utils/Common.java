/*
 * Shows an alert with a title, a message and one OK button, which has no listener and only closes
 * it.
 */
package com.dratara.woxtrack.Utils;

import android.app.AlertDialog;
import android.content.Context;

import com.dratara.woxtrack.R;

public class Common {
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
