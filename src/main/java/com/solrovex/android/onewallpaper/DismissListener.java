/*
 * Closes the main activity once its loading dialog is dismissed, by posting a finish task to the
 * activity's handler instead of finishing inside the callback.
 */
package com.solrovex.android.onewallpaper;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.handler.post(new FinishActivityTask(this));
    }
}
