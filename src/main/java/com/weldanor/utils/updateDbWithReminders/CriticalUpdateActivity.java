/*
 * Asks the user about a critical database update through a dialog with no action bar shown. In
 * onCreate, ASK_FOR_UPDATE is set to false in the default preferences. The activity then builds an
 * AlertDialog.Builder and hands it to a ConvertedDialog fragment, which is shown under the class
 * name as tag unless a fragment with that tag already exists. Accepting runs Utils.doUpdate and
 * finishes the activity, and declining just finishes it; both answers are tracked. A permission
 * result for request code 0 either retries the update or explains the missing permission.
 */
package com.weldanor.utils.updateDbWithReminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import pl.draralia.standardandscales.R;

public class CriticalUpdateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden so that only the dialog is visible over the activity.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Written before the user answers and on every onCreate, so the flag is false even if the
        // dialog is dismissed without a choice.
        prefs.putBoolean("ASK_FOR_UPDATE", false);
        prefs.apply();
        builder.setPositiveButton(R.string.ud_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = CriticalUpdateActivity.this;
                Utils.doUpdate(activity);
                // The event is tracked after finish; getString still works because finish does not
                // release the activity object.
                activity.finish();
                TrackingApplication.trackerEvent("Alert", "Critical_update_question", activity.getString(R.string.yes));
            }
        });
        builder.setNegativeButton(R.string.ud_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = CriticalUpdateActivity.this;
                TrackingApplication.trackerEvent("Alert", "Critical_update_question", activity.getString(R.string.no));
                activity.finish();
            }
        });
        builder.setTitle(R.string.ud_title).setMessage(R.string.ud_critical_message).setIcon(R.drawable.ic_launcher);
        String MY_DIALOG_TAG = this.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(MY_DIALOG_TAG);
        // After recreation, the fragment manager already holds a fragment under this tag, so a
        // second dialog is not added.
        if (fragment == null) {
            FragmentDialogUtil.ConvertedDialog alert = new FragmentDialogUtil.ConvertedDialog();
            // The builder is passed through a field, not through arguments.
            alert.builder = builder;
            alert.show(fragmentManager, MY_DIALOG_TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled here; every other code goes to the superclass.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Only the first result is checked, and an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.doUpdate(this);
                finish();
            } else {
                String text = this.getString(R.string.noPermissionsToUpdateDbText);
                // The themed wrapper styles the explanation dialog; the OK button has a null
                // listener, so it only closes the dialog.
                ContextThemeWrapper cont = new ContextThemeWrapper(this, R.style.PermissionsDialogTheme);
                AlertDialog dialog = new AlertDialog.Builder(cont)
                        .setMessage(text)
                        .setTitle(cont.getString(R.string.weNeedsPermissions))
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton(cont.getString(R.string.ok), null).create();
                dialog.show();
            }
        }
    }


}
