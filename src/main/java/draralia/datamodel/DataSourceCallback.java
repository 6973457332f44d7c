/*
 * Acts as one callback class for several separate jobs, chosen by the kind that each constructor
 * sets: 0 wraps a DataSource, 1 an UpdateService, 2 a Context, 3 a splash activity and 4 a
 * DataBase. For kind 1, callback takes an update-check result and either starts the update quietly
 * or posts a notification with now and later actions, after consulting updateQuestionDue. The
 * quiet path runs the update with a kind 2 callback, which reopens the database when its callback
 * runs. Kind 3 serves as the splash's background task, and kind 4 runs SQL whose rows go to a
 * DataLoader.
 */
package draralia.datamodel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.DbFileOperations;
import com.weldanor.utils.db.embeded.DoUpdateService;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.updateDbWithReminders.CriticalUpdateActivity;
import com.weldanor.utils.user_interface.AbstractSplashActivity;
import com.weldanor.utils.user_interface.BackgroundLoader;

import draralia.nis.DataLoader;

import pl.draralia.standardandscales.R;

public final class DataSourceCallback implements UpdateService.Callback, BackgroundLoader.BackgroungTask {
    /**
     * Kind 0: deleg is the DataSource being built.
     */
    public DataSourceCallback(DataSource deleg) {
        this.kind = 0;
        this.deleg = deleg;
    }

    // selects which of the callbacks sharing this class is performed
    public final int kind;
    /**
     * Its type depends on kind, and each method casts it to the type it expects: UpdateService,
     * Context, AbstractSplashActivity or DataBase.
     */
    public final Object deleg;

    @Override
    public void callback(Object result) {
        switch (kind) {
            case 1: {
                final UpdateService updateService = (UpdateService) deleg;
                final DbFileOperations.UpgradeState transactionResult = (DbFileOperations.UpgradeState) result;
                Log.d("UPDATE_TYPE", transactionResult.name());
                boolean askForUpdate;
                // Only TO_UPDATE and CRITICAL can lead to a prompt.
                if (transactionResult != DbFileOperations.UpgradeState.TO_UPDATE && transactionResult != DbFileOperations.UpgradeState.CRITICAL) {
                    askForUpdate = false;
                } else {
                    boolean critical = false;
                    // A critical result opens CriticalUpdateActivity only when the app marks the
                    // update as critical; FLAG_ACTIVITY_NEW_TASK lets an activity start from a
                    // context that is not itself an activity.
                    if (transactionResult == DbFileOperations.UpgradeState.CRITICAL) {
                        UpdateUtils.Application app = updateService.app;
                        if (app != null && app.criticalUpdate) {
                            Intent intent = new Intent(updateService, CriticalUpdateActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            updateService.startActivity(intent);
                            critical = true;
                        }
                    }
                    // The non-short-circuit | always calls updateQuestionDue, so its side effects
                    // still happen for a critical update: saving the query time and clearing
                    // showAtStart.
                    askForUpdate = critical | updateQuestionDue(updateService);
                }
                if (askForUpdate) {
                    // A quiet update clears ASK_FOR_UPDATE and starts the update at once, without
                    // posting a notification.
                    if (updateService.app.quietUpdate) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(updateService).edit();
                        editor.putBoolean("ASK_FOR_UPDATE", false);
                        editor.apply();
                        // The cast to Context picks the kind 2 constructor; without it the more
                        // specific UpdateService overload would be chosen and give kind 1.
                        new UpdateService.DoUpdateTask(updateService,
                                new DataSourceCallback((Context) updateService)).execute(new Void[0]);
                    } else {
                        NotificationCompat.Builder builder = UpdateService.createNotyficationBase(updateService,
                                "UPDATE_NOTIFICATION_CHANNEL_ID");
                        // Each action name ends with the app name, so for an app named X the names
                        // are KEY_NOWX and KEY_LATERX.
                        String nowAction = String.format("%s%s", "KEY_NOW", updateService.app.name());
                        String laterAction = String.format("%s%s", "KEY_LATER", updateService.app.name());
                        Intent nowIntent = new Intent(nowAction);
                        nowIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Distinct request codes and actions keep the two PendingIntents apart,
                        // and FLAG_ONE_SHOT lets each of them fire only once.
                        PendingIntent nowPending = PendingIntent.getBroadcast(updateService, 1, nowIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        Intent laterIntent = new Intent(laterAction);
                        laterIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent laterPending = PendingIntent.getBroadcast(updateService, 2, laterIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(laterAction);
                        filter.addAction(nowAction);
                        updateService.registerReceiver(updateService.broadcastReceiver =
                                new UpdateService.UpdateActionReceiver(updateService, laterAction, nowAction), filter);
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_close,
                                updateService.getString(R.string.updateLater), laterPending).build());
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_do_update,
                                updateService.getString(R.string.updateNow), nowPending).build());
                        // Tapping the notification body does the same as the now action.
                        builder.setContentIntent(nowPending);
                        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
                        Notification notification = builder.build();
                        NotificationManager manager = (NotificationManager) updateService.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The channel is created before notify. The fixed id makes a later prompt
                        // replace the earlier one.
                        UpdateService.createNotificationChannel(updateService, manager);
                        if (manager != null) {
                            manager.notify(DoUpdateService.KEY_NOTFICATION_REQUESTCODE, notification);
                        }
                    }
                }
                return;
            }
            default: {
                final Context context = (Context) deleg;
                // reopen the database after the update
                DataBase.getInstance(context);
                // Clearing the static handle between the two calls means the second getInstance
                // runs with no instance held.
                DataBase.instance = null;
                DataBase.getInstance(context);
                return;
            }
        }
    }

    /**
     * The update-frequency rule: whether the update question is due now. UpdateService's prompt
     * and kind 1 both ask it.
     */
    public static boolean updateQuestionDue(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String frequency;
        if (preferences.contains("updateFrequency")) {
            frequency = preferences.getString("updateFrequency", "1");
        } else {
            frequency = "1";
        }
        boolean due;
        // Frequency "1" always asks, "2" asks at most once per 259200000 ms, "3" follows the
        // showAtStart flag, and any other value never asks; a missing setting counts as "1".
        switch (frequency) {
            case "1":
                due = true;
                break;
            case "2": {
                // A missing time reads as 0, so the first check is due; if the last query was at
                // 1000000000 and now is 1200000000, the 200000000 ms gap is under 259200000 and
                // the answer is false.
                long lastQuery = preferences.getLong("LAST_QUERY_TIME_KEY", 0L);
                // ask at most once every three days
                due = System.currentTimeMillis() - lastQuery > 259200000L;
                // The time is stored only when the answer is yes, so a no leaves the window
                // counting from the last prompt.
                if (due) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("LAST_QUERY_TIME_KEY", System.currentTimeMillis());
                    editor.apply();
                }
                break;
            }
            case "3":
                // Reading the flag clears it, so only the first check after the flag is set can
                // answer yes.
                due = Utils.showAtStart;
                Utils.showAtStart = false;
                break;
            default:
                due = false;
                break;
        }
        return due;
    }

    /**
     * Kind 1: deleg is the service whose update-check result callback handles.
     */
    public DataSourceCallback(UpdateService updateService) {
        this.kind = 1;
        this.deleg = updateService;
    }

    /**
     * Kind 3: deleg is the splash that loadInBackground drives.
     */
    public DataSourceCallback(AbstractSplashActivity abstractSplashActivity) {
        this.kind = 3;
        this.deleg = abstractSplashActivity;
    }

    /**
     * Kind 2: callback reopens the database for this context.
     */
    public DataSourceCallback(Context deleg) {
        this.kind = 2;
        this.deleg = deleg;
    }

    /**
     * Kind 4: the only kind that query works with.
     */
    public DataSourceCallback(DataBase dataBase) {
        this.kind = 4;
        this.deleg = dataBase;
    }

    /**
     * The splash's background task: deleg must be an AbstractSplashActivity (kind 3). Without an
     * open database (no file yet, or one older than isOpen accepts) an app that has one answers
     * NO_DATA, and the splash then opens UpdateActivity to download it. Otherwise the splash's own
     * loadInBackground runs and the answer is OK.
     */
    @Override
    public Object loadInBackground(Context context) {
        final AbstractSplashActivity splash = (AbstractSplashActivity) deleg;
        final DataBase db = DataBase.getInstance(splash.getApplicationContext());
        if (!DataBase.isOpen(context, db) && db.app.hasDb)
            return AbstractSplashActivity.State.NO_DATA;
        splash.loadInBackground();
        return AbstractSplashActivity.State.OK;
    }

    /**
     * Runs sql with no bound arguments on the wrapped database; listener gets a copied table
     * before the cursor closes, and errors from the query reach the caller.
     */
    public void query(final String sql, DataLoader listener) {
        DataBase instance = ((DataBase) deleg);
        try (Cursor cursor = instance.db.rawQuery(sql, null)) {
            listener.result(DataSource.Arr2Impl.fromCursor(cursor));
        }
    }
}
