package com.solrovex.android.onewallpaper;

class FinishActivityTask implements Runnable {
    final DismissListener activityRef;

    FinishActivityTask(DismissListener dismissListener) {
        activityRef = dismissListener;
    }

    @Override
    public void run() {
        activityRef.activity.finish();
    }
}
