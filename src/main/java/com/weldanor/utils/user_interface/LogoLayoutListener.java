/*
 * Hides the toolbar logo while keeping its space whenever a layout pass leaves it narrower than
 * tall. For example, 40×60 px hides it and 120×48 px shows it.
 */
package com.weldanor.utils.user_interface;

import android.view.View;

final class LogoLayoutListener implements View.OnLayoutChangeListener {

    private final BaseActivity activity;

    LogoLayoutListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (activity.logo.getWidth() < activity.logo.getHeight()) {
            activity.logo.setVisibility(View.INVISIBLE);
        } else {
            activity.logo.setVisibility(View.VISIBLE);
        }
    }
}
