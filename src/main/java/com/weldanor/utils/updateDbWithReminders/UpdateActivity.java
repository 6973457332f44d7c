/*
 * Runs the database update behind a progress dialog fragment and then finishes. onCreate puts the
 * optional NEXT_ACTIVITY class into the UpdateDialog arguments and shows the dialog under the
 * class name as tag. In the fragment, onCreate builds the result and progress callbacks first.
 * onActivityCreated then starts an AskForUpdateTask, and that task starts a DoUpdateTask2 for
 * TO_UPDATE or CRITICAL. When the update ends, the result callback finishes the activity, may
 * start NEXT_ACTIVITY, passes on the database version date and clears UPDATE_FROM_APP. A receiver
 * registered between onResume and onPause cancels the update notification when KEY_CLOSE arrives.
 */
package com.weldanor.utils.updateDbWithReminders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.TextUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.VersionUtils;
import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.DbFileOperations;
import com.weldanor.utils.db.embeded.DoUpdateService;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import java.util.HashMap;
import java.util.Locale;

import pl.draralia.standardandscales.R;

public class UpdateActivity extends AppCompatActivity {

    public static class UpdateDialog extends FragmentDialogUtil.ProgressDialogFragment {

        /**
         * The fields are public so that RateDialogNegativeListener variant 1 can start an update
         * and store it here.
         */
        public UpdateService.AskForUpdateTask askUpdate;
        public UpdateService.DoUpdateTask2 update = null;
        /**
         * Null until the fragment's onCreate runs; onActivityCreated comes later, so both
         * callbacks exist before any task gets them.
         */
        public UpdateService.Callback<DbFileOperations.UpgradeState> updateResultState = null;
        public UpdateService.Callback<Integer> updateProgress = null;

        @Override
        public Dialog getDialog() {
            // Each call sets the message again, and the cast assumes the parent fragment's dialog
            // is a ProgressDialog.
            Dialog mDialog = super.getDialog();
            if (mDialog != null) {
                ((ProgressDialog) mDialog).setMessage(getString(R.string.ud_doing_message));
            }
            return mDialog;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Activity activity = getActivity();

            // Only starts when neither task exists on this fragment, so the work is not started
            // twice, including after RateDialogNegativeListener has already stored an update.
            if (askUpdate == null && update == null) {
                // A raw Callback, so the UpgradeState arrives as Object. An update to fetch goes
                // on to the download; any other state finishes.
                askUpdate = new UpdateService.AskForUpdateTask(getActivity(),
                        new UpdateService.Callback() {
                            @Override
                            public void callback(Object state) {
                                // Enum constants are unique, so comparing by identity works even
                                // though the state arrives as Object; for example, CRITICAL starts
                                // the download and any other state closes the activity.
                                if (state == DbFileOperations.UpgradeState.TO_UPDATE || state == DbFileOperations.UpgradeState.CRITICAL) {
                                    // getActivity is read when the callback runs, not taken from
                                    // the captured variable.
                                    update = new UpdateService.DoUpdateTask2(getActivity(), updateResultState);
                                    update.progressListener = updateProgress;
                                    update.execute();
                                } else {
                                    activity.finish();
                                }
                            }
                        });
                askUpdate.execute();
            }
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On ERROR it shows a toast, then it always finishes the activity. It starts
            // NEXT_ACTIVITY only for TO_UPDATE, then hands on the database version date and clears
            // UPDATE_FROM_APP.
            this.updateResultState = new UpdateService.Callback<DbFileOperations.UpgradeState>() {
                @Override
                public void callback(DbFileOperations.UpgradeState state) {
                    UpdateDialog that = UpdateDialog.this;

                    Activity activity = (AppCompatActivity) getActivity();
                    Bundle arguments = getArguments();

                    // If the fragment is already detached, nothing is done, and UPDATE_FROM_APP is
                    // not cleared.
                    if (activity != null) {
                        if (state == DbFileOperations.UpgradeState.ERROR) {
                            Toast.makeText(activity, activity.getString(R.string.updatingError), Toast.LENGTH_SHORT).show();
                            Log.d("WREDNY BLAD", state.toString());
                        }

                        // finish only schedules closing, so the fragment can still start the next
                        // activity below.
                        activity.finish();

                        // instanceof also rejects the null that UpdateActivity stores when there
                        // is no next activity. For example, a CRITICAL result finishes the
                        // activity without opening NEXT_ACTIVITY.
                        if (arguments != null && arguments.getSerializable("NEXT_ACTIVITY") instanceof Class && state == DbFileOperations.UpgradeState.TO_UPDATE) {
                            Intent intent = new Intent(activity, (Class<?>) arguments.getSerializable("NEXT_ACTIVITY"));
                            // CLEAR_TOP brings back an existing instance of that activity in the
                            // task and removes the activities above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            that.startActivity(intent);
                        }

                        VersionUtils.VersionObservable versionUtilsObservable = new VersionUtils.VersionObservable();
                        VersionUtils.VersionObserver observerForSharedPreferences = new VersionUtils.VersionObserver();
                        // The observer is added before changeMe, so it is attached when the
                        // database version date string is passed in.
                        versionUtilsObservable.addObserver(observerForSharedPreferences);

                        versionUtilsObservable.changeMe(DataBase.getInstance(that.getActivity()).getVersionDateAsString(that.getActivity()));
                        SharedPreferences.Editor prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
                        prefs.putBoolean("UPDATE_FROM_APP", false);
                        prefs.apply();
                    }

                }
            };

            this.updateProgress = new UpdateService.Callback<Integer>() {

                @Override
                public void callback(Integer percent) {
                    // The parent's progress dialog may not exist yet, and progress is then
                    // dropped.
                    ProgressDialog progress = UpdateDialog.this.progress;
                    if (progress != null) {
                        progress.setProgress(percent);
                    }
                }

            };
        }

    }


    /**
     * Cancels the notification posted under DoUpdateService's request code; a missing
     * NotificationManager is skipped.
     */
    public static void hideNotyfication(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(DoUpdateService.KEY_NOTFICATION_REQUESTCODE);
        }
    }

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if ("KEY_CLOSE".equals(intent.getAction())) {
                hideNotyfication(context);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = UpdateActivity.this
                .getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        boolean fromNotification = prefs.getBoolean(
                "UPDATE_FROM_NOTIFICATION", false);

        boolean fromApp = prefs.getBoolean("UPDATE_FROM_APP", false);
        boolean firstUpdate = prefs.getBoolean("FIRST_UPDATE", true);
        // True only when both UPDATE_FROM_APP and UPDATE_FROM_NOTIFICATION are unset or false and
        // FIRST_UPDATE is stored as false; a missing FIRST_UPDATE reads as true and blocks the
        // event.
        boolean activateFirsttUpdate = !fromApp && !fromNotification && !firstUpdate;
        if (activateFirsttUpdate) {
            // For Polish the prefix is Zdarzenie; for a device in English it is Zdarzenie_en. The
            // formatted category is appended after another underscore.
            String eventPrefix = !Utils.languageIsPolish()
                    ? String.format("%s_%s", "Zdarzenie", Locale.getDefault().getLanguage()) : "Zdarzenie";
            Bundle eventParams = new Bundle();
            eventParams.putString("event_name", "App_Shortcuts___Aktualizacja");
            eventParams.putString("location", Locale.getDefault().getLanguage());
            TrackingApplication.firebaseAnalytics.logEvent(String.format("%s_%s", eventPrefix,
                    TextUtils.formatFirebaseEventString("App_Shortcuts", 30)), eventParams);
            Log.d("TRACKING", String.format("event: category = %s", "App_Shortcuts"));
        }

        SharedPreferences.Editor editor = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.apply();

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        Bundle arguments = getIntent().getExtras();
        Class<?> nextActivityClass = null;
        // Without the extra, nextActivityClass stays null, and both branches below still create an
        // UpdateDialog.
        if (arguments != null && arguments.containsKey("NEXT_ACTIVITY")) {
            nextActivityClass = (Class<?>) arguments
                    .getSerializable("NEXT_ACTIVITY");
        }
        String MY_DIALOG_TAG = this.getClass().getName();
        FragmentDialogUtil.ProgressDialogFragment alert;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the dialog restored under this tag is reused, so its tasks and
        // arguments stay with it.
        alert = (FragmentDialogUtil.ProgressDialogFragment) fragmentManager.findFragmentByTag(MY_DIALOG_TAG);
        if (alert == null) {
            if (nextActivityClass != null) {

                alert = new UpdateDialog();
                Bundle argsForUpdateDialog = new Bundle();
                argsForUpdateDialog.putSerializable("NEXT_ACTIVITY", nextActivityClass);
                alert.setArguments(argsForUpdateDialog);
            } else {
                alert = new UpdateDialog();
                Bundle argsForUpdateDialog = new Bundle();
                argsForUpdateDialog.putSerializable("NEXT_ACTIVITY", null);
                alert.setArguments(argsForUpdateDialog);
            }
        }
        try {
            alert.show(fragmentManager, MY_DIALOG_TAG);
            ProgressDialog progress = alert.progress;
            // The progress dialog may not exist yet when show returns, so the reset to 0 is
            // skipped then.
            if (progress != null) {
                progress.setProgress(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            HashMap<String, String> tagsMap = new HashMap<>();
            if (nextActivityClass != null) {
                tagsMap.put("następna aktywność", nextActivityClass.getCanonicalName());
            }
            tagsMap.put("nazwa klasy", MY_DIALOG_TAG);
            SentryUtils.logSentryDefaultError(this, e, "Błąd bazy danych", "Błąd aktualizacji bazy", tagsMap);
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Recomputed from the database each time the activity is destroyed and stored in the
        // default preferences.
        prefs.putBoolean("SHOULD_SHOW_ADMOB", DB.getInstance(this).shouldShowAdMob(this));
        prefs.apply();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only listens while the
        // activity is in the foreground.
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (broadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("KEY_CLOSE");
            intentFilter.addAction("KEY_CLOSE");
            registerReceiver(
                    broadcastReceiver,
                    intentFilter
            );
        }
    }

    /**
     * The empty body skips the superclass call and adds nothing to the bundle; the annotation
     * silences the lint check for the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle pOutState) {
    }

}
