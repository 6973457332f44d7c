package com.weldanor.utils.user_interface.navigation;

/**
 * Marks the activity that shows a fragment's small advert; BaseFragment casts it to BaseActivity.
 */
public interface OnAdvertFilter {
}
