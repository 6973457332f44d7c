/*
 * Shows only the elements whose id is in the favourites set from FavUtils, as a top-level page
 * with an options menu. It keeps ElementsFragment's tap handling but builds its own list, with no
 * sorting and no ELEMS_KEY filter.
 */
package pl.draralia.standardandscales.fragments;

import com.weldanor.utils.user_interface.NavigateActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import draralia.datamodel.DataSource;
import draralia.nis.NiSElem;

import pl.draralia.standardandscales.FavUtils;
import pl.draralia.standardandscales.R;

public class FavouritiesFragment extends ElementsFragment  {

    @Override
    public List<NiSElem> getPageItems() {
        Set<Integer> favourities = FavUtils.getFavourites(getActivity());
        // The DataSource singleton is dropped and recreated so the elements are loaded anew.
        DataSource.instance = null;
        DataSource.getInstance(getActivity());
        DataSource ds = DataSource.getInstance(getActivity());
        // The elements are copied into a new list so removing non-favourites leaves the
        // DataSource's own list untouched.
        List<NiSElem> items = new ArrayList<>(ds.getElements());
        Iterator<NiSElem> iter = items.iterator();
        while(iter.hasNext()){
            NiSElem el = iter.next();
            if(!favourities.contains(el.id)) {
                iter.remove();
            }
        }
        return items;
    }

    @Override
    public void onResume() {
        // The parent's onResume runs first; the arrow setting it makes is then replaced with
        // false.
        super.onResume();
        if(getActivity() != null) {
            ((NavigateActivity)getActivity()).showNavigationAsArrow(false);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.favouritiesTitle);
    }


}
