/*
 * Provides dialog helpers: a static call that shows a themed one-button alert, and three
 * DialogFragments that set setRetainInstance(true) to outlive configuration changes. Each fragment
 * clears the dialog's dismiss message in onDestroyView before the view is torn down, so tearing
 * down a retained fragment's view does not deliver that message. ProgressDialogFragment and
 * UserDialog forward dismissal to the host activity when it implements
 * DialogInterface.OnDismissListener. UserDialog also stores the chosen user type in default
 * SharedPreferences, and ConvertedDialog shows whatever builder is in its public field.
 */
package com.weldanor.utils.user_interface.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.TrackingApplication;

import pl.draralia.standardandscales.R;

public abstract class FragmentDialogUtil {

    /**
     * alignment goes straight to TextView.setGravity, so it takes Gravity constants. The message
     * view can be found only once show() has run, which is why the gravity is set afterwards; if
     * the lookup returns null, the default alignment stays.
     */
    public static void showOneAnswerInfoDialogWithTitle(Context context, String title,
                                                        CharSequence message,
                                                        DialogInterface.OnClickListener onClickListener,
                                                        int alignment) {
        final ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.PermissionsDialogTheme);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(themeContext);
        dialog.setMessage(message).setTitle(title).setIcon(R.drawable.ic_launcher);
        dialog.setPositiveButton(themeContext.getString(R.string.ok), onClickListener).create();
        final AlertDialog alert = dialog.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        if (messageText != null) messageText.setGravity(alignment);
    }

    /**
     * Shows a horizontal, non-cancelable progress dialog. The public progress field is null until
     * onCreateDialog runs, so the value can be set only after the dialog exists.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        public ProgressDialog progress;

        public ProgressDialogFragment() { progress = null; }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set the dialog as retain in memory
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            setRetainInstance(true);
            // With cancelable off, back press and outside touches do not close the dialog; it
            // closes only through code.
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle(getString(R.string.app_name));
            progress.setIcon(R.drawable.ic_launcher);
            progress.setMessage(getString(R.string.downloadingAndUnzippingData));
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Restores the value saved under "PROGRESS" by onSaveInstanceState; the maximum is
            // left at the ProgressDialog default.
            if (savedInstanceState != null) {
                progress.setProgress(savedInstanceState.getInt("PROGRESS"));
            }
            return progress;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Reads from the progress field, so this relies on onCreateDialog having already run.
            outState.putInt("PROGRESS", progress.getProgress());
        }

        // Avoid dialog dismount issue
        @Override
        public void onDestroyView() {
            if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            final FragmentActivity activity = getActivity();
            // Only a host that implements the listener is notified; any other host gets nothing.
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        }
    }

    public static class UserDialog extends DialogFragment {

        public final static String TAG = UserDialog.class.getName();

        public AlertDialog.Builder dialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            setRetainInstance(true);
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The builder is made for the activity the dialog is shown in; onDestroyView drops it,
            // so a dialog recreated after rotation is built for the new activity.
            if (dialog == null) {
                FragmentActivity activity = getActivity();
                dialog = new AlertDialog.Builder(activity);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle(R.string.userQuestionTitle);
                dialog.setMessage(R.string.userQuestion);
                // The neutral button stands for "no" and saves "2", and the positive button saves
                // "1". Either button closes the dialog, which cannot be cancelled otherwise.
                dialog.setNeutralButton(R.string.no, (dialogInterface, which) -> setUserType("2"));
                dialog.setPositiveButton(R.string.yes, (dialogInterface, which) -> setUserType("1"));
            }
            return dialog.create();
        }

        @Override
        public void onDestroyView() {
            if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
            super.onDestroyView();
            dialog = null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            final FragmentActivity activity = getActivity();
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        }

        /**
         * Writes type under "userType" and logs a tracking event. The labels are offset: "1" logs
         * USER_TYPE_0 and "2" logs USER_TYPE_1. Any other value is stored without an event.
         * apply() commits the write asynchronously.
         */
        public final void setUserType(String type) {
            final Context context = getActivity();
            SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putString("userType", type);
            if (type.equals("1")) {
                TrackingApplication.trackerEvent("Alert", "UserType_Question", "USER_TYPE_0");
            } else if (type.equals("2")) {
                TrackingApplication.trackerEvent("Alert", "UserType_Question", "USER_TYPE_1");
            }
            editor.apply();
        }
    }

    /**
     * Unlike UserDialog, the builder is not cleared in onDestroyView, so a recreated dialog reuses
     * the builder a caller set. If none was set, an empty AlertDialog is shown. Dismissal is not
     * forwarded to the host.
     */
    public static class ConvertedDialog extends DialogFragment {

        public AlertDialog.Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
            setRetainInstance(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (builder == null) {
                builder = new AlertDialog.Builder(getActivity());
            }
            // Creating dialog
            return builder.create();
        }

        @Override
        public void onDestroyView() {
            if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
            super.onDestroyView();
        }
    }
}
