package com.weldanor.utils.user_interface.progress_indicator;

/**
 * Shows the progress indicator while a fragment loads its data.
 */
public interface OnProgressListener {
    void onStartAction();

    void onFinishAction();
}
