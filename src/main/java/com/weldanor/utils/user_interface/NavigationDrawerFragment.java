/*
 * Supplies the navigation drawer's content and connects the host activity's DrawerLayout to the
 * action bar. onAttach registers this fragment on the host NavigateActivity, and fails for any
 * other host. onCreateView wraps menuView in a new ScrollView with bgResource as its background,
 * so both fields must be set before the view is created. onActivityCreated then finds the drawer
 * in the activity layout, adds the shadow, turns on the home button and creates the toggle.
 * onConfigurationChanged forwards to that toggle once it exists.
 */
package com.weldanor.utils.user_interface;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.weldanor.utils.SentryUtils;

import java.util.HashMap;

import pl.draralia.standardandscales.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	public ActionBarDrawerToggle mDrawerToggle;

	public DrawerLayout mDrawerLayout;
	public ScrollView mDrawerContent;
	public View mFragmentContainerView;
	
	public View menuView = null;
	public int bgResource = android.R.color.transparent;
	public boolean showMenu = false;

	public NavigationDrawerFragment()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		if(getActivity() != null)
		{
			mFragmentContainerView = getActivity().findViewById(R.id.navigation_drawer);
			mDrawerLayout = getActivity().findViewById(R.id.drawer_layout);
		}

		// Without a drawer_layout in the activity no toggle is created, so mDrawerToggle stays
		// null; onConfigurationChanged checks for that.
		if(mDrawerLayout == null)
			return;

		mDrawerLayout.setDrawerShadow(ContextCompat.getDrawable(mDrawerLayout.getContext(), R.drawable.drawer_shadow), GravityCompat.START);

		ActionBar actionBar = null;
		if(getActivity() != null)
			actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		// showMenu is read only here, so it must be set before the activity is created; false
		// keeps the action bar's own up indicator in place of the drawer icon.
		mDrawerToggle.setDrawerIndicatorEnabled(showMenu);
		
		// syncState is posted so it runs after the drawer layout has restored its open or closed
		// state, letting the indicator match it.
		mDrawerLayout.post(new Runnable(){
			@Override
			public void run()
			{
				mDrawerToggle.syncState();
			}
		});

		// As a drawer listener the toggle animates and updates the indicator while the drawer
		// slides.
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		if (context instanceof NavigateActivity)
		{
			((NavigateActivity)context).navigationDrawerFragment = this;
		}
		else
		{
			// A host of any other type is reported with its class name when it is an Activity, and
			// the exception is then rethrown so the attach fails.
			final ClassCastException e = new ClassCastException("Activity must extend BaseActivity.");
			HashMap<String, String> extras = new HashMap<>();
			if (context instanceof Activity)
				extras.put("Activity", ((Activity)context).getLocalClassName());
			SentryUtils.logSentryDefaultError(
					context,
					e,
					"Błąd",
					"Aktywność musi dziedziczyć po BaseActivity",
					extras);
			throw e;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i("menu", "create view");
		// A new ScrollView is built on every call; menuView, when set, becomes its single child.
		mDrawerContent = new ScrollView(inflater.getContext());
		if(menuView != null)
			mDrawerContent.addView(menuView);
		mDrawerContent.setBackgroundResource(bgResource);
		return mDrawerContent;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		if(mDrawerToggle != null)
		{
			mDrawerToggle.onConfigurationChanged(newConfig);
		}	
	}
}
