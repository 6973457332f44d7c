package com.weldanor.utils.user_interface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.NavigateActivity;

/**
 * Fragment used for displaying view with different layout
 * */
public class SimpleViewFragment extends BaseFragment {

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public SimpleViewFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Set/create a view for fragment
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mArguments = getArguments();
        // Check if a fragment arguments bundle is not empty
        if (mArguments != null) {
            // Layout default value for fragment view
            int viewKey = mArguments.getInt("VIEW_KEY");
            // Check if fragment arguments are valid
            if (getArguments() != null) {
                // Get view using redefined layout from fragment arguments
                viewKey = getArguments().getInt("VIEW_KEY", viewKey);
            }
            // Get the created view
            final View v = inflater.inflate(viewKey, container, false);
            // Hide keyboard if needed
            Utils.hideKeyboard(v, getActivity());
            // Return created view
            return v;
        } else {
            // Without mArguments the fragment has no view at all.
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // These apps always show the back arrow. Other apps show it on phones only and keep
            // the drawer icon on tablets. The host must be a NavigateActivity for the cast.
            if (AppUtils.isDrugBaseLeaflets(getActivity()) || AppUtils.isDr100Pacjent(getActivity())
                || AppUtils.isNormyISkale(getActivity()) || AppUtils.isCalcMed(getActivity())) {
                ((NavigateActivity) getActivity()).showNavigationAsArrow(true);
            } else {
                ((NavigateActivity) getActivity()).showNavigationAsArrow(!Utils.isTablet(getActivity()));
            }
        }
    }

    @Override
    public void onBackPressed() { super.onBackPressed(); }
}
