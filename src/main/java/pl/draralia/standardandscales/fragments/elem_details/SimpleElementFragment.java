/*
 * Shows a simple choice list: one radio item per entry, and checking exactly one shows that
 * entry's result text in the result card. onPostExecute adds the items with their descriptions and
 * sets the card title from the element. onSelectionChange shows or hides the card, and the checked
 * indices are saved under CHECKED_KEY and passed through onSelectionChange again on restore.
 */
package pl.draralia.standardandscales.fragments.elem_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.weldanor.libcoustomradiogroup.CustomRadioGroup;

import java.util.List;

import draralia.nis.NiSElemSimple;
import draralia.nis.NiSElemSimpleItem;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.view.ElementItem;

public class SimpleElementFragment extends ElementDetailsFragment<NiSElemSimple> implements CustomRadioGroup.OnCheckChangeListener {
    public TextView tvResult, tvResultTitle, tvDescr, tvTableHeader;

    public CardView cvResult;

    /**
     * Radio group for items
     */
    public CustomRadioGroup crgItems;

    /**
     * Items from element
     */
    public List<NiSElemSimpleItem> itemsList;

    public SimpleElementFragment() {
    }

    @Override
    public Object doInBackground() {
        // The same list object as in the element; item ids below are its indices.
        itemsList = element.items;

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
        View view = inflater.inflate(R.layout.simple_element_fragment, container, false);
        tvDescr = view.findViewById(R.id.tvDescr);
        tvTableHeader = view.findViewById(R.id.tvTableHeader);
        crgItems = view.findViewById(R.id.crgItems);
        tvResultTitle = view.findViewById(R.id.tvResultTitle);
        tvResult = view.findViewById(R.id.tvResult);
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

        // Create and add items to container
        for (int i = 0; i < itemsList.size(); i++) {
            ElementItem item = new ElementItem(context);
            // The id equals the index, so a checked id picks its entry in itemsList.
            item.setId(i);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            item.setText(itemsList.get(i).descr);

            crgItems.addView(item);
        }

        // No groups are set here, unlike the other element fragments.
        crgItems.setOnCheckChangeListener(this);

        // The title comes from the element, while the text under it comes from the checked item.
        tvResultTitle.setText(element.result);
    }

    @Override
    public void onRestoreFragmentState(Bundle savedInstanceState) {
        int[] checkedItems = savedInstanceState.getIntArray("CHECKED_KEY");
        // The saved array goes to the group even when it is null; the result is shown again only
        // when it is present.
        crgItems.setChecked(checkedItems);

        if (checkedItems != null) {
            onSelectionChange(checkedItems);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getArguments() != null) {
            outState.putBundle("ARGUMENTS_KEY", getArguments());
        }
        // This fragment uses the key CHECKED_KEY, not CHECKED_ITEMS as the other two fragments do.
        outState.putIntArray("CHECKED_KEY", crgItems.getChecked());
    }

    @Override
    public void onSelectionChange(int[] checkedItems) {
        String result = null;

        // Only exactly one checked item shows a result; none or several hide the card.
        if (checkedItems.length == 1) {
            // Show result
            result = itemsList.get(checkedItems[0]).result;
            cvResult.setVisibility(View.VISIBLE);
        } else {
            cvResult.setVisibility(View.GONE);
        }

        // A null result clears the text whenever the card is hidden.
        tvResult.setText(result);
    }
}
