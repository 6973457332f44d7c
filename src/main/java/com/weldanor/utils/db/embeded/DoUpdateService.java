package com.weldanor.utils.db.embeded;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

/**
 * Runs what the update prompt's buttons ask for. "Yes", or a start with no button (the quiet
 * update's alarm), downloads and installs the update; "don't ask" closes the prompt and turns the
 * update question off in the settings. "No" is a KEY_CLOSE broadcast that UpdateService handles.
 */
public class DoUpdateService extends Service {

    public static final String KEY_NOTFICATION_INTENT = "KEY_NOTFICATION_INTENT";
    public static final String KEY_NOTFICATION_BUTTON_YES = "KEY_NOTFICATION_BUTTON_YES";
    public static final String KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN = "KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN";

    /**
     * The prompt shares id 1234 with the progress notifications, which then replace it.
     */
    public static final int KEY_NOTFICATION_REQUESTCODE = 1234;
    public static final int KEY_NOTFICATION_BUTTON_YES_REQUESTCODE = 11;
    public static final int KEY_NOTFICATION_BUTTON_CANCELLL_REQUESTCODE = 12;
    public static final int KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN_REQUESTCODE = 13;
    public static final int KEY_NOTFICATION_FROM_TOUCH_REQUESTCODE = 14;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String button = intent != null ? intent.getStringExtra(KEY_NOTFICATION_INTENT) : null;
        if (KEY_NOTFICATION_BUTTON_DONT_ASK_AGAIN.equals(button)) {
            UpdateActivity.hideNotyfication(this);
            // An updateFrequency other than 1, 2 or 3 never asks again (DataSourceCallback).
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("updateFrequency", "0").apply();
            stopSelf(startId);
        } else {
            new UpdateService.DoUpdateTask(this, result -> stopSelf(startId)).execute();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
