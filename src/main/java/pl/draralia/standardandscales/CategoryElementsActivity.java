/*
 * Shows the elements of one category in an ElementsFragment limited to the integer ids passed in
 * the ELEMENTS extra, which CategoriesFragment puts into the launching intent. On API 25 and
 * above, onCreate rebuilds the launcher's dynamic shortcuts from PinnedUtils.getPinned when none
 * exist, each one opening MainActivity with a NORM_ID extra. onCreateShortcut and onRemoveShortcut
 * go through MainActivity's static helpers, so shortcut ids are built the same way in both
 * activities. The home arrow is routed to back navigation.
 */
package pl.draralia.standardandscales;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.weldanor.utils.Utils;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import draralia.datamodel.DataSource;

import pl.draralia.standardandscales.fragments.ElementsFragment;

public class CategoryElementsActivity extends NavigateActivity {

    @Override
    public View getSmallAdvert() {
        // The small advert is built from the banner held by the DataSource singleton.
        DataSource ds = DataSource.getInstance(this);
        Banner banner = ds.getBanner(this);
        return advertFromBitmap(banner);
    }

    @Override
    public View getMenuView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // No drawer menu view is supplied for this screen, unlike MainActivity.
        return null;
    }

    @Override
    public BaseFragment getStartFragment() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes itself and returns null as its start fragment, so
        // it must be launched with the ELEMENTS list.
        if (bundle != null) {
            ArrayList<Integer> elementIds = bundle.getIntegerArrayList("ELEMENTS");
            ElementsFragment ef = new ElementsFragment();
            Bundle elementArgumentBundle = new Bundle();
            // The ids go under ElementsFragment.ELEMS_KEY, which getPageItems reads to filter the
            // full element list; the key's presence also makes the fragment's onResume show the
            // navigation arrow.
            elementArgumentBundle.putIntegerArrayList(ElementsFragment.ELEMS_KEY, new ArrayList<>(elementIds));
            ef.setArguments(elementArgumentBundle);

            return ef;
        } else {
            finish();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dynamic shortcuts need API 25 (N_MR1); older devices skip the rebuild.
        if(Utils.isAndroidVersionOrHigher(Build.VERSION_CODES.N_MR1)) {
            ShortcutManager sm = getSystemService(ShortcutManager.class);
            // Rebuilds only when the launcher holds no dynamic shortcuts, so existing ones are not
            // replaced on every start.
            if (sm != null && sm.getDynamicShortcuts().isEmpty()) {
                SparseArray<String> pinned = PinnedUtils.getPinned(this);

                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    // The whole set is cleared here and then replaced in one call by
                    // setDynamicShortcuts below.
                    shortcutManager.removeAllDynamicShortcuts();

                    List<ShortcutInfo> scs = new ArrayList<>();
                    for (int i = 0; i < pinned.size(); i++) {
                        String appName = getString(R.string.shortcutPrefix);

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // keyAt walks the norm ids in ascending key order, and the stored value is
                        // the shortcut's label.
                        int normId = pinned.keyAt(i);
                        Integer normIdInt = Integer.valueOf(String.valueOf(normId));
                        String normClass = pinned.get(normId);
                        intent.putExtra("NORM_ID", normIdInt);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ASK_BEFORE_CLOSE", true);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The shortcut id is the shortcutPrefix string followed by the norm id,
                        // e.g. a prefix "norm" and id 42 give "norm42"; removeShortcut must
                        // rebuild exactly this id to remove it.
                        ShortcutInfo sc = new ShortcutInfo.Builder(this, String.format(Utils.PL, "%s%d", appName, normIdInt))
                                .setIntent(intent)
                                .setShortLabel(normClass)
                                .setIcon(Icon.createWithResource(this, R.drawable.go_to_drug))
                                .build();

                        scs.add(sc);
                    }
                    shortcutManager.setDynamicShortcuts(scs);
                }
            }
        }
    }

    /**
     * Adds the dynamic shortcut of a norm just pinned, the same as MainActivity's.
     */
    public void onCreateShortcut(int normId, String shortcutText) {
        MainActivity.createShortcut(this, normId, shortcutText);
    }

    /**
     * Removes the dynamic shortcut of a norm just unpinned.
     */
    public void onRemoveShortcut(int normId) {
        MainActivity.removeShortcut(this, normId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back; every item reports handled by returning true, whatever the
        // superclass returns.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else{
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
