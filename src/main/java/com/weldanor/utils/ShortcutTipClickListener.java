/*
 * Click handler for the shortcut tip dialog. If the checkbox is ticked at click time, it stores
 * DONT_SHOW_SHORTCUT_TIP as true in the app's boolean preferences; it dismisses the dialog either
 * way.
 */
package com.weldanor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

public final class ShortcutTipClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final Activity activity;
    private final AlertDialog dialog;

    public ShortcutTipClickListener(CheckBox checkBox, Activity activity, AlertDialog dialog) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            SharedPreferencesUtils.setPreferencesBooleanValue(activity, "DONT_SHOW_SHORTCUT_TIP", true);
        }
        dialog.dismiss();
    }
}
