/*
 * Shows the rate question as a DialogFragment, at most once per fragment manager, by checking a
 * fixed tag. The app name travels in the fragment arguments and goes into the message. The two
 * buttons are wired to the shared listeners in variant 0: opening the store page or postponing the
 * question.
 */
package com.weldanor.utils.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import pl.draralia.standardandscales.R;

public class RateUtils {

    public static void showRateDialog(AppCompatActivity activity, String appName) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag check means repeated calls do nothing while a rate dialog is already attached.
        if (fm.findFragmentByTag("RATE_DIALOG_TAG") == null) {
            RateDialog alert = new RateDialog();
            // Read by onCreateDialog to fill the rateCaption message; the arguments outlive a
            // recreation of the dialog.
            Bundle arguments = new Bundle();
            arguments.putString("appName", appName);
            alert.setArguments(arguments);
            alert.show(fm, "RATE_DIALOG_TAG");
        }
    }
    public static class RateDialog extends DialogFragment {

        /**
         * Kept when there are no arguments or no appName key in them.
         */
        public String appName = "DrWidget";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            if (getArguments() != null)
                appName = getArguments().getString("appName", appName);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.rateApp);
            builder.setMessage(getString(R.string.rateCaption, appName));
            // Variant 0: opens the store page and sets RATE_QUESTION.
            builder.setPositiveButton(R.string.rateNow, new RateDialogPositiveListener(this));
            // Variant 0, with the activity as host, so declining rewrites INSTALL_DATE.
            builder.setNegativeButton(R.string.notNow, new RateDialogNegativeListener(this, activity));
            return builder.create();
        }
    }
}
