package com.weldanor.utils.user_interface.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * An information dialog: a title with an icon, a text from a string resource and one or two
 * buttons. The texts live in the arguments, so a recreated dialog shows them again; the listeners
 * do not.
 */
public class ApplicationDialog extends DialogFragment {

    public View.OnClickListener onPositive = null, onNegative = null;

    /**
     * The text is textBefore, the resource and textAfter joined; a negativeText of 0 leaves the
     * dialog with its positive button only. Each listener gets the button clicked, then the dialog
     * closes. WEBVIEW_TEXT, the only type, shows the text as HTML in a web view.
     */
    public static void showAppDialog(Context context, @StringRes int title, @StringRes int text, String tag,
                                     @StringRes int positiveText, @StringRes int negativeText, DialogParameterType type,
                                     FragmentManager fragmentManager, View.OnClickListener onPositive,
                                     View.OnClickListener onNegative, String textBefore, String textAfter,
                                     boolean cancelable, boolean canceledOnTouchOutside, boolean retainInstance,
                                     @DrawableRes int icon) {
        ApplicationDialog dialog = new ApplicationDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", context.getString(title));
        args.putString("TEXT", textBefore + context.getString(text) + textAfter);
        args.putInt("POSITIVE", positiveText);
        args.putInt("NEGATIVE", negativeText);
        args.putBoolean("TOUCH_OUTSIDE", canceledOnTouchOutside);
        args.putInt("ICON", icon);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.setRetainInstance(retainInstance);
        dialog.onPositive = onPositive;
        dialog.onNegative = onNegative;
        dialog.show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        WebView webView = new WebView(getActivity());
        webView.loadDataWithBaseURL(null, args.getString("TEXT"), "text/html", "utf-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("TITLE"))
                .setIcon(args.getInt("ICON"))
                .setView(webView)
                .setPositiveButton(args.getInt("POSITIVE"), (dialog, which) -> onButton(dialog, which, onPositive));
        if (args.getInt("NEGATIVE") != 0)
            builder.setNegativeButton(args.getInt("NEGATIVE"), (dialog, which) -> onButton(dialog, which, onNegative));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("TOUCH_OUTSIDE"));
        return dialog;
    }

    public void onButton(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null)
            listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
