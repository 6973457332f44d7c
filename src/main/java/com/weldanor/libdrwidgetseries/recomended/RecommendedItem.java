/*
 * Defines one row of the list of other apps: an icon, a name and a caption inflated from a layout
 * resource. The constructor wires the three public views, which the caller fills in.
 * RecommendedItemData holds the resource ids and package name for one row.
 */
package com.weldanor.libdrwidgetseries.recomended;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import pl.draralia.standardandscales.R;

public class RecommendedItem extends LinearLayout
{
    /**
     * Holds one app entry: drawable id, two string ids for name and caption, and the package name
     * the entry stands for.
     */
    public static class RecommendedItemData {
        final public int iconId;
        final public int titleId;
        final public int captionId;
        final public String packageId;

        public RecommendedItemData(int iconId, int titleId, int captionId, String packageId) {
            this.iconId = iconId;
            this.titleId = titleId;
            this.captionId = captionId;
            this.packageId = packageId;
        }
    }

    public ImageView icon;
    public TextView tvName;
    public TextView tvCaption;

    public RecommendedItem(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below find them straight away.
        layoutInflater.inflate(R.layout.recommended_item, this);

        icon = findViewById(R.id.ivIcon);
        tvName = findViewById(R.id.tvNameApp);
        tvCaption = findViewById(R.id.tvCaption);
    }

    /**
     * Colours only the two text views; the icon is untouched.
     */
    public void setTextColor(@ColorInt int color)
    {
        tvName.setTextColor(color);
        tvCaption.setTextColor(color);
    }
}
