/*
 * Shows settings inflated from R.xml.preferences, optionally narrowed to the nested
 * PreferenceScreen whose key arrives as rootKey. On resume it colors the status bar for one
 * application variant.
 */
package com.weldanor.utils.user_interface.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.SettingsActivity;

import pl.draralia.standardandscales.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // The preference manager is set up by the base onCreate, so null here means this ran too
        // early.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            Context prefContext = getContext();
            // Inflate the preferences hierarchy from XML
            PreferenceScreen screen = preferenceManager.inflateFromResource(prefContext, R.xml.preferences, null);

            // A null rootKey keeps the whole hierarchy. A key that matches nothing yields null,
            // fails the instanceof check and throws like a key of a non-screen preference.
            if (rootKey != null) {
                Preference preference = screen.findPreference(rootKey);
                if (preference instanceof PreferenceScreen) {
                    screen = (PreferenceScreen) preference;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }

            // Replace the current screen and bind its preferences
            setPreferenceScreen(screen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status bar color
        final Activity activity = getActivity();
        // Only the variant matched by AppUtils.isApp changes the status bar, and the casts below
        // assume the host is a SettingsActivity.
        if (AppUtils.isApp(activity, UpdateUtils.Application.DRUG_BASE_POLPHARMA) &&
                (activity != null)) {
            // setStatusBarColor takes effect only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // which is why the flag is added before the color.
            Window window = ((SettingsActivity) activity).getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(((SettingsActivity) activity).getResources().getColor(R.color.blue_drwidget));
        }
    }
}
