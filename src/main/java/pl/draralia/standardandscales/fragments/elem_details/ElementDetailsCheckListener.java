/*
 * Reacts to the two toggles on the element details screen, using the classId given at construction
 * to choose the branch. For the favourite box it parses the stored FAVOURITIES string into a set
 * of ids, adds or removes the shown item's id, and writes the string back. For the pinned box it
 * does the same with the PINNED id-to-name map, then asks the host activity to add or remove a
 * launcher shortcut. Both paths read owner.item, and pinning also reads owner.cbPinned, so the
 * owning fragment must have its item set and its view created before any box changes. After each
 * write, the matching static field in FavUtils or PinnedUtils is set to null.
 */
package pl.draralia.standardandscales.fragments.elem_details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;

import java.util.Set;

import pl.draralia.standardandscales.CategoryElementsActivity;
import pl.draralia.standardandscales.FavUtils;
import pl.draralia.standardandscales.MainActivity;
import pl.draralia.standardandscales.PinnedUtils;
import pl.draralia.standardandscales.R;

/**
 * Handles the favourite (0) and pinned (1) check boxes of an element details screen.
 */
final class ElementDetailsCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: 0 for the favourite box and 1 for the pinned box;
     * any other value makes the listener do nothing.
     */
    private final int
            classId;
    /**
     * Fragment whose item supplies the id and name, and whose cbPinned is read and reset during
     * pinning.
     */
    private final ElementDetailsFragment
            owner;
    ElementDetailsCheckListener(ElementDetailsFragment owner_, int classId_) { classId = classId_; owner = owner_; }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch(classId) {
        case 0: {
            // Relies on the fragment being attached: getActivity must return a context for the
            // preferences lookup below.
            Context context = owner.getActivity();
            int id = owner.item.id;
        
            // Both branches read the whole stored set, change one id and write the full string
            // back. Adding an id already present or removing one that is absent leaves the set
            // unchanged, but the string is still rewritten.
            if (isChecked) {
                SharedPreferences sharedPref = context.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
                Set<Integer> fav = FavUtils.parseSP(sharedPref.getString("FAVOURITIES", ""));
                fav.add(id);
        
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("FAVOURITIES", FavUtils.createSP(fav));
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new string when it returns.
                editor.apply();

                // Nulls the shared static set so that field no longer holds the favourites from
                // before this change; the unchecked branch does the same.
                FavUtils.fav = null;
            } else {
                SharedPreferences sharedPref = context.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
            
                Set<Integer> fav = FavUtils.parseSP(sharedPref.getString("FAVOURITIES", ""));
                fav.remove(id);
            
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("FAVOURITIES", FavUtils.createSP(fav));
                editor.apply();

                FavUtils.fav = null;
            }
        } break;
        case 1: {
            // ShortcutManager exists only from API 25 (N_MR1). On older versions the change is
            // ignored, and the fragment only makes cbPinned visible from that version on.
            if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N_MR1 )) {
                // If the fragment is detached, nothing is stored and the box keeps its new state.
                if (owner.getActivity() != null) {
                    ShortcutManager shortcutManager = owner.getActivity().getSystemService(ShortcutManager.class);
                    if (shortcutManager != null) {
                        // Pinning needs shortcutCount below the maximum minus one. With a maximum
                        // of 5, pinning is allowed while shortcutCount is 3 or less.
                        int shortcutCount = shortcutManager.getDynamicShortcuts().size() + shortcutManager.getManifestShortcuts().size();

                        // Unpinning is always allowed; pinning needs a free shortcut slot
                        if (shortcutCount < shortcutManager.getMaxShortcutCountPerActivity() - 1 || !isChecked) {

                            Context context = owner.getActivity();
                            int id = owner.item.id;
                            String name = owner.item.name;

                            // Pinning stores the id with the item name in the PINNED map; put on
                            // an id already present replaces its name.
                            if (isChecked) {
                                SharedPreferences sharedPref = context.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE);
                                SparseArray<String> pinned = PinnedUtils.parseSP(sharedPref.getString("PINNED", ""));
                                pinned.put(id, name);

                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("PINNED", PinnedUtils.createSP(pinned));
                                editor.apply();

                                // As with favourites, the static pinned field is nulled after the
                                // write.
                                PinnedUtils.pinned = null;
                            } else {
                                // Unpinning goes through PinnedUtils.remPinned; the shortcut
                                // branch below calls it again for the same id before removing the
                                // shortcut.
                                PinnedUtils.remPinned(context, id);
                            }

                            // Same as isChecked, because this listener is attached to cbPinned.
                            if (owner.cbPinned.isChecked()) {
                                if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N_MR1)) {

                                    // Only MainActivity and CategoryElementsActivity hosts get a
                                    // shortcut, each through its own method. Under any other host
                                    // the pin is stored but no shortcut call is made.
                                    if (owner.getActivity() instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) owner.getActivity();
                                        int normId = owner.item.id;
                                        String shortcutText = owner.item.name;

                                        mainActivity.createShortcut(normId, shortcutText);
                                    } else {
                                        if (owner.getActivity() instanceof CategoryElementsActivity) {
                                            CategoryElementsActivity categoryElementsActivity = (CategoryElementsActivity) owner.getActivity();
                                            int normId = owner.item.id;
                                            String shortcutText = owner.item.name;


                                            categoryElementsActivity.onCreateShortcut(normId, shortcutText);
                                        }
                                    }

                                    // The tip flag is set to true before the dialog is shown, so
                                    // later pins skip the tip unless something else clears that
                                    // flag.
                                    if (!SharedPreferencesUtils.getPreferencesBooleanValue(owner.getActivity(), "DONT_SHOW_SHORTCUT_TIP", false)) {
                                        SharedPreferencesUtils.setPreferencesBooleanValue(owner.getActivity(), "DONT_SHOW_SHORTCUT_TIP", true);

                                        Activity activity = owner.getActivity();
                                        // The dialog is styled with CustomDialog through a theme
                                        // wrapper; its layout supplies the tip text, the OK button
                                        // and the don't-show box.
                                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.CustomDialog);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

                                        LayoutInflater inflater = activity.getLayoutInflater();
                                        View dialogLayout = inflater.inflate(R.layout.shortcut_use_dialog, null);

                                        builder.setView(dialogLayout);

                                        TextView tvInfo = dialogLayout.findViewById(R.id.shortcutTipInfo);
                                        tvInfo.setText(activity.getString(R.string.shortcutTipInfo));

                                        Button button = dialogLayout.findViewById(R.id.buttonOk);
                                        button.setText(activity.getString(R.string.ok));

                                        CheckBox cb = dialogLayout.findViewById(R.id.dontShowShortcutTip);

                                        AlertDialog alertDialog = builder.create();
                                        // OK stores the don't-show choice only when the box is
                                        // ticked, then closes the dialog.
                                        button.setOnClickListener(v -> {
                                            if (cb.isChecked()) {
                                                SharedPreferencesUtils.setPreferencesBooleanValue(activity, "DONT_SHOW_SHORTCUT_TIP", true);
                                            }

                                            alertDialog.dismiss();
                                        });

                                        // requestWindowFeature has to run before show, since
                                        // window features cannot be requested once the content is
                                        // added.
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.show();
                                    }

                                    // Records a pin under the App_Shortcuts tracking category,
                                    // labelled with the item name; the unpin branch records a
                                    // different action name.
                                    TrackingApplication.trackerEvent("App_Shortcuts", "Przypi\u0119cie", owner.item.name);
                                }
                            } else {
                                if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N_MR1)) {

                                    // Mirrors the pin branch: only the two known host types remove
                                    // their shortcut.
                                    if (owner.getActivity() instanceof MainActivity) {

                                        MainActivity mainActivity = (MainActivity) owner.getActivity();
                                        int normId = owner.item.id;
                                        PinnedUtils.remPinned(mainActivity, normId);

                                        mainActivity.removeShortcut(normId);
                                    } else {
                                        if (owner.getActivity() instanceof CategoryElementsActivity) {

                                            CategoryElementsActivity categoryElementsActivity = (CategoryElementsActivity) owner.getActivity();
                                            int normId = owner.item.id;
                                            PinnedUtils.remPinned(categoryElementsActivity, normId);

                                            categoryElementsActivity.onRemoveShortcut(normId);
                                        }
                                    }

                                    TrackingApplication.trackerEvent("App_Shortcuts", "Odpi\u0119cie", owner.item.name);
                                }
                            }

                        } else {
                            // Unchecking fires this listener again with isChecked false. That call
                            // takes the always-allowed unpin path and removes any stored pin and
                            // shortcut for this id.
                            Toast.makeText(owner.getActivity(), owner.getString(R.string.cantAddMoreShortcuts), Toast.LENGTH_SHORT).show();
                            owner.cbPinned.setChecked(false);
                        }
                    } else {
                        // A missing ShortcutManager is treated like a full shortcut list. The user
                        // is told no more shortcuts fit, and the box is unchecked, which runs this
                        // listener again with isChecked false.
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.cantAddMoreShortcuts), Toast.LENGTH_SHORT).show();
                        owner.cbPinned.setChecked(false);
                    }
                }
            }
        } break;
    }
    }
}
