/*
 * Record-based click handler whose two untyped components are cast according to classId. The
 * convenience constructors pair each argument order with its classId, so the casts in onClick
 * hold.
 */
package com.weldanor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldanor.libdrwidgetseries.recomended.RecommendedItem;

/**
 * classId 0: zamkniecie okna informacji o skrocie, 1: otwarcie strony aplikacji w sklepie
 */
public record UtilsClickListener (Object first, Object second, int classId) implements View.OnClickListener {
    public  UtilsClickListener(Activity activity, AlertDialog dialog) {
        this(activity, dialog , 0);
    }
    public  UtilsClickListener(RecommendedItem.RecommendedItemData recommendedItem, Context c) {
        this(recommendedItem, c , 1);
    }

    @Override
    public void onClick(View v) {
        // Arrow cases do not fall through, and any other classId does nothing. A
        // canonical-constructor call with mismatched types fails with ClassCastException on click.
        switch(classId){
            case 1-> {
                RecommendedItem.RecommendedItemData recommendedItem = (RecommendedItem.RecommendedItemData) first;
                Context c = (Context) second;
                // The view argument is unused here, which is why openOrUpdateApp can pass null.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(recommendedItem.packageId)));
                c.startActivity(intent);
            }
            case 0-> {
                Activity activity = (Activity) first;
                AlertDialog dialog = (AlertDialog) second;
                // Unlike the shortcut tip listener, this writes the flag without any checkbox
                // condition.
                SharedPreferencesUtils.setPreferencesBooleanValue(activity, "DONT_SHOW_SHORTCUT_INFO_ICON", true);
                dialog.dismiss();
            }
        }
    }
}
