/*
 * Lists the categories from the DataSource singleton. Tapping one starts CategoryElementsActivity
 * with the category's element ids in the ELEMENTS extra, which that activity hands to an
 * ElementsFragment as its filter.
 */
package pl.draralia.standardandscales.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldanor.utils.user_interface.NavigateActivity;

import java.util.ArrayList;
import java.util.List;

import draralia.datamodel.DataSource;
import draralia.nis.NiSCat;

import pl.draralia.standardandscales.CategoryElementsActivity;
import pl.draralia.standardandscales.R;

public class CategoriesFragment extends PageListFragment<NiSCat> {

    @Override
    public List<NiSCat> getPageItems() {
        DataSource ds = DataSource.getInstance(getActivity());
        return ds.getCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a top-level page, so the navigation icon is not shown as an arrow and no options
        // menu is offered.
        if(getActivity() != null) {
            ((NavigateActivity)getActivity()).showNavigationAsArrow(false);
        }
        setHasOptionsMenu(false);
    }

    @Override
    public int getListChiceMode() {
        return ListView.CHOICE_MODE_NONE;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.categoriesTitle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list index maps directly to the category, since the choice mode is none and the list
        // holds getPageItems' result.
        NiSCat cat = getItem(position);
        if(getActivity() != null) {
            Activity activity = getActivity();
            Intent intent = new Intent(getActivity(), CategoryElementsActivity.class);
            DataSource.getInstance(getActivity());
            // The ids are copied into an ArrayList, the type CategoryElementsActivity reads back
            // with getIntegerArrayList.
            ArrayList<Integer> elemIds = new ArrayList<>(cat.elems.size());
            elemIds.addAll(cat.elems);
            intent.putExtra("ELEMENTS", new ArrayList<>(elemIds));
            activity.startActivity(intent);
        }
    }
}
