/*
 * Builds an HTML page that loads an advert script with a viewport sized to the device, and
 * converts dp to whole pixels.
 */
package com.weldanor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class GraphicUtils {

    public static String calculateHtmlAdvertsLink(Context context, String scriptHref, boolean scaleForTable) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        String adImageScale;

        // Tablets start at scale 1 and phones at .6; scaleForTable does not change this first
        // choice.
        if ((Utils.isTablet(context) && scaleForTable) || Utils.isTablet(context))
            adImageScale = "1";
        else
            adImageScale = ".6";

        // The leading quote opens the viewport content attribute, and the quote before /> in the
        // template closes it.
        String adImageWidth = String.format("\"width=%s", metrics.xdpi);
        // In landscape with scaleForTable, the first choice is overridden: .5 on a tablet, .3 on a
        // phone.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && scaleForTable) {
            if (Utils.isTablet(context)) {
                adImageScale = ".5";
            } else {
                adImageScale = ".3";
            }
        }
        String content = String.format("<body style='margin:0;padding:0;'>%s<center><script src=\"%s\"></script><center></body>",
                String.format(Utils.PL, "<head><meta name=\"viewport\" content=%s, initial-scale=%s, user-scalable=no, " +
                        "target-densityDpi=%d\"/></head>", adImageWidth, adImageScale, metrics.densityDpi), scriptHref);
        Log.d("HTML_ADVERT", content);
        return content;
    }

    /**
     * Uses the system display density and truncates, e.g. 3 dp at density 1.5 is 4.5, returned as
     * 4.
     */
    public static int dpToPxInt(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
