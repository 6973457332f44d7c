/*
 * Answers which application build is running and what version it reports. The is-helpers each
 * compare the Application value that UpdateUtils derives from the context with one fixed constant.
 * getAppVersion reads the package's version name; if that fails, it logs the error and reports it
 * to Sentry.
 */
package com.weldanor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.weldanor.utils.db.UpdateUtils;

public class AppUtils {

    public static boolean isDr100Pacjent(Context context) {
        return isApp(context, UpdateUtils.Application.DR_100_PATIENT);
    }

    public static boolean isNormyISkale(Context context) {
      return isApp(context, UpdateUtils.Application.STANDARD_AND_SCALES);
    }

    public static boolean isDrugBaseLeaflets(Context context) {
        return isApp(context, UpdateUtils.Application.DRUG_BASE_LEAFLETS);
    }

    public static boolean isCalcMed(Context context) {
        return isApp(context, UpdateUtils.Application.MED_CALC);
    }

    /**
     * Both sides are enum constants, so == is the right comparison.
     */
    public static boolean isApp(Context context, UpdateUtils.Application app) {
        return UpdateUtils.Application.fromContext(context) == app;
    }

    public static String getAppVersion(Context context) {
        // When the lookup throws NameNotFoundException, this empty initial value is returned
        // instead of an exception.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utils", e.getMessage(), e);
            SentryUtils.logSentryDefaultError(context, e, "Wersja aplikacji", "Błąd przy pobieraniu wersji aplikacji", null);
        }
        return version;
    }
}
