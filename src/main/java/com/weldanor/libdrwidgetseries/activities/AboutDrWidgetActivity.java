/*
 * Hosts the about section: the start fragment is an AboutSectionFragment that reports the
 * sub-screens it builds back through callback, which pushes them at the second navigation level.
 * The activity also serves a randomly chosen small advert from the shared DB image list, loading
 * that list first when it is empty.
 */
package com.weldanor.libdrwidgetseries.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.weldanor.libdrwidgetseries.fragments.AboutSectionFragment;
import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

public class AboutDrWidgetActivity extends NavigateActivity implements UpdateService.Callback<BaseFragment>, View.OnClickListener {
    public AboutSectionFragment aboutSectionFragment = null;

    @Override
    public BaseFragment getStartFragment() {
        aboutSectionFragment = new AboutSectionFragment();
        aboutSectionFragment.onButtonsListener = this;
        return aboutSectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment gets this activity as its bDescr and bHelp receiver only if
        // getStartFragment has already created it by this point; otherwise those clicks do
        // nothing.
        if (aboutSectionFragment != null)
            aboutSectionFragment.onUnknownButtonListener = this;
    }

    @Override
    public View getMenuView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return null;
    }

    @Override
    public View getSmallAdvert() {
        Banner banner;
        // Locking the DB instance keeps the emptiness check, the load and the random pick
        // consistent with other code synchronized on the same instance.
        synchronized (DB.getInstance(this)) {
            if (DB.images.isEmpty())
                DB.getInstance(AboutDrWidgetActivity.this).loadSmallAdverts(this);
            if (!DB.images.isEmpty()) {
                int idx = DB.random.nextInt(DB.images.size());
                banner = DB.images.get(idx);
                if (banner.gid != null)
                    Log.d("ADVERT", String.format("gid %d", banner.gid));
                if (banner.ourl != null)
                    Log.d("ADVERT", String.format("ourl %s", banner.ourl));
                Log.d("ADVERT", "banner ");
            } else
                banner = null;
        }
        // banner is null here when the image list is still empty after loading.
        return advertFromBitmap(banner);
    }

    @Override
    public void onResume() {
        super.onResume();
        showNavigationAsArrow(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Returns true whatever super reports, so every menu item counts as handled.
        return true;
    }

    @Override
    public void callback(BaseFragment fragment) {
        NavigationLevel level = NavigationLevel.SECOND;

        hideKeyboard();
        // Each pushed fragment gets this activity as its advert filter before navigation.
        fragment.onAdvertFilter = this;
        navigateListener.navigate(fragment, level, true);
        closeMenu();
    }

    // Buttons not handled by the fragment are ignored here.
    @Override
    public void onClick(View view) {
    }
}
