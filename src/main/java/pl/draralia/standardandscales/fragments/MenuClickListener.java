/*
 * Runs one of three menu actions. For a list page it opens a SendNoItemFragment set up for the
 * NORM_OR_SCALE item type. For element details it shows an info dialog with the element's
 * description or its referral text. The list-page constructor always sets classId to 0, while the
 * details constructor passes its classId through, so with a details fragment 1 selects the
 * description and any other value selects referrals.
 */
package pl.draralia.standardandscales.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import com.weldanor.libsendnoitem.NoItemTypes;
import com.weldanor.libsendnoitem.SendNoItemFragment;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import draralia.nis.NiSElem;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.fragments.elem_details.ElementDetailsFragment;

/**
 * One click listener for several menu items; classId picks the action, and target must be of the
 * type that action expects, or the cast fails.
 */
public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final int classId;
    public final Object target;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (classId) {
            case 0:
                PageListFragment pageListFragment = (PageListFragment) this.target;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ITEM_TYPE", NoItemTypes.NORM_OR_SCALE);
                SendNoItemFragment fragment = new SendNoItemFragment();
                fragment.setArguments(bundle);
                // With no attached activity nothing is shown, and the new fragment is dropped.
                if (pageListFragment.getActivity() != null) {
                    NavigateActivity navigateActivity = (NavigateActivity) pageListFragment.getActivity();
                    navigateActivity.hideKeyboard();
                    // The activity is set as the fragment's onAdvertFilter before navigate is
                    // called.
                    fragment.onAdvertFilter = navigateActivity;
                    navigateActivity.navigateListener.navigate(fragment, NavigationLevel.SECOND, true);
                    navigateActivity.closeMenu();
                }
                // Returning false leaves the click unconsumed, unlike the two dialog branches,
                // which return true.
                return false;
            case 1:
                ElementDetailsFragment detailsFragment = (ElementDetailsFragment) this.target;
                String descr = detailsFragment.createDescr();
                // A blank or whitespace-only description is swapped for the noInfoDescr string.
                // createDescr must not return null, or trim() throws.
                if (descr.trim().isEmpty()) {
                    descr = detailsFragment.getString(R.string.noInfoDescr);
                }
                FragmentDialogUtil.showOneAnswerInfoDialogWithTitle(detailsFragment.getActivity(), detailsFragment.getString(R.string.descrTitle), descr, null, Gravity.START);
                return true;
            default:
                ElementDetailsFragment elementDetailsFragment = (ElementDetailsFragment) this.target;
                NiSElem item = elementDetailsFragment.item;
                // A missing item and a null referral both become the empty string, which the check
                // below then replaces with noRefferals.
                String referral = (item != null ? item.referral : null) != null ? item.referral : "";
                if (referral.trim().isEmpty()) {
                    referral = elementDetailsFragment.getString(R.string.noRefferals);
                }
                FragmentDialogUtil.showOneAnswerInfoDialogWithTitle(elementDetailsFragment.getActivity(), elementDetailsFragment.getString(R.string.reffTitle), referral, null, Gravity.START);
                return true;
        }
    }

    public MenuClickListener(PageListFragment fragment) {
        this.classId = 0;
        this.target = fragment;
    }

    public MenuClickListener(ElementDetailsFragment fragment, int classId) {
        this.classId = classId;
        this.target = fragment;
    }
}
