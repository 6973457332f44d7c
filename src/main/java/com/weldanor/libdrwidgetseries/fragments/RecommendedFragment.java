/*
 * Builds its content in code rather than from a layout: a RecommendedListView created for the
 * hosting activity, with the default text colour on a white background, returned as the fragment's
 * whole view.
 */
package com.weldanor.libdrwidgetseries.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldanor.libdrwidgetseries.recomended.RecommendedListView;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import pl.draralia.standardandscales.R;

public class RecommendedFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecommendedListView recomended = new RecommendedListView(getActivity());

        recomended.setTextColorResource(R.color.default_text_color);
        recomended.setBackgroundResource(R.color.white);
        return recomended;
    }
}
