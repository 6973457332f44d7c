/*
 * Gives list pages a shared base. A subclass supplies the title, choice mode and items;
 * doInBackground gathers them into a PageData, and onPostExecute applies them to the title view
 * and the list. PageListAdapter keeps the full item set in data and the shown set in items:
 * refresh resets items to data, and its Filter keeps the items whose DataSource text matches the
 * search pattern. The options menu wires a search view to that filter and adds a button that opens
 * SendNoItemFragment. onPostExecute uses tvTitle, lvItems and adapter, so onCreateView and
 * onActivityCreated must have run first.
 */
package pl.draralia.standardandscales.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.weldanor.libsendnoitem.NoItemTypes;
import com.weldanor.libsendnoitem.SendNoItemFragment;
import com.weldanor.utils.TextUtils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import draralia.datamodel.DataSource;
import draralia.nis.NiSCat;
import draralia.nis.NiSElem;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.view.ListItemView;

public abstract class PageListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Adapter whose rows are ListItemView instances. getItem, getCount and getView read items,
     * never data directly.
     */
    public static class PageListAdapter<T> extends BaseAdapter implements Filterable{

        public final Context context;
        public final List<T> data = new ArrayList<>(0);
        /**
         * Starts as the same list object as data and stays so until a filter result is published,
         * after which it is a separate copy.
         */
        public List<T> items = data;
        public Filter filter = null;

        public PageListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in the currently shown list, so the same item can get another id
            // after the filter changes.
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A non-null convertView is reused as is and is assumed to be a ListItemView created
            // here.
            if (convertView == null) {
                convertView = new ListItemView(context);
            }
            T item = items.get(position);

            // Only a NiSCat shows a count, equal to elems.size(); every other item passes 0.
            int normsCount = 0;
            if (item instanceof NiSCat) {
                List<Integer> normIds = new ArrayList<>(((NiSCat) item).elems.size());
                normIds.addAll(((NiSCat) item).elems);
                normsCount = normIds.size();
            }

            ((ListItemView) convertView).setText(
                    DataSource.toString(item),
                    item instanceof NiSElem ? DataSource.getInstance().getCategoriesNamesString(((NiSElem) item).cats) : null,
                    normsCount);

            return convertView;
        }

        // Replaces the full item set and shows it unfiltered
        public synchronized void refresh(List<T> newItems) {
            // Synchronized with the copy taken in performFiltering, so the filter never copies
            // data halfway through being cleared and refilled. A null list leaves the adapter
            // empty.
            data.clear();
            if (newItems != null) {
                data.addAll(newItems);
            }
            // Resetting items drops any filtered view, so after a refresh every row of data is
            // shown until the filter runs again.
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // The Filter is built once and reused, so every search goes through the same instance.
            if (filter == null) {
                filter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence filterText) {

                        // Runs off the UI thread, so it only reads a copy of data, taken while no
                        // refresh runs, and builds a new list; items is swapped later in
                        // publishResults.
                        List<T> all;
                        synchronized (PageListAdapter.this) {
                            all = new ArrayList<>(data);
                        }
                        List<T> res = new LinkedList<>();
                        // Blank text, including null or spaces only, skips matching and keeps
                        // every item in data order.
                        if (StringUtils.isNotBlank(filterText)) {

                            if(filterText == null)
                                filterText = "";

                            // The trimmed query, quoted as plain text, is put into TextUtils.PATTERN
                            // in place of ##SEARCH##. Because matches() is used, the item's whole
                            // display text must fit the pattern, ignoring case.
                            final Pattern pattern = Pattern.compile(
                                    TextUtils.PATTERN.replace("##SEARCH##", Pattern.quote(filterText.toString().trim())),
                                    Pattern.CASE_INSENSITIVE);
                            // Each item is tested by its DataSource.toString text, the same text
                            // its row shows, and res keeps the order of data.
                            for (T item : all) {
                                if (pattern.matcher(DataSource.toString(item)).matches()) {
                                    res.add(item);
                                }
                            }
                        } else {
                            res.addAll(all);
                        }

                        // count is filled in for the Filter contract, but publishResults reads
                        // only values.
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = res;
                        filterResults.count = res.size();
                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        if (results != null && results.values != null) {
                            // The result is copied into an ArrayList, so items never shares the
                            // filter's LinkedList and getView gets fast lookup by position.
                            items = new ArrayList<>((List<T>) results.values);
                        } else {
                            // Null results show an empty list, not the full data.
                            items = new ArrayList<>();
                        }
                        notifyDataSetChanged();
                    }
                };
            }
            return filter;
        }
    }

    public PageListAdapter<T> adapter = null;

    public ListView lvItems;
    public TextView tvTitle;

    public abstract int getListChiceMode();

    public abstract String getPageTitle();

    public abstract List<T> getPageItems();

    /**
     * Looks up the shown, filtered list, not data, so click positions map to visible rows. Returns
     * null for an out-of-range position or when no adapter exists yet.
     */
    public T getItem(int position) {
        if (adapter != null && position < adapter.getCount() && position >= 0)
            return adapter.items.get(position);
        else
            return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Carries the three subclass values from doInBackground to onPostExecute.
     */
    public class PageData {
        public int choiceMode;
        public String title;
        public List<T> items = new ArrayList<>(0);
    }

    @Override
    public Object doInBackground() {
        PageData result = new PageData();
        result.choiceMode = getListChiceMode();
        result.title = getPageTitle();
        // getPageItems may return null; refresh treats that as an empty list.
        result.items = getPageItems();
        return result;
    }

    @Override
    public final void onPostExecute(Object taskResult) {
        PageData result = (PageData) taskResult;
        tvTitle.setText(result.title);
        lvItems.setChoiceMode(result.choiceMode);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(PageListFragment.this);
        adapter.refresh(result.items);
        adapter.getFilter().filter(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance is why onActivityCreated checks whether the adapter's context is
        // still the current activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_list_fragment, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        lvItems = view.findViewById(R.id.lvItems);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A retained instance keeps its adapter while its activity stays; a new activity gets a
        // new adapter, so rows are not built with the destroyed one.
        if (adapter == null || adapter.context != getActivity())
            adapter = new PageListAdapter<>(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be a NavigateActivity; a detached fragment skips
        // the arrow setting.
        final NavigateActivity navigateActivity = (NavigateActivity) getActivity();
        if (navigateActivity != null) {
            navigateActivity.showNavigationAsArrow(false);
        }
        // Requested on each resume so that onCreateOptionsMenu below builds the search and no-item
        // buttons.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.search, menu);
        // Does the same as MenuClickListener case 0: hides the keyboard, opens SendNoItemFragment
        // for NORM_OR_SCALE at navigation level SECOND, and closes the menu.
        MenuItem noDrugItem = menu.findItem(R.id.noDrugButt);
        noDrugItem.setVisible(true);

        noDrugItem.setOnMenuItemClickListener(item -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ITEM_TYPE", NoItemTypes.NORM_OR_SCALE);
            SendNoItemFragment fragment = new SendNoItemFragment();
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                NavigateActivity navigateActivity = (NavigateActivity) getActivity();
                navigateActivity.hideKeyboard();
                fragment.onAdvertFilter = navigateActivity;
                navigateActivity.navigateListener.navigate(fragment, NavigationLevel.SECOND, true);
                navigateActivity.closeMenu();
            }
            // Returning false leaves the click unconsumed.
            return false;
        });

        SearchView searchView;

        MenuItem menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) menuItem.getActionView();


        searchView.setVisibility(View.VISIBLE);
        menuItem.setVisible(true);

        // Both each text change and a submit rerun the filter with the current text. Returning
        // false lets the SearchView also do its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // adapter is created in onActivityCreated, so a search before that point would
                // throw.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        searchView.clearFocus();
        // Opens the search field expanded right away; the clearFocus calls before and after keep
        // it from holding focus when the menu is built.
        searchView.setIconified(false);

        inflater.inflate(R.menu.emptymenu, menu);
        searchView.clearFocus();
    }
}
