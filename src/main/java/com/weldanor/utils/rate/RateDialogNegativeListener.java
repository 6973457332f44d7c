/*
 * Handles the negative-side buttons of the rate and update dialogs, choosing its action from the
 * variant fixed at construction. Variant 0 records the current time as INSTALL_DATE, tracks the
 * refusal and dismisses the dialog. Variant 1 tracks acceptance, starts a DoUpdateTask2 and stores
 * it on the owning UpdateDialog. Any other variant tracks the refusal and sends a back press to
 * the host activity.
 */
package com.weldanor.utils.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

import pl.draralia.standardandscales.R;

/**
 * Shared click listener: postpones the rate question (variant 0),
 * starts the database update (variant 1) or declines it (variant 2).
 */
public final class RateDialogNegativeListener implements DialogInterface.OnClickListener {
    /**
     * Variant 0 comes from the RateDialog constructor; the UpdateDialog constructor passes its
     * caller's value, where 1 starts the update and anything else declines it.
     */
    private final int variant;
    /**
     * Cast to RateDialog or UpdateDialog in onClick according to the variant, so the variant and
     * the owner type must match.
     */
    private final Object owner;
    /**
     * A Context for variant 0 or an Activity otherwise; it may be null, and each branch that uses
     * it checks for null first.
     */
    private final Object host;

    RateDialogNegativeListener(int variant, Object owner, Object host) {
        this.variant = variant;
        this.owner = owner;
        this.host = host;
    }

    public RateDialogNegativeListener(UpdateActivity.UpdateDialog owner, Activity activity, int variant) {
        this(variant, owner, activity);
    }


    public RateDialogNegativeListener(RateUtils.RateDialog owner, Context activity) {
        this(0, owner, activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (variant) {
            case 0: {
                RateUtils.RateDialog rateDialog = (RateUtils.RateDialog) owner;
                Context activity = (Context) this.host;
                // With a null host, no time is written, but the event is still tracked and the
                // dialog is still dismissed.
                if (activity != null) {
                    SharedPreferences.Editor prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
                    prefs.putLong("INSTALL_DATE", System.currentTimeMillis());
                    prefs.apply();
                }
                TrackingApplication.trackerEvent("Alert", "Rate_Question", rateDialog.getString(R.string.no));
                dialog.dismiss();
                break;
            }
            case 1: {
                UpdateActivity.UpdateDialog updateDialog = (UpdateActivity.UpdateDialog) owner;
                TrackingApplication.trackerEvent("Alert", "Update_question", updateDialog.getResources().getString(R.string.yes));
                // The task reports its final state to the dialog's updateResultState callback,
                // which finishes the activity.
                UpdateService.DoUpdateTask2 task = new UpdateService.DoUpdateTask2(updateDialog.getActivity(), updateDialog.updateResultState);
                // Storing the task makes update non-null, so UpdateDialog.onActivityCreated will
                // not start an AskForUpdateTask on this fragment.
                updateDialog.update = task;
                // Set before execute so that progress reported from the start reaches the dialog's
                // progress bar.
                task.progressListener = updateDialog.updateProgress;
                task.execute();
                break;
            }
            default: {
                UpdateActivity.UpdateDialog updateDialog = (UpdateActivity.UpdateDialog) owner;
                Activity activity = (Activity) host;
                TrackingApplication.trackerEvent("Alert", "Update_question", updateDialog.getResources().getString(R.string.no));
                if (activity != null)
                    activity.onBackPressed();
                break;
            }
        }
    }
}
