/*
 * Handles the positive-side buttons of two dialogs, choosing its action from a variant fixed by
 * the constructor. Variant 0, for the rate dialog, opens the store page for this package, sets
 * RATE_QUESTION to true and tracks the answer. Any other variant, which only the BaseActivity
 * constructor sets, cancels the activity and closes it together with the activities below it in
 * the task.
 */
package com.weldanor.utils.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.user_interface.BaseActivity;

import pl.draralia.standardandscales.R;

/**
 * Shared click listener: opens the store page from the rate dialog,
 * or cancels and closes the task of a base activity.
 */
public final class RateDialogPositiveListener implements DialogInterface.OnClickListener {

    /**
     * 0 for the rate dialog; 1, from the BaseActivity constructor, falls to the default branch.
     */
    private final int variant;
    private final Object owner;

    RateDialogPositiveListener(int variant, Object owner) {
        this.variant = variant;
        this.owner = owner;
    }

    public RateDialogPositiveListener(RateUtils.RateDialog owner) {
        this(0, owner);
    }

    public RateDialogPositiveListener(BaseActivity owner) {
        this(1, owner);
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (variant) {
            case 0: {
                RateUtils.RateDialog rateDialog = (RateUtils.RateDialog) owner;
                // The cast requires an android.app.AlertDialog, which is what RateUtils.RateDialog
                // builds.
                Context context = ((AlertDialog) dialog).getContext();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // Dismissed before the store activity starts, so the dialog is not left over the
                // rate screen.
                dialog.dismiss();

                context.startActivity(i);

                // RATE_QUESTION set to true records that the user chose to rate.
                SharedPreferences.Editor prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
                prefs.putBoolean("RATE_QUESTION", true);
                TrackingApplication.trackerEvent("Alert", "Rate_Question", rateDialog.getString(R.string.yes));
                prefs.apply();
                break;
            }
            default: {
                BaseActivity activity = (BaseActivity) owner;
                // RESULT_CANCELED reaches any activity that started this one for a result.
                activity.setResult(Activity.RESULT_CANCELED);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                activity.finishAffinity();
                break;
            }
        }
    }
}
