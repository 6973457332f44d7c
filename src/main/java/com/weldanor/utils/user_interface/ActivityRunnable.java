/*
 * Runs one of three UI actions for a BaseActivity, picked by the action id given at construction:
 * 0 rebuilds the small advert strip, 1 shows the progress fragment and any other id hides it.
 * BaseActivity hands every instance it creates to runOnUiThread, so the views are changed on the
 * main thread.
 */
package com.weldanor.utils.user_interface;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.db.UpdateUtils;

import pl.draralia.standardandscales.R;

final class ActivityRunnable implements Runnable {

    private final BaseActivity activity;
    private final int actionId;

    ActivityRunnable(BaseActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.actionId) {

            case 0: // setSmallAdvert

                // Stays null unless the stored user type is exactly "1". Any other value,
                // including the empty default, leaves the built-in image as the only candidate.
                View advert = null;

                String storedUserType = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("userType", "");
                if (storedUserType.equals("1")) {
                    advert = activity.getSmallAdvert();
                }

                LinearLayout llAdvert = activity.findViewById(R.id.llAdvert);

                // The strip is hidden and emptied before anything else is decided. Every path that
                // adds nothing therefore leaves it GONE and empty, rather than still showing an
                // earlier advert.
                if (llAdvert != null) {
                    llAdvert.setVisibility(View.GONE);
                    llAdvert.removeAllViews();

                    // Only screens whose size class is SMALL or UNDEFINED give false here; NORMAL,
                    // LARGE and XLARGE all give true.
                    boolean isTablet = (activity.getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_NORMAL;

                    // Outside this condition nothing is added, even when getSmallAdvert supplied a
                    // view.
                    if (isTablet || AppUtils.isApp(activity, UpdateUtils.Application.CECHA_BOBASA)
                            || AppUtils.isApp(activity, UpdateUtils.Application.WEZ_DAWKE)
                            || AppUtils.isApp(activity, UpdateUtils.Application.SZCZEPIENIA)) {

                        // With no real advert, a built-in drawable fills the slot. The landscape
                        // change to the strip's own width and weight applies only to this
                        // fallback.
                        if (advert == null) {
                            advert = new ImageView(activity);
                            ((ImageView) advert).setImageResource(R.drawable.rr);
                            ((ImageView) advert).setAdjustViewBounds(true);
                            ((ImageView) advert).setScaleType(ImageView.ScaleType.FIT_CENTER);
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // The cast requires llAdvert's parent to give it LinearLayout
                                // params. These params belong to the strip itself, not to the
                                // advert placed inside it.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llAdvert.getLayoutParams();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.weight = 1.0f;
                            }
                        }
                        // Whichever view was chosen, real advert or fallback, gets full width and
                        // its natural height.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        advert.setLayoutParams(layoutParams);

                        llAdvert.addView(advert);
                        llAdvert.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 1:

                // Progress is toggled only once setContent has found or created the fragment;
                // before that the action does nothing.
                if (activity.progressFragment != null) {
                    activity.progressFragment.setVisibility(true);
                }
                break;

            // BaseActivity passes 2 for stopAction, so every id other than 0 and 1 ends here and
            // hides progress.
            default:

                if (activity.progressFragment != null) {
                    activity.progressFragment.setVisibility(false);
                }
                break;
        }
    }
}
