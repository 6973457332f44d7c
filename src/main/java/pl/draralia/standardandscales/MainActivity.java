/*
 * Main screen of the app: it supplies the drawer MenuView, the banner advert and a start
 * ElementsFragment tied to the bStandard tab. A NORM_ID extra, the kind shortcut intents carry, is
 * forwarded to that fragment, whose onResume then opens the element's details. On API 25 and
 * above, onCreate restores the dynamic shortcuts from the pinned norms when the launcher has none.
 * The static createShortcut and removeShortcut add or drop one shortcut, both building its id as
 * shortcutPrefix plus norm id. onUpdate returns a task that reloads the embedded database.
 */
package pl.draralia.standardandscales;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldanor.utils.Utils;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import draralia.datamodel.DataSource;

import pl.draralia.standardandscales.fragments.ElementsFragment;
import pl.draralia.standardandscales.view.MenuView;

public class MainActivity extends NavigateActivity {

    /**
     * Set by getMenuView; it stays null until the menu is built, which onBaseFragmentResume
     * checks.
     */
    public MenuView menu;

    @Override
    public View getMenuView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        menu = new MenuView(inflater.getContext());
        // Drawer button taps are routed to this activity's navigation.
        menu.setNavigateListener(this);
        return menu;
    }

    @Override
    public View getSmallAdvert() {
        DataSource ds = DataSource.getInstance(this);
        Banner banner = ds.getBanner(this);
        return advertFromBitmap(banner);
    }


    @Override
    public BaseFragment getStartFragment() {
        // A NORM_ID extra makes the fragment look up and open that element once its list has
        // loaded.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("NORM_ID")) {
            int id = getIntent().getExtras().getInt("NORM_ID");
            Bundle b = new Bundle();
            b.putInt("NORM_ID", id);

            ElementsFragment ef = new ElementsFragment();
            ef.setArguments(b);
            // tabId ties the page to the drawer's bStandard button, whose state
            // onBaseFragmentResume updates.
            ef.tabId = R.id.bStandard;

            return ef;
        } else {
            // The list is the page of the drawer's first button, which is disabled while it shows.
            ElementsFragment ef = new ElementsFragment();
            ef.tabId = R.id.bStandard;
            return ef;
        }
    }

    @Override
    public void onBaseFragmentResume() {
        // The menu is reset first, then only the button of the page on show is disabled, so the
        // current page cannot be picked again.
        Integer idOnShow = navigateListener.getMainFragmentId();
        if (menu != null) {
            menu.resetNavigationBar();
            if (idOnShow != null) {
                menu.findViewById(idOnShow).setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same rebuild as CategoryElementsActivity: runs only on API 25 and above and only when no
        // dynamic shortcuts exist.
        if(Utils.isAndroidVersionOrHigher(Build.VERSION_CODES.N_MR1)) {
            ShortcutManager sm = getSystemService(ShortcutManager.class);
            if (sm != null && sm.getDynamicShortcuts().isEmpty()) {
                SparseArray<String> pinned = PinnedUtils.getPinned(this);

                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    shortcutManager.removeAllDynamicShortcuts();

                    List<ShortcutInfo> scs = new ArrayList<>();
                    for (int i = 0; i < pinned.size(); i++) {
                        String appName = getString(R.string.shortcutPrefix);

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        int normId = pinned.keyAt(i);
                        // Going through the string form just boxes the same int value.
                        Integer normIdInt = Integer.valueOf(String.valueOf(normId));
                        String normClass = pinned.get(normId);
                        intent.putExtra("NORM_ID", normIdInt);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ASK_BEFORE_CLOSE", true);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The id is the shortcutPrefix string plus the norm id, matching what
                        // createShortcut and removeShortcut build.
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
     * Adds the dynamic shortcut of a norm just pinned, built as onCreate builds them from the
     * pinned list: labelled with its name, opening MainActivity with its NORM_ID.
     */
    public void createShortcut(int normId, String shortcutText) {
        createShortcut(this, normId, shortcutText);
    }

    /**
     * Static, so CategoryElementsActivity can use it with its own Context; the intent matches the
     * ones built in onCreate.
     */
    public static void createShortcut(Context context, int normId, String shortcutText) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
            intent.putExtra("NORM_ID", normId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ASK_BEFORE_CLOSE", true);
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo sc = new ShortcutInfo.Builder(context, String.format(Utils.PL, "%s%d", context.getString(R.string.shortcutPrefix), normId))
                    .setIntent(intent)
                    .setShortLabel(shortcutText)
                    .setIcon(Icon.createWithResource(context, R.drawable.go_to_drug))
                    .build();
            // Adds one shortcut to the existing set rather than replacing the whole list.
            shortcutManager.addDynamicShortcuts(Collections.singletonList(sc));
        }
    }

    /**
     * Removes the dynamic shortcut of a norm just unpinned; its id is made as above.
     */
    public void removeShortcut(int normId) {
        removeShortcut(this, normId);
    }

    /**
     * Removes by rebuilding the same prefix-plus-id string that createShortcut used.
     */
    public static void removeShortcut(Context context, int normId) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(
                    String.format(Utils.PL, "%s%d", context.getString(R.string.shortcutPrefix), normId)));
        }
    }

    @Override
    public Runnable onUpdate() {
        // The returned Runnable creates a DataBase on this activity and starts loading when the
        // caller runs it.
        return () -> {
            DataBase dataBase = new DataBase(this);
            dataBase.startLoading();
            Log.v("DATA_BASE", String.format("updated..."));
        };
    }
}
