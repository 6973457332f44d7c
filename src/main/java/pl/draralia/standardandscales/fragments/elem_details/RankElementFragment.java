/*
 * Shows a ranking scale: each item carries a score, items that share a name form one group in the
 * radio group, and the sum of the checked items' scores is looked up in the element's result
 * ranges. onPostExecute builds the list and inserts a bold header line whenever an item's header
 * differs from the one before it. The group reports changes to onSelectionChange, which hands them
 * to recalc to show the total and its matching text. Checked indices are saved under CHECKED_ITEMS
 * and set back on restore.
 */
package pl.draralia.standardandscales.fragments.elem_details;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.weldanor.libcoustomradiogroup.CustomRadioGroup;
import com.weldanor.utils.user_interface.NavigateActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import draralia.nis.NiSElemRanking;
import draralia.nis.NiSElemRankingItem;
import draralia.nis.NiSElemRankingResult;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.view.ElementItem;

/**
 * Fragment for Rank element
 *
 */
public class RankElementFragment extends ElementDetailsFragment<NiSElemRanking> implements CustomRadioGroup.OnCheckChangeListener {
    /**
     * tvResult shows the summed score and tvResultText the text of the range that holds it.
     */
    public TextView tvResult, tvResultText, tvDescr, tvTableHeader;

    public CardView cvResult;

    /**
     * Radio group for items
     */
    public CustomRadioGroup crgItems;

    /**
     * Items to choose
     */
    public List<NiSElemRankingItem> itemsList;

    /**
     * Results to display
     */
    public List<NiSElemRankingResult> rankingResults;

    public RankElementFragment() {
    }

    @Override
    public Object doInBackground() {
        // Both lists are taken from the element as they are; the item indices used later are
        // positions in itemsList.
        itemsList = element.items;
        rankingResults = element.results;
        return new Object();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rank_element_fragment, container, false);
        tvDescr = view.findViewById(R.id.tvDescr);
        tvTableHeader = view.findViewById(R.id.tvTableHeader);
        crgItems = view.findViewById(R.id.crgItems);
        tvResult = view.findViewById(R.id.tvResult);
        tvResultText = view.findViewById(R.id.tvResultText);
        cvResult = view.findViewById(R.id.cvResult);

        return view;
    }

    @Override
    public void onPostExecute(Object result) {
        FragmentActivity context = getActivity();

        if (StringUtils.isNotBlank(element.descr)) {
            tvDescr.setVisibility(View.VISIBLE);
            tvDescr.setText(element.descr);
        }

        if (StringUtils.isNotBlank(element.header)) {
            tvTableHeader.setVisibility(View.VISIBLE);
            tvTableHeader.setText(element.header);
        }

        Map<String, Set<Integer>> tagsMap = new HashMap<>();
        // Starting empty means the first item with a non-blank header always adds a header line.
        String header = StringUtils.EMPTY;

        // Create and add items to container
        for (int i = 0; i < itemsList.size(); i++) {
            ElementItem item = new ElementItem(context);
            // The item id equals its itemsList index; the header TextViews added between items get
            // no id here.
            item.setId(i);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
            // Get item
            NiSElemRankingItem value = itemsList.get(i);
            // Consecutive items with the same header share one header line; a blank header after a
            // filled one adds no line, but the next filled header is shown again.
            if (!StringUtils.equals(header, value.header)) {
                header = value.header;

                if (StringUtils.isNotBlank(header)) {
                    TextView headerTW = new TextView(context);
                    headerTW.setText(header);
                    headerTW.setTypeface(headerTW.getTypeface(), Typeface.BOLD);
                    if (getContext() != null) {
                        headerTW.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                    }
                    crgItems.addView(headerTW);
                }
            }

            String tag = value.name;

            // Add item to group
            if (StringUtils.isNotBlank(tag)) {
                // Items that share a name form one group: items 0–2 named "A" and 3–4 named "B"
                // give the groups {0,1,2} and {3,4}. Items with blank names join no group.
                if (!tagsMap.containsKey(tag)) {
                    tagsMap.put(tag, new HashSet<>());
                }

                tagsMap.get(tag).add(i);
            }

            // Set item data
            item.setRankValue(value.score);
            item.setText(value.descr);

            crgItems.addView(item);
        }

        crgItems.setOnCheckChangeListener(this);
        crgItems.setGroups(tagsMap.values());
    }

    @Override
    public void onRestoreFragmentState(Bundle savedInstanceState) {
        int[] checkedItems = savedInstanceState.getIntArray("CHECKED_ITEMS");
        // The saved array is passed to the group even when it is null; the result is only
        // recalculated when it is present.
        crgItems.setChecked(checkedItems);
        if (checkedItems != null) {
            recalc(checkedItems);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((NavigateActivity) getActivity()).showNavigationAsArrow(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getArguments() != null) {
            outState.putBundle("ARGUMENTS_KEY", getArguments());
        }
        // Written without a null check, so crgItems must already exist when state is saved.
        outState.putIntArray("CHECKED_ITEMS", crgItems.getChecked());
    }

    @Override
    public void onSelectionChange(int[] checkedItems) {
        recalc(checkedItems);
    }

    public final void recalc(int[] checkedItems) {
        // Show result card
        if (checkedItems.length > 0) {
            cvResult.setVisibility(View.VISIBLE);
        } else {
            cvResult.setVisibility(View.GONE);
        }

        // Calculate result parameters
        int score = 0;
        String txt = null;

        // For example, checking items scored 2 and 3 gives 5.
        for (int item : checkedItems) {
            score += itemsList.get(item).score;
        }

        // Ranges are inclusive and the first match wins; if none holds the score, txt stays null
        // and the text view is cleared.
        for (NiSElemRankingResult result : rankingResults) {
            int from = result.from;
            int to = result.to;
            if (score >= from && score <= to) {
                txt = result.result;
                break;
            }
        }

        tvResult.setText(String.valueOf(score));
        tvResultText.setText(txt);
        tvResultText.setMovementMethod(new ScrollingMovementMethod());
    }
}
