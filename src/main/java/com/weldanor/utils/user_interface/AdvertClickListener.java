/*
 * Handles a click on an advert view. It blocks rapid repeat clicks using a timestamp kept in the
 * app's private preferences, sends a tracking event, opens the banner's URL in a browser when one
 * is set, and closes any open full-screen advert dialog. BaseActivity attaches one instance to
 * each advert view it builds and passes whether that view is full-screen.
 */
package com.weldanor.utils.user_interface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.fragments.AdvertDialog;

final class AdvertClickListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final Banner banner;
    private final boolean fullAdvert;

    AdvertClickListener(BaseActivity activity, Banner banner, boolean fullAdvert) {
        this.activity = activity;
        this.banner = banner;
        this.fullAdvert = fullAdvert;
    }

    public void onClick(View v) {

        // The timestamp is written on every click, blocked ones included. Clicks at 0, 2000 and
        // 4500 ms therefore block both later ones, since the gaps are 2000 and 2500. The first
        // click ever compares against the default 0 and passes. A clock set back gives a negative
        // gap, which also blocks.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        long then = prefs.getLong("LAST_ADVERT_CLICK", 0L);
        SharedPreferences.Editor edit = prefs.edit();
        long now = System.currentTimeMillis();
        edit.putLong("LAST_ADVERT_CLICK", now);
        edit.apply();

        boolean blokadaKlikanReklam = false;
        if (now - then < 3000) {
            Log.i("ADVERT", "Zablokowano zbyt czeste klikniecia w reklamy");
            blokadaKlikanReklam = true;
        }

        // A blocked click, a null banner or a null gid skips tracking and navigation, but the
        // dialog below is still closed.
        if (!blokadaKlikanReklam && banner != null && banner.gid != null) {

            String advertEventName;
            if (banner.gif) {
                advertEventName = fullAdvert ? "Klik_Na_Du\u017c\u0105_Reklam\u0119_Gif" : "Klik_Na_Reklam\u0119_Gif";
            } else {
                advertEventName = fullAdvert ? "Klik_Na_Du\u017c\u0105_Reklam\u0119" : "Klik_Na_Reklam\u0119";
            }

            // A gid of -1 with an empty URL matches neither branch, so nothing is tracked.
            if (banner.gid == -1 && banner.ourl != null && !banner.ourl.isEmpty()) {
                String ourl = banner.ourl;
                TrackingApplication.trackerEvent(advertEventName, String.format("URL = %s", ourl), "URL");
                if (!ourl.startsWith("http://") && !ourl.startsWith("https://")) {
                    ourl = String.format("http://%s", ourl);
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ourl));
                // This goes through BaseActivity.startActivity, which delays the launch by 200 ms
                // and sets ADVERT_ON to false on the intent.
                activity.startActivity(browserIntent);
            } else if (banner.gid != -1 || banner.ourl == null) {
                TrackingApplication.trackerEvent(advertEventName, String.format(Utils.PL, "GID = %d",
                        banner.gid), "GID");
            }
        }

        AdvertDialog advertDialog = (AdvertDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AdvertDialog.DIALOG_TAG);

        // The flag is cleared on both the intent and the preferences. onCreate shows the
        // full-screen advert only when both are true, so the advert is not shown again after
        // recreation.
        if (advertDialog != null) {
            advertDialog.dismiss();
            activity.getIntent().putExtra("DISPLAY_ADERT", false);
            SharedPreferencesUtils.setPreferencesBooleanValue(activity, "DISPLAY_ADERT", false);
        }
    }
}
