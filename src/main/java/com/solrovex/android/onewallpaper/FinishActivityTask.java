/*
 * Posted by the dismiss listener; it ends the main activity when the handler runs it.
 */
package com.solrovex.android.onewallpaper;

class FinishActivityTask implements Runnable {
    final DismissListener dismissListener;

    FinishActivityTask(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        dismissListener.activity.finish();
    }
}
