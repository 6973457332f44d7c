/*
 * Reads and writes app settings. Boolean flags go to a private preferences file named after the
 * current Application constant. The user type comes from the separate default preferences file.
 */
package com.weldanor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.db.UpdateUtils;

public class SharedPreferencesUtils {
    public static void setPreferencesBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(UpdateUtils.Application.fromContext(context).name(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPreferencesBooleanValue(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(UpdateUtils.Application.fromContext(context).name(), Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    // zapisany jest numer porzadkowy typu; zwracany numer typu liczony od 1
    public static int getUserType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0. The loop maps a stored ordinal to ordinal + 1, e.g. 1 becomes
        // 2. Any value matching no UserType ordinal returns 1.
        int type = prefs.getInt("NEW_USER_TYPE", 0);
        for (UserType userType : UserType.values()) {
            if (userType.ordinal() == type) {
                Log.d("USER_TYPE", userType.name());
                return userType.ordinal() + 1;
            }
        }
        return 1;
    }
}
