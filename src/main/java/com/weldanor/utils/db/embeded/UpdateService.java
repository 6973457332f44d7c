/*
 * Checks a remote server for a newer database package and, when one exists, either prompts the
 * user through a notification with yes, no and don't-ask buttons or, in quiet mode, schedules
 * DoUpdateService to start. onStartCommand skips the check when the previous start was under ten
 * minutes ago, then runs a single shared AskForUpdateTask whose callback chooses between showing
 * the prompt, setting an alarm, or stopping the service. The UpdateTask family runs on AsyncTask:
 * doInBackground talks to the server, progress values go through publishProgress into
 * showNotyfication, and onPostExecute passes the result to the Callback and then runs the static
 * OnUpdateListener. All update notifications share one id, so each new one replaces the last, and
 * a package-scoped KEY_CLOSE broadcast dismisses the prompt and stops the service.
 */
package com.weldanor.utils.db.embeded;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashMap;

import draralia.datamodel.DataSourceCallback;

import pl.draralia.standardandscales.R;

/**
 * Started-only service. It does not stop itself while the prompt is showing, so its KEY_CLOSE
 * receiver can still react; it stops once the user answers or no prompt is needed.
 */
public class UpdateService extends Service {

    /**
     * Static, so every task in the process shares it and it outlives any single service instance.
     * It is read at the moment each task finishes.
     */
    public static OnUpdateListener onUpdateListener = null;
    /**
     * Shared across service starts so that at most one check runs at a time. onStartCommand reuses
     * it while it is pending or running and only swaps its callback.
     */
    public static AskForUpdateTask askForUpdateTask = null;

    /**
     * Keeps the Context only through a weak reference and resolves the Application settings once,
     * at construction, from the context it was given.
     */
    public static abstract class UpdateTask<RESULT>
            extends
            AsyncTask<Void,Integer,RESULT> {

        /**
         * Public and mutable: onStartCommand replaces it on a running task. Because onPostExecute
         * reads it only at the end, the last callback set is the one that receives the result.
         */
        public Callback<RESULT> callback;
        public WeakReference<Context> weakContext;
        public UpdateUtils.Application app;

        public UpdateTask(final Context context,final Callback<RESULT> callback){
            weakContext=new WeakReference<>(context);
            this.callback=callback;
            this.app= UpdateUtils.Application.fromContext(context);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A null or empty varargs array shows nothing. Otherwise only values[0] is used as the
            // bar position, e.g. publishProgress(40) shows 40 of 100.
            int size=values==null ? 0 : Array.getLength(values);
            if (size>0)showNotyfication(
                    weakContext.get(),
                    weakContext.get().getString(R.string.updatingInProgress),
                    values[0]
            );
        }

        @Override
        public void onPostExecute(RESULT result) {
            // The listener is notified only when a callback is set, and the Runnable it returns is
            // run.
            if(callback!=null){
                callback.callback(result);
                if(onUpdateListener!=null){
                    onUpdateListener.onUpdate().run();
                }
            }
        }
    }
    /**
     * Downloads and applies the update in the background. It also acts as its own
     * Callback<Integer>, so download progress feeds publishProgress and from there the
     * notification.
     */
    @Deprecated
    public static class DoUpdateTask
            extends
            UpdateTask<DbFileOperations.UpgradeState>
        implements
            Callback<Integer>{

        public DoUpdateTask(final Context context,final Callback<DbFileOperations.UpgradeState> callback) {
            super(context, callback);
        }

        @Override
        public DbFileOperations.UpgradeState doInBackground(Void... params) {
            DataBase db=DataBase.getInstance(weakContext.get());
            // pobieranie informacji o paczce z serwera
            DbFileOperations.UpdateData updateData = app.getUpdateServerData(db.getVersion(weakContext.get()));

            // Starts as TO_UPDATE, so when the server returns no data the task reports TO_UPDATE
            // unchanged.
            DbFileOperations.UpgradeState upgradeState=DbFileOperations.UpgradeState.TO_UPDATE;

            if (updateData != null) {
                DbFileOperations.UpgradeState foundState = db.updateExists(weakContext.get(), updateData.check);

                // Only TO_UPDATE and CRITICAL trigger a download; any other state found is
                // returned as the result without a download.
                if(foundState==DbFileOperations.UpgradeState.TO_UPDATE ||
                        foundState==DbFileOperations.UpgradeState.CRITICAL){
                    String url=null;
                    try {
                        url=updateData.update.getUrl(weakContext.get());
                        int toVersion=DataBase.checkDbVersionNumber(weakContext.get(), UpdateUtils.Application.getCheckDbVersionUrl(weakContext.get()));
                        // Replaces the first db query parameter with the version reported by the
                        // version-check URL. Example: ...&db=12 with toVersion 15 becomes
                        // ...&db=15; a negative value such as &db=-1 matches too. A URL with no
                        // &db= is left as it is.
                        url=url.replaceFirst("&db=-*[0-9]*",String.format(Utils.PL,"&db=%d",toVersion));
                        // Passing this as the progress callback routes each reported value through
                        // callback(Integer) into publishProgress.
                        db.upgradeFile(weakContext.get(),url,this);
                    } catch (IOException e) {
                        // url is still null if getUrl threw, so the url entry is added only once
                        // an address was obtained. If checkDbVersionNumber threw, the logged url
                        // is the one before the db replacement. The task then returns ERROR
                        // instead of propagating.
                        Log.e(DataBase.class.getName(), e.getMessage(), e);
                        HashMap<String,String> errorParams=new HashMap<>();
                        if(url!=null) errorParams.put("url",url);
                        errorParams.put("upgradeState",foundState.name());
                        SentryUtils.logSentryHttpError(weakContext.get(),e,"B\u0142\u0105d aktualizacji","B\u0142\u0105d sprawdzania obecno\u015bci aktualizacji",errorParams);
                        upgradeState=DbFileOperations.UpgradeState.ERROR;
                    }
                } else upgradeState=foundState;

            }
            return upgradeState;
        }

        @Override
        public void callback(Integer progress) {
            // Called by the download on the worker thread; publishProgress hands the value to
            // onProgressUpdate on the main thread.
            publishProgress(progress);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the notification at 0 before the server is contacted.
            if(weakContext.get()!=null){
                showNotyfication(
                        weakContext.get(),
                        weakContext.get().getString(R.string.gettingData),
                        0
                );
            }
        }

        @Override
        public void onPostExecute(DbFileOperations.UpgradeState result) {
                // A finished download leaves the initial TO_UPDATE in place, so TO_UPDATE is the
                // success case here. UP_TO_DATE hides the notification and shows a toast. Any
                // other state, such as ERROR or CRITICAL, shows the failure text without a
                // progress bar.
                if(result==DbFileOperations.UpgradeState.TO_UPDATE && weakContext.get()!=null) {
                    showNotyfication(
                            weakContext.get(),
                            weakContext.get().getString(R.string.resultDataExecuteSucceed),
                            -1
                    );
                    DB.images.clear();
                }else if(result==DbFileOperations.UpgradeState.UP_TO_DATE){
                    UpdateActivity.hideNotyfication(weakContext.get());
                    Toast.makeText(weakContext.get(),weakContext.get().getString(R.string.databaseActual),Toast.LENGTH_SHORT).show();
                }else{
                    showNotyfication(
                            weakContext.get(),
                            weakContext.get().getString(R.string.resultDataExecuteFailed),
                            -1
                    );

                }
            // The base class delivers the result to the callback and listener only after the
            // notification already reflects it.
            super.onPostExecute(result);
            // These flags go to the default preferences, not to the package-named file that
            // onStartCommand uses for its throttle.
            SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(weakContext.get()).edit();
            editor.putBoolean("UPDATE_FINISHED",true);
            editor.putBoolean("SHOULD_SHOW_ADMOB", DB.getInstance(weakContext.get()).shouldShowAdMob(weakContext.get()));
            editor.apply();

        }
    }

    /**
     * Only checks whether an update exists and downloads nothing. It defaults to UP_TO_DATE, so a
     * missing database or no server data both count as nothing to do.
     */
    public static class AskForUpdateTask extends UpdateTask<DbFileOperations.UpgradeState>{
        public AskForUpdateTask(Context context,Callback<DbFileOperations.UpgradeState> callback) {
            super(context,callback);
        }
        @Override
        public DbFileOperations.UpgradeState doInBackground(Void... params) {
            DbFileOperations.UpgradeState upgradeState=DbFileOperations.UpgradeState.UP_TO_DATE;
            DataBase db=DataBase.getInstance(weakContext.get());
            if(db!=null) {
                DbFileOperations.UpdateData updateServerData = app.getUpdateServerData(db.getVersion(weakContext.get()));
                if(updateServerData!=null)
                    upgradeState=db.updateExists(weakContext.get(),updateServerData.check);
            }
            return upgradeState;
        }
    }

    /**
     * Adds an optional second progress listener on top of the notification progress of
     * DoUpdateTask.
     */
    public static class DoUpdateTask2
            extends
            DoUpdateTask{

        public Callback<Integer> progressListener=null;

        public DoUpdateTask2(Context context,Callback<DbFileOperations.UpgradeState> callback) {
            super(context, callback);
        };

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs after the notification update. The listener receives only single-value
            // publishes, which is what callback(Integer) produces.
            if(progressListener!=null && values.length==1)
                progressListener.callback(values[0]);
        }
    }

    /**
     * The returned Runnable is run right after a task's callback; see UpdateTask.onPostExecute.
     */
    public interface OnUpdateListener{
        Runnable onUpdate();
    }

    /**
     * Single-method sink, used both for final task results and for Integer progress values.
     */
    public interface Callback<T>{
        void callback(T result);
    }

    /**
     * The prompt's "later" and "now" buttons: both close the prompt and end the service, "now"
     * first hands the update to DoUpdateService.
     */
    public static class UpdateActionReceiver extends BroadcastReceiver {
        public final UpdateService updateService;
        public final String laterAction, nowAction;

        public UpdateActionReceiver(UpdateService updateService, String laterAction, String nowAction) {
            this.updateService = updateService;
            this.laterAction = laterAction;
            this.nowAction = nowAction;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An action that matches neither nowAction nor laterAction returns without touching
            // the notification or the service.
            if (nowAction.equals(intent.getAction())) {
                updateService.startService(new Intent(updateService, DoUpdateService.class)
                        .putExtra(DoUpdateService.KEY_NOTFICATION_INTENT, DoUpdateService.KEY_NOTFICATION_BUTTON_YES));
            } else if (!laterAction.equals(intent.getAction()))
                return;
            UpdateActivity.hideNotyfication(updateService);
            updateService.stopSelf();
        }
    }

    /**
     * Set only when the prompt is shown. A later prompt unregisters the old one first, and
     * onDestroy unregisters it.
     */
    public BroadcastReceiver broadcastReceiver;

    /**
     * Refreshed on every onStartCommand, so the callback reads the current quietUpdate setting.
     */
    public UpdateUtils.Application app;

    /**
     * Cached per process, so the channel is built and registered only once. Its name and
     * description come from the context of the first call.
     */
    public static NotificationChannel updateNotificationChannel;

    public static void createNotificationChannel(final Context context, final NotificationManager notificationManager) {
        // Channels exist only from Android O; on older versions nothing is created, and the
        // channel id given to NotificationCompat has no effect.
        if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.O)) {
            if (updateNotificationChannel == null) {
                updateNotificationChannel = new NotificationChannel(
                        "UPDATE_NOTIFICATION_CHANNEL_ID",
                        context.getString(R.string.dbUpdate),
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                updateNotificationChannel.setDescription(context.getString(R.string.updateDbDescr));
                updateNotificationChannel.enableLights(false);
                updateNotificationChannel.enableVibration(false);
                // With no sound, lights or vibration, repeated progress notifications on this
                // channel stay silent.
                updateNotificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(updateNotificationChannel);
            }
        }
    }

    /**
     * Gives every update notification the same look; callers then override text, actions and
     * progress. The title is app_name with updateIsReady appended directly, so any separator must
     * be part of the strings.
     */
    public static NotificationCompat.Builder createNotyficationBase(final Context context, final String updateNotificationChannelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, updateNotificationChannelId)
                .setContentTitle(context.getString(R.string.app_name).concat(context.getString(R.string.updateIsReady)))
                .setContentText(context.getString(R.string.updateReadyToDownload))
                .setSmallIcon(R.drawable.update_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        return builder;
    }

    // progress -1 shows the notification without a progress bar
    public static void showNotyfication(final Context context, final String text, final int progress) {
        // Quiet mode suppresses every progress and result notification, not only the prompt.
        if (!UpdateUtils.Application.fromContext(context).quietUpdate) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(context, notificationManager);
            // Tapping sends a package-scoped KEY_CLOSE broadcast. The prompt's receiver from
            // onStartCommand handles it while that receiver is registered.
            Intent closeIntent = new Intent("KEY_CLOSE");
            closeIntent.setPackage(context.getPackageName());
            closeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The max of 100 makes progress a percentage: 40 gives a 40% bar and content info "40
            // %".
            NotificationCompat.Builder builder = createNotyficationBase(context, "UPDATE_NOTIFICATION_CHANNEL_ID")
                    .setProgress(100, progress, false)
                    .setContentText(text)
                    .setContentInfo(String.format(Utils.PL, "%d %%", progress))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, 2, closeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            if (progress == -1) {
                builder.setProgress(0, 0, false);
                builder.setContentInfo(null);
            }
            // Uses the same id as the prompt, so a progress notification and the prompt replace
            // each other.
            if (notificationManager != null)
                notificationManager.notify(DoUpdateService.KEY_NOTFICATION_REQUESTCODE, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged and reported, so destruction still completes.
        try {
            // gdy skończymy pracę - rozpinamy nasłuchiwacz
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        } catch (final IllegalArgumentException e) {
            Log.d("UPDATE RECEIVER","Receiver not registered");
            SentryUtils.logSentryDefaultError(this,e,"B\u0142\u0105d bazy danych","B\u0142\u0105d odrejestrowywania broadcastReceivera", null);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. Such a start does no check and asks not to be
        // restarted again.
        if(intent==null)
            return START_NOT_STICKY;

        app = UpdateUtils.Application.fromContext(this);

        // The throttle state lives in the package-named preferences file.
        SharedPreferences preferences=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Long lastCheckTime=preferences.getLong("LAST_CHECK_TIME", 0);

        SharedPreferences.Editor editor=preferences.edit();
        long now=System.currentTimeMillis();
        // The new time is stored before the comparison below, which still uses the old value, so
        // every start, even a skipped one, restarts the ten-minute window. Example: with starts at
        // 0, 6 and 12 minutes, only the start at 0 checks, because each later gap is 6 minutes.
        editor.putLong("LAST_CHECK_TIME", now);
        editor.putBoolean("UPDATE_FROM_NOTIFICATION", true);
        editor.putBoolean("UPDATE_FROM_APP", false);
        editor.apply();

        // 10*60*1000 = 600000 ms, ten minutes. When KEY_CLOSE sets the stored time to 0, the next
        // start checks at once.
        if(now-lastCheckTime>=10*60*1000) {
            final Callback callback =new Callback<DbFileOperations.UpgradeState>() {
                // Outcomes: when a prompt or quiet update is due, the prompt is shown or an alarm
                // is set. CRITICAL leaves the service running, and any other state stops the
                // service.
                @Override
                public void callback(DbFileOperations.UpgradeState upgradeState) {
                    // The prompt is shown only when the update-frequency rule says the question is
                    // due; otherwise the service stops as for nothing newer.
                    if(upgradeState==DbFileOperations.UpgradeState.TO_UPDATE
                            && (app.quietUpdate || DataSourceCallback.updateQuestionDue(UpdateService.this))){
                        // Without quiet mode the user is asked through the notification; in quiet
                        // mode the update is scheduled without asking.
                        if(!app.quietUpdate) {
                            if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.O)) {
                                NotificationManager notificationManager = (NotificationManager) UpdateService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                createNotificationChannel(UpdateService.this, notificationManager);
                            }

                            Intent onYesIntent = new Intent(UpdateService.this, DoUpdateService.class);
                            onYesIntent.putExtra(DoUpdateService.KEY_NOTFICATION_INTENT,DoUpdateService.KEY_NOTFICATION_BUTTON_YES);
                            // FLAG_CANCEL_CURRENT replaces any pending intent left by an earlier
                            // prompt, so the buttons carry the current extras.
                            PendingIntent onYesIntentPendingIntent = PendingIntent.getService(UpdateService.this, DoUpdateService.KEY_NOTFICATION_BUTTON_YES_REQUESTCODE, onYesIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                            Intent onNoupdate = new Intent("KEY_CLOSE");
                            onNoupdate.setPackage(UpdateService.this.getPackageName());
                            onNoupdate.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            // "No" sends the same KEY_CLOSE broadcast the receiver below listens
                            // for.
                            PendingIntent onNoupdateintentPendingIntent = PendingIntent.getBroadcast(UpdateService.this, DoUpdateService.KEY_NOTFICATION_BUTTON_CANCELLL_REQUESTCODE, onNoupdate, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            Intent dontAskAgain = new Intent(UpdateService.this, DoUpdateService.class);
                            dontAskAgain.putExtra(DoUpdateService.KEY_NOTFICATION_INTENT,DoUpdateService.KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN);
                            PendingIntent dontAskAgainPendingIntent = PendingIntent.getService(UpdateService.this, DoUpdateService.KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN_REQUESTCODE, dontAskAgain, PendingIntent.FLAG_CANCEL_CURRENT);

                            // Creates an Intent for the Activity
                            Intent notifyIntent = new Intent(UpdateService.this, UpdateActivity.class);
                            // Tells UpdateActivity that it was opened by touching the notification
                            // rather than by a button.
                            notifyIntent.putExtra(DoUpdateService.KEY_NOTFICATION_INTENT, "KEY_NOTFICATION_TOUCH");
                            // Sets the Activity to start in a new, empty task
                            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Creates the PendingIntent
                            PendingIntent notifyPendingIntent =
                                    PendingIntent.getActivity(
                                            UpdateService.this,
                                            DoUpdateService.KEY_NOTFICATION_FROM_TOUCH_REQUESTCODE,
                                            notifyIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            NotificationCompat.Builder builder = createNotyficationBase(UpdateService.this, "UPDATE_NOTIFICATION_CHANNEL_ID")
                                    .setAutoCancel(false)
                                    .setOngoing(false)
                                    .addAction(0, UpdateService.this.getString(R.string.yes), onYesIntentPendingIntent)
                                    .addAction(0, UpdateService.this.getString(R.string.no), onNoupdateintentPendingIntent)
                                    .addAction(0, UpdateService.this.getString(R.string.updateDontAskAboutRecipes), dontAskAgainPendingIntent)
                                    .setContentIntent(notifyPendingIntent);
                            // Before Lollipop the icon is scaled to the system large-icon size. If
                            // decodeResource returns null, the notification has no large icon.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                                int largeIconWidth = (int) UpdateService.this.getResources().getDimension(android.R.dimen.notification_large_icon_width);
                                int largeIconHeight = (int) UpdateService.this.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                                Bitmap src = BitmapFactory.decodeResource(UpdateService.this.getResources(), R.drawable.update_icon);
                                Bitmap largeIcon = (src == null) ? null : Bitmap.createScaledBitmap(src, largeIconWidth, largeIconHeight, false);
                                builder.setLargeIcon(largeIcon);
                            } else {
                                builder.setLargeIcon(BitmapFactory.decodeResource(UpdateService.this.getResources(), R.drawable.update_icon));
                            }
                            NotificationManager notificationManager = (NotificationManager) UpdateService.this.getSystemService(NOTIFICATION_SERVICE);
                            // From Android N the old notification is cancelled and the prompt is
                            // posted from the builder. Below N the content intent is attached
                            // directly to the built Notification instead of through the builder.
                            if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N)) {
                                ((NotificationManager) UpdateService.this.getSystemService(NOTIFICATION_SERVICE)).cancel(DoUpdateService.KEY_NOTFICATION_REQUESTCODE);
                                notificationManager.notify(DoUpdateService.KEY_NOTFICATION_REQUESTCODE, builder.build());
                            } else {
                                builder.setContentIntent(null);
                                android.app.Notification notification = builder.build();
                                notification.contentIntent = notifyPendingIntent;
                                Notification.Action[] actions = new android.app.Notification.Action[4];
                                actions[0] = notification.actions[0];
                                actions[1] = notification.actions[1];
                                actions[2] = notification.actions[2];
                                Notification.Action action = actions[3] = new Notification.Action(0, UpdateService.this.getString(R.string.updateDontAskAboutRecipes), dontAskAgainPendingIntent);
                                action.actionIntent = dontAskAgainPendingIntent;
                                notification.actions = actions;
                                notificationManager.notify(DoUpdateService.KEY_NOTFICATION_REQUESTCODE, notification);
                            }

                            // A later check while the prompt is still up replaces the receiver.
                            if (broadcastReceiver != null)
                                unregisterReceiver(broadcastReceiver);
                            broadcastReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // Setting LAST_CHECK_TIME to 0 makes the next start check at
                                    // once instead of waiting ten minutes.
                                    if ("KEY_CLOSE".equals(intent.getAction())) {
                                        UpdateService.this.getSharedPreferences(UpdateService.this.getPackageName(), Context.MODE_PRIVATE)
                                                .edit().putLong("LAST_CHECK_TIME", 0).apply();
                                        UpdateActivity.hideNotyfication(UpdateService.this);
                                        UpdateService.this.stopSelf();
                                    }
                                }
                            };

                            // setup filter
                            IntentFilter filter = new IntentFilter("KEY_CLOSE");
                            // From Android 13 the receiver is registered as not exported, so only
                            // broadcasts from the app itself reach it.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                                registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                registerReceiver(broadcastReceiver, filter);
                            }


                        }else{
                            // In quiet mode DoUpdateService is started by an alarm two seconds
                            // from now. RTC_WAKEUP fires even while the device sleeps, and the
                            // service is not stopped on this path.
                            Intent i=new Intent(UpdateService.this, DoUpdateService.class);

                            PendingIntent pending = PendingIntent.getService(UpdateService.this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
                            am.set(AlarmManager.RTC_WAKEUP, (new Date()).getTime()+ 2000, pending);
                        }
                    }else if(upgradeState!=DbFileOperations.UpgradeState.CRITICAL)
                        UpdateService.this.stopSelf();
                }
            };

            // A new task is created only when none exists or the last one has finished; a pending
            // or running one is reused.
            if(askForUpdateTask ==null || askForUpdateTask.getStatus()== AsyncTask.Status.FINISHED) {

                askForUpdateTask = new AskForUpdateTask(this, callback);
                askForUpdateTask.execute();
            }

            // Points the task, new or reused, at this start's callback, so a check that is already
            // running reports to the newest closure.
            if(askForUpdateTask !=null) askForUpdateTask.callback=callback;
        }


        // START_STICKY asks the system to restart the service if it is killed; that restart
        // arrives with a null intent, handled at the top.
        return START_STICKY;
    }

    /**
     * The system creates services through a public no-argument constructor.
     */
    public UpdateService(){

    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: the service is used only through startService.
        return null;
    }
}
