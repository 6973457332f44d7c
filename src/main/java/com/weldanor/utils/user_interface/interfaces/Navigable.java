package com.weldanor.utils.user_interface.interfaces;

import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.List;

/**
 * Moves between the app's screens; AbstractNavigation does it for the device, NavigateActivity
 * passes each call on to it.
 */
public interface Navigable {
    void navigate(BaseFragment fragment, NavigationLevel level, boolean addToBackStack);

    void backToLevel(NavigationLevel level);

    void hideInvisibleSections(NavigationLevel level);

    List<BaseFragment> getFragments();

    Integer getMainFragmentId();

    int getMenuRendererContainerId();

    void onBackPressed();
}
