/*
 * Runnable that stops the activity's rotateTool; rotateTool must be non-null when it runs.
 */
package com.solmera.owl;

class StopRotateTask implements Runnable {
    final BaseActivity activity;

    StopRotateTask(final BaseActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        this.activity.rotateTool.stop();
    }

}
