/*
 * Shared helpers for locale, device size, connectivity, keyboard and Android version checks, plus
 * two launch flows. doUpdate starts UpdateActivity after writing update flags. openOrUpdateApp
 * opens an installed app or falls back to UtilsClickListener's store page. isTablet and
 * isAndroidVersionOrHigher are also used by the graphic, HTML and Sentry helpers.
 */
package com.weldanor.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.weldanor.libdrwidgetseries.recomended.RecommendedItem;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.draralia.standardandscales.R;

public class Utils {

    public static final Locale PL = new Locale("pl", "PL");

    /**
     * Minute precision, no seconds, formatted with the Polish locale.
     */
    public static final SimpleDateFormat STANDARD_DATE_FORMAT_WITHOUT_SECS = new SimpleDateFormat("yyyy-MM-dd HH:mm", PL);
    public static boolean showAtStart = true;

    public static PendingIntent updateService = null;

    public static void doUpdate(Context appContext) {
        // When offline, nothing is written and only a toast is shown.
        if (isNetworkAvailable(appContext)) {
            SharedPreferences pref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pref.edit();
            edt.putBoolean("UPDATE_FROM_NOTIFICATION", false);
            edt.putBoolean("UPDATE_FROM_APP", true);
            // apply updates the in-memory preferences at once, so UpdateActivity sees these flags
            // even before the disk write finishes.
            edt.apply();
            Intent serviceIntent = new Intent(appContext.getApplicationContext(), UpdateActivity.class);
            // NEW_TASK is required when the context is not an Activity, such as the application
            // context used here.
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            serviceIntent.putExtra("NEXT_ACTIVITY", (Serializable) null);
            appContext.startActivity(serviceIntent);
        } else {
            Toast.makeText(appContext, R.string.noInternetConnectionFound, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the app when it is installed, otherwise its store page, where it can be installed or
     * updated.
     */
    public static void openOrUpdateApp(RecommendedItem.RecommendedItemData app, Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry. That null selects the store-page fallback through UtilsClickListener.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(app.packageId);
        if (launchIntent != null)
            context.startActivity(launchIntent);
        else
            new UtilsClickListener(app, context).onClick(null);
    }

    public static void hideKeyboard(View v, Context ctx) {
        if (ctx == null || v == null) return;
        InputMethodManager in = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (in != null) in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isTablet(Context context) {
        // Large or xlarge screens both count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing connectivity service, no active network, or
        // a network that is not yet connected.
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return false;

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    public static boolean isAndroidVersionOrHigher(int version) {
        // Used to choose API-level-specific calls, e.g. the Html.fromHtml variant.
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean languageIsPolish() {
        // Compares full locale strings, so a plain pl locale without a country counts as not
        // Polish.
        return (Locale.getDefault().toString().equals(PL.toString()));
    }
}
