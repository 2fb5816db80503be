/*
 * Runnable that simulates a tap on the activity's autoClickView by calling performClick when run.
 */
package com.solmera.owl.modules.main.more;

class PerformClickRunnable implements Runnable {
    final MorePersonalConfigActivity activity;

    PerformClickRunnable(MorePersonalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.autoClickView.performClick();
    }
}
