/*
 * Lists NiSElem elements sorted by name with Polish collation and, on tap, opens an
 * ElementDetailsFragment and logs a Firebase event for it. getPageItems reloads the DataSource and
 * keeps only the ids given under ELEMS_KEY when that list is not empty. A NORM_ID argument, set by
 * MainActivity for shortcut launches, makes onResume wait for the loading task and then navigate
 * once to that element. The loaded list is kept in elements so onResume can do that lookup.
 */
package pl.draralia.standardandscales.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldanor.utils.TextUtils;
import com.weldanor.utils.TrackingApplication;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import draralia.datamodel.DataSource;
import draralia.nis.NiSElem;

import org.apache.commons.collections4.CollectionUtils;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.fragments.elem_details.ElementDetailsFragment;

public class ElementsFragment extends PageListFragment<NiSElem> {

    /**
     * Written by getPageItems during loading and read by onResume after startTask completes.
     */
    public List<NiSElem> elements;

    @Override
    public List<NiSElem> getPageItems() {
        Bundle b = getArguments();
        List<Integer> ids = new ArrayList<>(0);
        if (b != null) {
            // A missing key yields null, which CollectionUtils.isNotEmpty treats as empty, so all
            // elements are then shown.
            ids = b.getIntegerArrayList(ELEMS_KEY);
        }

        // drop the cached instance so the elements are loaded anew
        DataSource.instance = null;
        DataSource.getInstance(getActivity());
        DataSource ds = DataSource.getInstance(getActivity());


        elements = ds.getElements();
        // With no ids given, the list is not filtered.
        if (CollectionUtils.isNotEmpty(ids)) {
            Iterator<NiSElem> iterator = elements.iterator();
            while(iterator.hasNext()) {
                NiSElem next = iterator.next();
                if(!ids.contains(next.id)) {
                    iterator.remove();
                }
            }
        }
        Utils.hideKeyboard(getView(), getActivity());

        // Polish collation places accented letters by Polish rules, e.g. "Ł" right after "L",
        // where plain String comparison would put it after "Z".
        Collator plCollator = Collator.getInstance(new Locale("pl", "PL"));
        Collections.sort(elements, (lhs, rhs) -> plCollator.compare(lhs.name, rhs.name));

        return elements;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.normAndScales);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NiSElem elem = getItem(position);
        // Details open as a second navigation level above this list.
        getActivityBase().navigate(new ElementDetailsFragment<>(elem), NavigationLevel.SECOND);

        String displayEventName = "";

        if(elem.name != null) {
            // Example: "Skala Glasgow (GCS)" becomes "SKALA_GLASGOW_GCS": upper-cased, brackets
            // removed and spaces turned into underscores.
            displayEventName = elem.name.toUpperCase().trim()
                    .replaceAll("[^a-zA-Z0-9ąćęłńóśźżĄĆĘŁŃÓŚŹŻ ]", "") // clear symbols from event name
                    .replaceAll(" +", "_");
            // The name is capped at 30 characters.
            displayEventName = displayEventName.length() > 30 ? displayEventName.substring(0, 30) : displayEventName;
        }

        FirebaseAnalytics analytics = TrackingApplication.firebaseAnalytics;
        String eventName = "Zdarzenie";
        // For languages other than Polish the language code is appended, e.g. "Zdarzenie_en".
        if (!Utils.languageIsPolish()) {
            eventName = String.format("%s_%s", "Zdarzenie", Locale.getDefault().getLanguage());
        }

        // Logging is skipped while the shared analytics instance is not set.
        if (TrackingApplication.firebaseAnalytics != null) {
            Bundle extraBundle = new Bundle();
            extraBundle.putString("location", Locale.getDefault().getLanguage());
            analytics.logEvent(String.format("%s_%s", eventName, TextUtils.formatFirebaseEventString(displayEventName, 30)), extraBundle);
        }
        Log.d("TRACKING", String.format("event: category = %s", displayEventName));
    }

    @Override
    public void onResume() {
        super.onResume();
        DataSource.getInstance(getActivity());
        // The arrow is shown only when the fragment was given an ELEMS_KEY list, as in
        // CategoryElementsActivity.
        if (getActivity() != null) {
            ((NavigateActivity) getActivity()).showNavigationAsArrow(getArguments() != null && getArguments().containsKey(ELEMS_KEY));
        }
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        // -1 means no NORM_ID was passed.
        int elId = -1;
        if (arguments != null && arguments.containsKey("NORM_ID")) {
            elId = getArguments().getInt("NORM_ID");
        }
        if (elId != -1) {
            //straszna zupa ale naczej się nie da ogarnąć, bez tego nie ma szansy że ruszy sie wstawiony pod norm_id
            // The list loads in startTask: waiting for its end, rather than for elements to be set,
            // gives the whole sorted list and makes the other thread's writes seen here.
            Log.d("CZEKAM", "hak czekania ze względu na wchodzenie ze skrótu");
            try {
                // Blocks this thread until the loading task has finished.
                startTask.get();
            } catch (Exception e) {
                // a failed or cancelled load leaves no element to open
            }

            if (CollectionUtils.isNotEmpty(elements)) {
                for (NiSElem el : elements) {
                    if (el.id == elId) {
                        // Clearing the arguments drops NORM_ID, so returning to this page does not
                        // open the details again; ELEMS_KEY is dropped with it.
                        getArguments().clear();
                        getActivityBase().navigate(new ElementDetailsFragment<>(el), NavigationLevel.SECOND);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public int getListChiceMode() {
        return ListView.CHOICE_MODE_NONE;
    }

    /**
     * Key shared with CategoryElementsActivity for passing the list of element ids.
     */
    public static final String ELEMS_KEY = "ELEMS_KEY";
}
