/*
 * Shows the app version and the database version on the about screen. newInstance turns a database
 * timestamp into a date string and stores it in the arguments with the refund and extra texts.
 * onCreateView inflates the layout and keeps tvAppVer. onActivityCreated runs after that, builds
 * the version line from the arguments and the current app variant, and shows it. onResume chooses
 * how the navigation icon is shown in one app variant.
 */
package com.weldanor.utils.user_interface.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldanor.utils.AppSeries;
import com.weldanor.utils.AppUtils;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;

public class AboutFragment extends BaseFragment 
{
	public TextView tvAppVer;

	public AboutFragment(){
		super();
	}

	public static AboutFragment newInstance(int dbVersion, String refundVersion, String extra)
	{
		// dbVersion is in seconds, and multiplying by 1000L makes long milliseconds without int
		// overflow; for example 86400 formats as 1970-01-02 in a UTC time zone.
		String dbVersionString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
				new Date(dbVersion * 1000L));

		AboutFragment aboutFragment = new AboutFragment();
		Bundle args = new Bundle();
		args.putString("DB_VERSION_KEY", dbVersionString);
		args.putString("REFUND_KEY", refundVersion);
		args.putString("EXTRA_KEY", extra);
		aboutFragment.setArguments(args);
		return aboutFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		Bundle mArguments = getArguments();

		// A fragment made without newInstance has no arguments, so the version view stays as the
		// layout defines it.
		if(mArguments != null && mArguments.containsKey("DB_VERSION_KEY"))
		{
			String dbVersion = mArguments.getString("DB_VERSION_KEY");
			String refundVersion = mArguments.getString("REFUND_KEY");
			String otherVersion = mArguments.getString("EXTRA_KEY");
			final UpdateUtils.Application app = UpdateUtils.Application.fromContext(getActivity());
			StringBuilder version = new StringBuilder();
			// The refund date is appended only for apps with refunds, and the extra text goes on
			// its own line after it.
			if(StringUtils.isNotBlank(refundVersion) && dbVersion != null && app.hasRefund)
			{
				dbVersion += getString(R.string.compatibleWithRefundListForDay)
						+ " "
						+ refundVersion;
			}
			if(StringUtils.isNotBlank(otherVersion) && dbVersion != null)
				dbVersion += "\n" + otherVersion;
			try
			{
				// CECHA_BOBASA shows only the app version; every other app includes the database
				// text.
				if(AppUtils.isApp(getActivity(), UpdateUtils.Application.CECHA_BOBASA))
					version.append(getString(R.string.app_version_short, AppUtils.getAppVersion(getActivity())));
				else
					version.append(getString(R.string.app_version, AppUtils.getAppVersion(getActivity()), dbVersion));

				// DR_WIDGET apps never show the line, even when it was built.
				if(StringUtils.isNotBlank(version) && app.appSeries != AppSeries.DR_WIDGET )
				{
					tvAppVer.setText(version);
					tvAppVer.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception e)
			{
				// Any failure while reading or formatting the version is logged and reported with
				// whichever argument strings are not null; the view is left unchanged.
				Log.e(AboutFragment.class.getName(), "version number exception", e);
				HashMap<String, String> extras = new HashMap<>();
				if(dbVersion != null)
					extras.put("wersja bazy", dbVersion);
				if(refundVersion != null)
					extras.put("wersja refundacji", refundVersion);
				if(otherVersion != null)
					extras.put("dodatkowy klucz", otherVersion);
				SentryUtils.
						logSentryDefaultError(
								getActivity(),
								e,
								"Błąd bazy danych",
								"Błąd wersji bazy",
								extras
						);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.about_layout, container, false);
		tvAppVer = view.findViewById(R.id.tvAppVer);
		return view;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Only drug base leaflet apps change the icon: phones pass true and tablets pass false.
		NavigateActivity activity = (NavigateActivity)getActivity();
		if(AppUtils.isDrugBaseLeaflets(getActivity()) && activity != null)
		{
			if(Utils.isTablet(getActivity()))
				activity.showNavigationAsArrow(false);
			else
				activity.showNavigationAsArrow(true);
		}
	}
}
