package com.weldanor.utils.user_interface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldanor.utils.user_interface.fragments.SettingsFragment;

/**
 * Shows the app's settings (SettingsFragment) over the whole window.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
    }
}
