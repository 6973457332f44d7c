/*
 * A retained fragment that inflates the progress indicator layout and starts it hidden once its
 * activity is created. Callers then use setVisibility to show it or remove it from layout.
 */
package com.weldanor.utils.user_interface.progress_indicator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennelin.libwrappedview.R;

public class ProgressFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same fragment instance is kept across configuration changes instead of being
		// recreated.
		setRetainInstance(true);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_indicator, null);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setVisibility(false);
	}

	/**
	 * Shows or hides the progress indicator.
	 * @param visibility - if true then the indicator is shown, otherwise it is hidden.
	 */
	public void setVisibility(boolean visibility){
		// getView() is null before onCreateView and after the view is destroyed, so calls made
		// then have no effect.
		View view = getView();
		if(view != null) {
			view.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

}
