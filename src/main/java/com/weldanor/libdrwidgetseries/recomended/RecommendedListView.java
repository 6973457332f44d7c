/*
 * Builds a scrollable, blue-backed list of other apps from the static recommendedApps table,
 * leaving out the entry for the app that is running. The constructor creates one vertical
 * LinearLayout inside the ScrollView, adds a title and then one RecommendedItem per remaining
 * entry, in table order. Tapping a row passes that row's data to Utils.openOrUpdateApp.
 * setTextColorResource can later recolour the title and every row, because all of them are
 * children of content.
 */
package com.weldanor.libdrwidgetseries.recomended;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.weldanor.utils.EditTextUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

import pl.draralia.standardandscales.R;

public class RecommendedListView extends ScrollView
{
	/**
	 * Static and shared by every instance; the order of the add calls below is the order the rows
	 * are shown in.
	 */
	public static final List<RecommendedItem.RecommendedItemData> recommendedApps = new ArrayList<>();
	static {
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_drwidget_icon, R.string.drugBaseAppName, R.string.drugBaseRecomm, UpdateUtils.Application.DRUG_BASE_POLPHARMA.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_ewus_icon, R.string.ewusAppName, R.string.ewusRecomm, UpdateUtils.Application.EWUS.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_interakcje_icon, R.string.interactionAppName,R.string.interactionsRecomm, UpdateUtils.Application.INTERACT.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_dawki_icon, R.string.calcMedAppName, R.string.calcMedRecomm, UpdateUtils.Application.MED_CALC.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_drwidget_icd10_icon, R.string.icd10AppName, R.string.icd10Recomm, UpdateUtils.Application.ICD10.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_nis_icon, R.string.standardAndScalesAppName, R.string.standardAndScallesRecomm, UpdateUtils.Application.STANDARD_AND_SCALES.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_icd9_icon, R.string.icd9AppName, R.string.icd9Recomm, UpdateUtils.Application.ICD9.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_chpl_icon, R.string.chplAppName, R.string.chplRecomm, UpdateUtils.Application.CHPL.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_lep_icon, R.string.lepAppName, R.string.lepRecomm, UpdateUtils.Application.LEP.packagePath));
		recommendedApps.add(new RecommendedItem.RecommendedItemData(R.drawable.r_pes_icon, R.string.pesAppName, R.string.pesRecomm, UpdateUtils.Application.PES.packagePath));
	}

	public TextView title;

	/**
	 * A ScrollView takes a single direct child, so all rows go into this one vertical layout
	 * instead of into the ScrollView itself.
	 */
	public LinearLayout content = null;

    public RecommendedListView(@NonNull final Context context) {
        super(context);

        // Passes the context and this view to TrackingApplication.trackScreen before any content
        // exists.
        TrackingApplication.trackScreen(context, this);

		content = new LinearLayout(getContext());
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content);

        title = new TextView(getContext());
        // The title string goes through EditTextUtils.setTextFormHtml rather than setText, so
        // markup in the string resource is applied.
        EditTextUtils.setTextFormHtml(title, context.getString(R.string.lookAtOtherDrWidgetApps));
        content.addView(title);
        title.setPadding(15, 15, 15, 15);
        title.setTextColor(Color.WHITE);

		// Compared with each entry's packageId so the list never advertises the app the user is
		// already in; for example, running under the package of STANDARD_AND_SCALES drops that one
		// entry and leaves nine rows.
		String myPackage = context.getPackageName();
		for (RecommendedItem.RecommendedItemData recommApp: recommendedApps)
		{
			// The null check keeps equals from being called on a null package name; in that case
			// no entry is skipped.
			if ((myPackage != null) && myPackage.equals(recommApp.packageId))
				continue;

			RecommendedItem recommendedItem = new RecommendedItem(getContext());
			recommendedItem.setTextColor(Color.WHITE);
            recommendedItem.icon.setImageResource(recommApp.iconId);
            recommendedItem.tvName.setText(context.getString(recommApp.titleId));
            // The caption is set as HTML like the title, while the name is plain text.
            EditTextUtils.setTextFormHtml(recommendedItem.tvCaption, context.getString(recommApp.captionId));

			content.addView(recommendedItem);
			// The lambda captures this iteration's recommApp and the constructor's context, so
			// each row opens its own app.
			recommendedItem.setOnClickListener(v -> Utils.openOrUpdateApp(recommApp, context));
		}

        content.setBackgroundResource(android.R.color.transparent);
        // Opaque ARGB background for the whole scroll view; content is made transparent just above
        // so this colour shows through behind the rows.
        setBackgroundColor(0xFF4D7BB2);
        invalidate();
	}

    /**
     * Resolves the colour resource once, then applies it to the title and to each RecommendedItem
     * child.
     */
    public void setTextColorResource(@ColorRes int color) {
        @ColorInt int colorInt = ContextCompat.getColor(getContext(), color);

        title.setTextColor(colorInt);

        for (int i = 0; i < content.getChildCount(); i++) {
            View childAt = content.getChildAt(i);
            // The title is a plain TextView child of content and is coloured separately above, so
            // only RecommendedItem children are recoloured in this loop.
            if(childAt instanceof RecommendedItem) {
                ((RecommendedItem)childAt).setTextColor(colorInt);
            }
        }
    }
}
