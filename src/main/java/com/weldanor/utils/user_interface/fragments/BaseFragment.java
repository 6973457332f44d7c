/*
 * Base class for screens that load their data on a background task and apply it on the UI thread.
 * Subclasses override doInBackground, onPostExecute and onRestoreFragmentState. Top-level
 * fragments are retained, so startTask and asyncResult survive a configuration change.
 * onActivityCreated then re-applies a finished result or starts a new task, and onDestroy cancels
 * a running one. onResume and onBackPressed handle tracking and the small advert, and they assume
 * the host is a BaseActivity.
 */
package com.weldanor.utils.user_interface.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.BaseActivity;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.navigation.OnAdvertFilter;
import com.weldanor.utils.user_interface.progress_indicator.OnProgressListener;

import pl.draralia.standardandscales.R;

public abstract class BaseFragment extends Fragment
{
	public OnProgressListener onProgressListener = null;
	public String firebaseScreenName = "";

	public BaseActivity getActivityBase()
	{
		return (BaseActivity)getActivity();
	}

	/**
	 * Returns null when the host is not a NavigateActivity or the fragment is detached.
	 */
	public NavigationLevel getCurrentLevel(boolean skipCurrent)
	{
		NavigationLevel result;
		BaseActivity parent = getActivityBase();
		if(parent instanceof NavigateActivity)
			result = ((NavigateActivity)parent).getCurrentLevel(skipCurrent);
		else
			result = null;
		return result;
	}

	/**
	 * Set only once a result has reached a live view, so it stays null until the first successful
	 * delivery.
	 */
	public Object asyncResult = null;
	public AsyncFragment startTask = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The base implementation marks the callback as called, which the fragment manager checks
		// after the call.
		super.onActivityCreated(savedInstanceState);
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
		
		// The progress listener is taken from the activity, so a host that does not implement it
		// gets no start or finish calls.
		if(activity instanceof OnProgressListener)
			onProgressListener = (OnProgressListener)activity;
		else
			Log.w(BaseFragment.class.getName(), String.format("Activity: %s is not a instanceof %s", activity, OnProgressListener.class.getName()));
		// Only a finished earlier result (retained instance, new view) is re-applied and followed
		// by restoring saved state. A task still running delivers to the new view when it ends; a
		// finished task whose result was dropped leaves asyncResult null, so a new load starts.
		if(startTask != null && asyncResult != null)
		{
			onPostExecute(asyncResult);
			if(savedInstanceState != null)
				onRestoreFragmentState(savedInstanceState);
		}
		else if(startTask == null || startTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			startTask = new AsyncFragment();
			startTask.execute();
		}
	}
	
	public void onRestoreFragmentState(Bundle savedInstanceState){}
	public Object doInBackground(){return new Object();}
	public void onPostExecute(Object result){}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only fragments with no parent fragment are retained.
		if (getParentFragment() == null) {
			setRetainInstance(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Every screen starts from the empty menu resource.
		inflater.inflate(R.menu.emptymenu, menu);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// cancel(true) may interrupt the background work, and onCancelled then replaces
		// onPostExecute, so the progress indicator still finishes.
		if(startTask != null && startTask.getStatus() != AsyncTask.Status.FINISHED)
			startTask.cancel(true);
	}
	
	@Override
	public void onResume()
	{
		// Clears DRUG_FOR_ADVERT in the preferences file named after the current application
		// constant.
		if(getActivity() != null && getActivity() instanceof NavigateActivity)
		{
			// Clear the drug remembered for advert targeting
			Context activity = (NavigateActivity)getActivity();
			Log.d("SET_DR_AD", "null");
			SharedPreferences.Editor editor = activity.getSharedPreferences(
					UpdateUtils.Application.fromContext(activity).name(), Context.MODE_PRIVATE).edit();
			editor.putString("DRUG_FOR_ADVERT", null);
			editor.apply();
		}
		super.onResume();
		// Unnamed screens are tracked by the fragment itself. Named ones pass the number of the
		// level below the current one, or -1 outside a NavigateActivity.
		if(firebaseScreenName.isEmpty())
			TrackingApplication.trackScreen(getActivity(), this);
		else{
			int dimension = -1;
			if(getCurrentLevel(true) != null)
				dimension = getCurrentLevel(true).level;

				TrackingApplication.trackScreen(getActivity(), firebaseScreenName, this, "", dimension);
		}

		// The cast inside getActivityBase fails if the host is not a BaseActivity.
		getActivityBase().onBaseFragmentResume();
		advertDisplayed = false;
		// A screen with an advert filter requests the small advert each time it resumes.
		if(onAdvertFilter != null)
		{
			((BaseActivity)onAdvertFilter).setSmallAdvert();
			advertDisplayed = true;
		}
		// The returned level is discarded.
		getCurrentLevel(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Only the arguments are saved, under ARGUMENTS_KEY.
		if(getArguments() != null)
			outState.putBundle("ARGUMENTS_KEY", getArguments());
	}
	
	/**
	 * As an inner class the task holds a reference to its fragment and calls the fragment's
	 * overridable hooks around the background work.
	 */
	public class AsyncFragment extends AsyncTask<Void, Void, Object>
	{
		@Override
		protected void onPreExecute()
		{
			if(onProgressListener != null)
				onProgressListener.onStartAction();
		}

		@Override
		protected Object doInBackground(Void... args)
		{
			Log.v(BaseFragment.class.getName(), "doInBackground");
			return BaseFragment.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// If the view or activity is gone, the result is dropped and asyncResult keeps its
			// earlier value, so a later onActivityCreated starts a fresh load.
			if(getView() != null && getActivity() != null)
			{
				// advertDisplayed is reset before the subclass runs, so the subclass can set it to
				// true to stop the default small advert below.
				advertDisplayed = false;
				BaseFragment.this.onPostExecute(result);
				if(onAdvertFilter != null && !advertDisplayed)
				{
					((BaseActivity)onAdvertFilter).setSmallAdvert();
					advertDisplayed = true;
				}
				asyncResult = result;
				if(onProgressListener != null)
					onProgressListener.onFinishAction();
			}
		}

		@Override
		protected void onCancelled()
		{
			// Also finishes progress when the task is cancelled, because onPostExecute does not
			// run in that case.
			super.onCancelled();
			if(onProgressListener != null)
				onProgressListener.onFinishAction();
		}
	}

	public Integer tabId = null;
	public OnAdvertFilter onAdvertFilter = null;
	public boolean advertDisplayed = false;

	public void onBackPressed(){
		// Going back makes the small advert be requested again when a filter is set.
		advertDisplayed = false;
		if(onAdvertFilter != null)
		{
			((BaseActivity)onAdvertFilter).setSmallAdvert();
			advertDisplayed = true;
		}
	}
}
