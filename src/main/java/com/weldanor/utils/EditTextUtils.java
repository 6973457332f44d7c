/*
 * Converts HTML strings to styled text, either returning the Spanned or setting it on a TextView.
 * On API 24 (N) and above it calls the two-argument Html.fromHtml with legacy mode; older devices
 * use the single-argument form.
 */
package com.weldanor.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class EditTextUtils {
    public static void setTextFormHtml(TextView textView, String text) {
        if (Utils.isAndroidVersionOrHigher(Build.VERSION_CODES.N)) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    public static Spanned returnTextFromHtml(String text) {
        if (Utils.isAndroidVersionOrHigher(Build.VERSION_CODES.N)) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }
}
