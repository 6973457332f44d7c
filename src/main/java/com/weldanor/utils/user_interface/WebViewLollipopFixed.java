package com.weldanor.utils.user_interface;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

/**
 * A WebView for the adverts. Android 5.0 and 5.1 fail to build one on an activity whose resources
 * were changed (BaseActivity sets the Polish locale), so there it gets a plain configuration
 * context.
 */
public class WebViewLollipopFixed extends WebView {

    public WebViewLollipopFixed(Context context) {
        super(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                ? context.createConfigurationContext(new Configuration()) : context);
    }
}
