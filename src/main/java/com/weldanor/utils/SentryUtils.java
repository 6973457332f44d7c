/*
 * Reports errors to Sentry with app and device context. Each logging method first calls
 * createBreadcrumb, which sets scope tags (app name, user type, database and app version). It also
 * adds one error-level breadcrumb with device size, density and caller data. The method then
 * captures the exception and clears the breadcrumbs, so they attach only to that one event. Tags
 * are not cleared; the next call overwrites them.
 */
package com.weldanor.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.weldanor.utils.db.embeded.DataBase;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.util.Map;
import java.util.Set;

import pl.draralia.standardandscales.R;

public class SentryUtils {

    public static void createBreadcrumb(Context context, String category, String errorMessage, Map<String, String> data, String userType) {
        // Passes an empty errorBase64, so no error-content entry is added to the breadcrumb.
        createBreadcrumb(context, "", category, errorMessage, data, userType);
    }

    public static void logSentryDefaultError(Context context, Exception e, String category, String errorMessage, Map<String, String> data) {
        // The breadcrumb must be added before capture so that it is sent with this event.
        createBreadcrumb(context, category, errorMessage, data, null);
        Sentry.captureException(e);
        Sentry.clearBreadcrumbs();
    }

    /**
     * Same steps as the default logger; a null data map is skipped by the breadcrumb builder.
     */
    public static void logSentryHttpError(Context context, Exception e, String category, String errorMessage, @Nullable Map<String, String> data) {
        createBreadcrumb(context, category, errorMessage, data, null);
        Sentry.captureException(e);
        Sentry.clearBreadcrumbs();
    }

    public static void createBreadcrumb(Context context, String errorBase64, String category, String errorMessage,
                                        Map<String, String> data, String typUzytkownika) {

        //TAGI
        String appName = context.getString(R.string.app_name);
        String VersionECatalog = DataBase.getInstance(context).getVersionDateAsString(context);
        String appVersion = AppUtils.getAppVersion(context);

        // A null user type is resolved from the stored preference: getUserType 2 gives Lekarz and
        // 3 gives Pacjent. Anything else, including the default 1, keeps Nieokreślony.
        if (typUzytkownika == null) {
            typUzytkownika = "Nieokreślony";

            int userType = SharedPreferencesUtils.getUserType(context);

            if (userType == 2) {
                typUzytkownika = "Lekarz";
            } else if (userType == 3) {
                typUzytkownika = "Pacjent";
            }
        }

        Sentry.setTag("aplikacja", appName);
        Sentry.setTag("typ uzytkownika", typUzytkownika);
        Sentry.setTag("wersja bazy", VersionECatalog);
        Sentry.setTag("wersja aplikacji", appVersion);


        Breadcrumb breadcrumb = new Breadcrumb(category);
        breadcrumb.setCategory(category);
        breadcrumb.setData("opis błędu", errorMessage);
        // Only the LARGE size class counts as a small tablet here. XLARGE falls through to
        // isTablet below, so the large-tablet label applies only to XLARGE.
        boolean isTabletSmall = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTabletSmall) {
            breadcrumb.setData("typ urządzenia", "mały tablet");
        } else {
            if (Utils.isTablet(context)) breadcrumb.setData("typ urządzenia", "duży tablet");
            else breadcrumb.setData("typ urządzenia", "telefon");
        }

        float density = context.getResources().getDisplayMetrics().density;

        // Density is bucketed by lower bound, e.g. 2.625 maps to xhdpi; below 0.75 the raw float
        // is stored.
        if (density >= 4.0)
            breadcrumb.setData("density", "xxxhdpi");
        else if (density >= 3.0)
            breadcrumb.setData("density", "xxhdpi");
        else if (density >= 2.0)
            breadcrumb.setData("density", "xhdpi");
        else if (density >= 1.5)
            breadcrumb.setData("density", "hdpi");
        else if (density >= 1.0)
            breadcrumb.setData("density", "mdpi");
        else if (density >= 0.75)
            breadcrumb.setData("density", "ldpi");
        else
            breadcrumb.setData("density", density);

        // Skipped when null or empty, which the overloads passing "" rely on.
        if (errorBase64 != null && !errorBase64.isEmpty())
            breadcrumb.setData("treść błędu", errorBase64);

        if (data != null && !data.isEmpty()) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                // Null map values are stored as the text null rather than dropped, so every key
                // appears.
                if (data.get(key) != null)
                    breadcrumb.setData(key, data.get(key));
                else
                    breadcrumb.setData(key, "null");
            }
        }

        breadcrumb.setLevel(SentryLevel.ERROR);

        Sentry.addBreadcrumb(breadcrumb);

    }

    public static void logSentryDefaultError(Context context, String errorBase64, String category, String errorMessage,
                                             Map<String, String> data) {
        createBreadcrumb(context, errorBase64, category, errorMessage, data, null);
        // No throwable exists here, so a new Exception carrying the category as its message is
        // captured.
        Sentry.captureException(new Exception(category));
        Sentry.clearBreadcrumbs();
    }

    public static void logSentryDefaultError(Context context, Throwable e, String category, String errorMessage,
                                             Map<String, String> data) {
        createBreadcrumb(context, category, errorMessage, data, null);
        Sentry.captureException(e);
        Sentry.clearBreadcrumbs();
    }
}
