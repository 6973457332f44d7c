/*
 * Builds the details view for one NiSElem held in item: its title, HTML description, references,
 * favourite and pinned check boxes, and a nested fragment with the content for the element's type.
 * onCreateView fills the views from item and sets the boxes from the stored favourites and pins.
 * It then attaches ElementDetailsCheckListener instances, which write any later change back. The
 * nested fragment goes into elementContent through the activity's fragment manager, and
 * onBackPressed detaches it again. onCreate shows a one-time shortcut info dialog and retains the
 * instance, so item and singleLine survive recreation. The options menu adds info and bibliography
 * dialogs.
 */
package pl.draralia.standardandscales.fragments.elem_details;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.dialogs.ApplicationDialog;
import com.weldanor.utils.user_interface.dialogs.DialogParameterType;
import com.weldanor.utils.user_interface.fragments.BaseFragment;
import com.zennelin.libwrappedview.LongCaption;

import draralia.nis.NiSElem;
import draralia.nis.NiSElemFloatNorm;
import draralia.nis.NiSElemRanking;
import draralia.nis.NiSElemSimple;
import draralia.nis.NiSElemType;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.FavUtils;
import pl.draralia.standardandscales.PinnedUtils;
import pl.draralia.standardandscales.R;

/**
 * Shows a single element: its title, description, references, favourite and
 * pinned toggles, and a nested fragment with the type-specific content.
 */
public class ElementDetailsFragment<T> extends BaseFragment {

    /**
     * Element shown on this screen. When it is null, onCreateView only inflates the layout and
     * createDescr returns an empty string.
     */
    public NiSElem item;
    public T element = null;

    /**
     * Whether the title is collapsed to one line; the title click listener flips it together with
     * setMaxLines.
     */
    public boolean singleLine = true;

    /**
     * Also used by the click listener that expands and collapses the title.
     */
    public TextView tvTitle;
    /**
     * Kept as a field because ElementDetailsCheckListener reads and resets it while pinning.
     */
    public CheckBox cbPinned;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ElementDetailsFragment() {
    }

    /**
     * Shows item. It is a plain field, kept across recreation by setRetainInstance.
     */
    public ElementDetailsFragment(NiSElem item) {
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is shown once: the flag is written before it appears. This happens only on
        // API 25 or newer, so on older versions the flag stays false and nothing is shown.
        if (!SharedPreferencesUtils.getPreferencesBooleanValue(getActivity(), "DONT_SHOW_SHORTCUT_INFO_ICON", false)) {

            if(Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N_MR1)) {
                SharedPreferencesUtils.setPreferencesBooleanValue(getActivity(), "DONT_SHOW_SHORTCUT_INFO_ICON", true);

                Activity activity = getActivity();
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.CustomDialog);

                AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.shortcut_icon_info_dialog, null);
                builder.setView(dialogLayout);
                Button button = dialogLayout.findViewById(R.id.buttonOk);

                // The button lambda captures alertDialog, so the dialog is created before the
                // listener is set.
                AlertDialog alertDialog = builder.create();
                button.setOnClickListener(v -> {
                    alertDialog.dismiss();
                });

                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
            }
        }

        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On phones the host must be a NavigateActivity, since the cast is unchecked; on tablets
        // the navigation is left as it is.
        if (getActivity() != null && !Utils.isTablet(getActivity())) {
            ((NavigateActivity) getActivity()).showNavigationAsArrow(true);
        }
    }

    /**
     * Makes sub- and superscript text smaller for Html.fromHtml by wrapping each tag's content in
     * small. For example, H<sub>2</sub>O becomes H<sub><small>2</small></sub>O. The tag strings
     * hold no regex metacharacters, so replaceAll matches them literally. Without any sub or sup
     * tag the description is returned unchanged.
     */
    public final String createDescr() {

        if (item != null && (item.descr.contains("<sub>") || item.descr.contains("<sup>"))) {
            return item.descr.replaceAll("<sub>", String.format("%s%s", "<sub>", "<small>"))
                    .replaceAll("</sub>", String.format("%s%s", "</small>", "</sub>"))
                    .replaceAll("<sup>", String.format("%s%s", "<sup>", "<small>"))
                    .replaceAll("</sup>", String.format("%s%s", "</small>", "</sup>"));
        } else {
            return item != null ? item.descr : "";
        }
    }

    @Override
    public void onBackPressed() {
        // getActivity is used without a null check, so this expects the fragment to be attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != null) {
            // Only when the back stack has entries is the nested content fragment detached.
            if (fm.getBackStackEntryCount() > 0) {
                Fragment f = fm.findFragmentById(R.id.elementContent);
                if (f != null && !f.isDetached()) {
                    try {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.detach(f);
                        // commitAllowingStateLoss lets the detach run even after the activity has
                        // saved its state, where commit would throw. Any failure is logged, not
                        // rethrown.
                        ft.commitAllowingStateLoss();
                    } catch (Throwable e) {
                        Log.e("Detach Error", e.getMessage(), e);
                    }
                }
                Log.d("LIFE", "DESTROY ON BACK PRESSED");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        // The shared search menu is reused, with its search-related items hidden and the info and
        // bibliography buttons shown.
        menu.findItem(R.id.noDrugButt).setVisible(false);

        menu.findItem(R.id.search).setVisible(false);

        MenuItem itemInfo = menu.findItem(R.id.infoButt);
        itemInfo.setVisible(true);

        // Inside these lambdas, item is the clicked MenuItem, shadowing the element field;
        // returning true marks the click as handled.
        itemInfo.setOnMenuItemClickListener((item) -> {
            ApplicationDialog.showAppDialog(ElementDetailsFragment.this.getActivity(),
                    R.string.info,
                    R.string.appInfoDialog,
                    "infoDialog", R.string.ok,
                    0, DialogParameterType.WEBVIEW_TEXT,
                    getFragmentManager(), v -> {

                    }, null, "", "", true, true, false, R.drawable.appicon_dialog_info);
            return true;
        });

        MenuItem itemRefs = menu.findItem(R.id.refsButt);
        itemRefs.setVisible(true);

        itemRefs.setOnMenuItemClickListener((item) -> {
            ApplicationDialog.showAppDialog(ElementDetailsFragment.this.getActivity(),
                    R.string.bibliography,
                    R.string.appRefsDialog,
                    "referralsDialog", R.string.ok,
                    0, DialogParameterType.WEBVIEW_TEXT,
                    getFragmentManager(), v -> {

                    }, null,  "", "", true, true, false, R.drawable.appicon_dialog_info);
            return true;
        });

        inflater.inflate(R.menu.emptymenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout may lack the description or reference captions, hence the null checks below.
        View rootView = inflater.inflate(R.layout.element_top, container, false);

        tvTitle = rootView.findViewById(R.id.tvTitle);

        CheckBox cbFav = rootView.findViewById(R.id.cbFav);
        cbPinned = rootView.findViewById(R.id.cbPinned);

        final LongCaption lcDescr = rootView.findViewById(R.id.lcDescr);
        LongCaption lcRef = rootView.findViewById(R.id.lcReferral);

        if (lcDescr != null) {
            lcDescr.setTextLinkColor(R.color.blue_polpharma_pressed);
        }

        if (lcRef != null) {
            lcRef.setTextLinkColor(R.color.blue_polpharma_pressed);
        }

        if (item != null) {

            if (tvTitle != null) {
                // Names with sub or sup tags go through the same small-wrapping as createDescr and
                // are rendered as HTML. Any other name is shown as plain text, so other tags would
                // appear literally.
                if (!item.name.contains("<sub>") && !item.name.contains("<sup>")) {
                    tvTitle.setText(item.name);
                } else {
                    String htmlName = item.name.replaceAll("<sub>", String.format("%s%s", "<sub>", "<small>"))
                            .replaceAll("</sub>", String.format("%s%s", "</small>", "</sub>"))
                            .replaceAll("<sup>", String.format("%s%s", "<sup>", "<small>"))
                            .replaceAll("</sup>", String.format("%s%s", "</small>", "</sup>"));

                    tvTitle.setText(Html.fromHtml(htmlName));
                }
            }

            if (StringUtils.isNotBlank(item.descr) && lcDescr != null) {
                lcDescr.setTextLong(Html.fromHtml(createDescr()));
            }

            if (StringUtils.isNotBlank(item.referral) && lcRef != null) {
                // The referral is set as plain text, unlike the description, which is parsed as
                // HTML.
                lcRef.setTextLong(item != null ? item.referral : "");
            }

            // tvTitle is dereferenced here without the null check used above, so the layout must
            // contain tvTitle when item is set. Each click toggles between one line and up to 100
            // lines.
            tvTitle.setOnClickListener((v) -> {
                if (singleLine) {
                    tvTitle.setMaxLines(100);
                    singleLine = false;
                } else {
                    tvTitle.setMaxLines(1);
                    singleLine = true;
                }
            });

            // The boxes are set before their listeners are attached. Restoring the stored state
            // therefore does not fire ElementDetailsCheckListener, which would rewrite preferences
            // or create a shortcut.
            cbFav.setChecked(FavUtils.getFavourites(inflater.getContext()).contains(item.id));
            // An id counts as pinned when the PINNED map holds a name for it.
            cbPinned.setChecked(PinnedUtils.getPinned(inflater.getContext()).get(item.id) != null);

            if (Utils.isAndroidVersionOrHigher(android.os.Build.VERSION_CODES.N_MR1)) {
                cbPinned.setVisibility(View.VISIBLE);
            }

            cbFav.setOnCheckedChangeListener(new ElementDetailsCheckListener(this, 0));
            cbPinned.setOnCheckedChangeListener(new ElementDetailsCheckListener(this, 1));

            if (getActivity().getSupportFragmentManager() != null) {
                // The nested fragment is tagged with this class's simple name, and this lookup
                // uses the same tag to find one already present.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ElementDetailsFragment.class.getSimpleName());

                BaseFragment newFragment = null;

                // Element type codes: 0 simple, 1 ranking, 2 float norm
                NiSElemType type = item.type;
                // Any other type code leaves newFragment null, and no nested fragment is added.
                // The casts of ptrObj assume it matches the type code; a mismatch throws
                // ClassCastException.
                if (type.type == 0) {
                    newFragment = new SimpleElementFragment();
                    ((SimpleElementFragment) newFragment).element = (NiSElemSimple) type.ptrObj;
                } else if (type.type == 1) {
                    newFragment = new RankElementFragment();
                    ((RankElementFragment) newFragment).element = (NiSElemRanking) type.ptrObj;
                } else if (type.type == 2) {
                    newFragment = new FloatNormElementFragment();
                    ((FloatNormElementFragment) newFragment).element = (NiSElemFloatNorm) type.ptrObj;
                }

                // A new nested fragment is added unless one with the tag exists and the view is
                // being rebuilt from saved state; in that case the restored fragment is kept.
                // replace removes whatever else sits in elementContent.
                if (newFragment != null && (fragment == null || savedInstanceState == null)) {

                    Log.d("LIFE", "ADD NEW " );

                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();

                    ft.replace(R.id.elementContent, newFragment,
                            ElementDetailsFragment.class.getSimpleName());

                    // commit is asynchronous, so the nested fragment is not yet in place when
                    // onCreateView returns.
                    ft.commit();

                }
            }
        }

        // Hides the soft keyboard whenever the details view is built, including when item is null.
        Utils.hideKeyboard(rootView, getActivity());

        return rootView;
    }
}
