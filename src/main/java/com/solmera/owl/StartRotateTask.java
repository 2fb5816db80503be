/*
 * Runnable that starts the activity's rotateTool when run, doing nothing if rotateTool is null.
 */
package com.solmera.owl;

class StartRotateTask implements Runnable {
    final BaseActivity activity;

    StartRotateTask(final BaseActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        if (this.activity.rotateTool != null) {
            this.activity.rotateTool.start();
        }
    }
}
