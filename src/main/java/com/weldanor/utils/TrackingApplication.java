/*
 * Application subclass that initialises Firebase in onCreate and keeps the FirebaseAnalytics
 * instance in a static field. The static helpers use that field to log screen views and custom
 * events. trackerEvent skips the Firebase call while the field is null.
 */
package com.weldanor.utils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

public class TrackingApplication extends Application {

    public static FirebaseAnalytics firebaseAnalytics;

    public static void trackScreen(Context context, Object screen) {
        // Uses the screen's simple class name, empty extra info and level -1.
        trackScreen(context, screen.getClass().getSimpleName(), screen, "", -1);
    }

    public static void trackScreen(Context context, String simpleName, Object screen, String aditional, int levelName) {
        try {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, simpleName);
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen.getClass().getName());
            params.putInt(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
            params.putString("location", Locale.getDefault().getLanguage());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

            Log.d("TRACKING", simpleName + " " + screen.getClass().getName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            HashMap<String, String> data = new HashMap<>();
            data.put("Object", screen.toString());
            data.put("additionalInfo", aditional);

            SentryUtils.logSentryHttpError(context, e, "Błąd raportowania", "Błąd wysyłania raportu Firebase", data);
        }
    }

    public static void trackerEvent(String category, String eventTitle, String itemCategory) {
        // The event name is Zdarzenie, plus the language code when the locale is not exactly
        // pl_PL, plus the cleaned category cut to 30 chars. For example, an English locale and
        // category "Leki dla dzieci" give Zdarzenie_en_LEKI_DLA_DZIECI.
        String customEventName = "Zdarzenie";
        if (!Utils.languageIsPolish()) {
            customEventName = String.format("%s_%s", "Zdarzenie", Locale.getDefault().getLanguage());
        }
        if (firebaseAnalytics != null) {
            Bundle eventParams = new Bundle();

            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
            eventParams.putString("event_name", category + "___" + eventTitle);
            eventParams.putString("location", Locale.getDefault().getLanguage());
            firebaseAnalytics.logEvent(String.format("%s_%s", customEventName, TextUtils.formatFirebaseEventString(category, 30)), eventParams);
        }
        // Logged even when analytics was not initialised.
        Log.d("TRACKING", String.format("event: category = %s", category));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Sets the static field that both tracking helpers read.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
