/*
 * Shows a numeric norm: the user picks a kind (as radio items only when there are several), picks
 * one of its units in the spinner and types a value, and the fragment shows the level whose range
 * holds that value. doInBackground maps each kind to its units, onPostExecute builds the radio
 * items and selects the first kind, and onSelectionChange fills the spinner with that kind's
 * units. Every text change and unit change runs recalc, which parses the value, scans the selected
 * unit's levels and sets the icon through setIcon. The checked items, unit position, card
 * visibility and typed text are saved to the Bundle and put back in onRestoreFragmentState.
 */
package pl.draralia.standardandscales.fragments.elem_details;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.weldanor.libcoustomradiogroup.CustomRadioGroup;
import com.weldanor.utils.EditTextUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.user_interface.NavigateActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import draralia.nis.NiSElemFloatNorm;
import draralia.nis.NiSElemFloatNormKind;
import draralia.nis.NiSElemFloatNormLevel;
import draralia.nis.NiSElemFloatNormUnit;
import draralia.nis.NiSElemKind;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;
import pl.draralia.standardandscales.adapters.SpinnerAdapter;
import pl.draralia.standardandscales.view.ElementItem;

/**
 * Fragment for Float Norm element
 *
 */
public class FloatNormElementFragment extends ElementDetailsFragment<NiSElemFloatNorm> implements CustomRadioGroup.OnCheckChangeListener {

    /**
     * Used only for the warning that recalc logs when parsing fails.
     */
    private static final String TAG = "FloatNorm";

    /**
     * Starts with null data; onSelectionChange swaps in the units of the chosen kind.
     */
    public SpinnerAdapter<NiSElemFloatNormUnit> adapter;

    /**
     * Spinner labels come from unit.name, which onSelectionChange fills from nameStr after HTML
     * formatting.
     */
    public static final SpinnerAdapter.ToString<NiSElemFloatNormUnit> TO_STRING_UNIT = input -> input.name;

    public Spinner sInputUnit;

    /**
     * Position of the unit last selected in sInputUnit.
     */
    public int selectedUnit = 0;

    /**
     * Every change to this text runs recalc, which parses it as a double.
     */
    public EditText etInput;

    /**
     * Visible only while exactly one kind is checked; its visibility is saved under ET_VISIBILITY.
     */
    public CardView cvResult;

    public TextView tvResult, tvTableHeader;

    /**
     * Radio group with items.
     */
    public CustomRadioGroup crgItems;

    /**
     * List with items to choose from
     */
    public List<NiSElemFloatNormKind> itemsList;

    /**
     * Relation between items and units
     */
    public Map<NiSElemFloatNormKind, List<NiSElemFloatNormUnit>> itemsUnits;

    /**
     * Image informing user whether value is ok or not
     */
    public ImageView ivState;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FloatNormElementFragment() {

    }

    /**
     * Rewrites a unit string as HTML: "<=" becomes "&le;" and the exponent after the last "^" is
     * wrapped in <sup>. Example: "10^9/l" gives nth "9/l", then "9", then "10^<sup>9</sup>/l", and
     * finally "10<sup>9</sup>/l" once the caret is dropped.
     */
    public final String changeFormatting(String input) {
        // replaceAll takes a regex, but "<=" has no special characters, so it is replaced
        // literally.
        input = input.replaceAll("<=", "&le;");

        // Strings with no caret come back with only the "<=" replacement.
        if (input.contains("^")) {

            // Part after the last ^
            String nth = input.substring(input.lastIndexOf("^") + 1);

            // Cut off everything from the last slash
            if (nth.contains("/")) {
                // The slash is cut before the bracket, so "3]/l" becomes "3]" and then "3".
                nth = nth.substring(0, nth.lastIndexOf("/"));
            }

            // Cut off everything from the last closing bracket
            if (nth.contains("]")) {
                nth = nth.substring(0, nth.lastIndexOf("]"));
            }
            // Only the exponent right after the last caret is wrapped, not other occurrences of
            // its text.
            int start = input.lastIndexOf("^") + 1;
            // The text after the exponent, such as "/l", is kept by skipping nth.length()
            // characters past the caret.
            input = input.substring(0, start) + String.format("<sup>%s</sup>", nth)
                    + input.substring(start + nth.length());

            StringBuilder inputBuilder = new StringBuilder(input);
            // Searched again in the rewritten string. The tags hold no "^", so this is still the
            // same caret.
            int index = input.lastIndexOf("^");
            // A caret that is the very first character is left in place.
            if (index > 0) {
                inputBuilder.deleteCharAt(index);
            }

            return inputBuilder.toString();
        }

        return input;
    }

    /**
     * If element is null, itemsList keeps whatever it held before, because the instance is
     * retained. Each kind is mapped to its own units list object, so later renaming of units in
     * onSelectionChange changes the element's data. The returned Object is not used by
     * onPostExecute.
     */
    @Override
    public Object doInBackground() {
        // Get items and units
        if (element != null) {
            itemsList = element.kinds;
        }

        if (itemsList != null) {
            itemsUnits = new HashMap<>(itemsList.size());
            for (NiSElemFloatNormKind itemKind : itemsList) {
                itemsUnits.put(itemKind, itemKind.units);
            }
        }
        return new Object();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Retaining the instance keeps itemsList, itemsUnits and selectedUnit across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.float_norm_element_fragment, container, false);
        tvTableHeader = view.findViewById(R.id.tvTableHeader);
        crgItems = view.findViewById(R.id.crgItems);
        // The EditText has the id tvInput in the layout.
        etInput = view.findViewById(R.id.tvInput);
        sInputUnit = view.findViewById(R.id.sInputUnit);
        tvResult = view.findViewById(R.id.tvResult);
        cvResult = view.findViewById(R.id.cvResult);

        // The spinner stays empty until a kind is selected and its units are set as data.
        adapter = new SpinnerAdapter<>(getActivity(), null, TO_STRING_UNIT);

        sInputUnit.setAdapter(adapter);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so partial input such as "-" or "." reaches
                // Double.parseDouble and is caught and logged in recalc.
                recalc();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sInputUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing another unit clears the typed value. The unit shown before is kept
                // across recreation, so the selection that state restore sets clears nothing.
                if (etInput != null && position != selectedUnit) {
                    etInput.setText("");
                }
                // Stored after the comparison, so the next selection is compared against this one.
                selectedUnit = position;
                recalc();
                // The hint follows the newly chosen unit's placeholder.
                setHint();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ivState = view.findViewById(R.id.ivState);
        Utils.hideKeyboard(container, getActivity());

        return view;
    }

    @Override
    public void onPostExecute(Object result) {
        FragmentActivity context = getActivity();
        // The header is shown only when it is not blank; otherwise the layout's own visibility
        // stays.
        if (element != null && StringUtils.isNotBlank(element.header)) {
            tvTableHeader.setVisibility(View.VISIBLE);
            tvTableHeader.setText(element.header);
        }

        // Every item index goes into the one set under this tag, so setGroups receives a single
        // group that holds all kinds.
        String tag = "FloatNorm";
        Map<String, Set<Integer>> tagsMap = new HashMap<>();
        tagsMap.put(tag, new HashSet<>());

        // Add items and groups to container
        if (itemsList != null && itemsList.size() > 1) {
            // Add items
            for (int i = 0; i < itemsList.size(); i++) {
                ElementItem item = new ElementItem(context);
                // The id equals the index, so checked ids map straight to itemsList positions.
                item.setId(i);
                // The item does not restore its own view state; the checked kind comes back
                // through CHECKED_ITEMS in onRestoreFragmentState.
                item.setSaveEnabled(false);
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
                // set data
                NiSElemFloatNormKind kind = itemsList.get(i);
                tagsMap.get(tag).add(i);
                item.setText(kind.name);
                item.setDescription(kind.descr);

                crgItems.addView(item);
                if (i == 0) {
                    item.setChecked(true);

                    // Select first item
                    onSelectionChange(new int[]{0});
                }
            }
        } else {
            crgItems.setVisibility(View.GONE);
            if (itemsList != null && !itemsList.isEmpty()) {
                onSelectionChange(new int[]{0});
            }
        }

        // Attached only after the first selection has been applied directly.
        crgItems.setOnCheckChangeListener(this);
        crgItems.setGroups(tagsMap.values());

        etInput.clearFocus();
        etInput.requestFocusFromTouch();
        // Sets the placeholder of whichever unit the spinner holds after the first selection.
        setHint();
    }

    @Override
    public void onRestoreFragmentState(Bundle inState) {
        // The order matters: the selection is restored first because it clears the text and moves
        // the spinner to unit 0, then the unit, the card visibility and last the text, so that
        // nothing clears the restored value.
        if (inState.getIntArray("CHECKED_ITEMS") != null) {
            int[] checked = inState.getIntArray("CHECKED_ITEMS");
            if (checked != null) {
                onSelectionChange(checked);
            }
        }

        if (sInputUnit != null) {
            // Set after the kind's units are loaded, so the saved position points into the right
            // list.
            sInputUnit.setSelection(inState.getInt("SELECTED_UNIT", 0));
        }

        if (cvResult != null) {
            cvResult.setVisibility(inState.getInt("ET_VISIBILITY", View.GONE));
        }

        if (inState.getString("ET_INPUT") != null && etInput != null) {
            etInput.setText(inState.getString("ET_INPUT"));
        }

        // Refreshes the result and icon from the restored value.
        recalc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host activity is a NavigateActivity.
        if (getActivity() != null) {
            ((NavigateActivity) getActivity()).showNavigationAsArrow(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (crgItems != null) {
            // Saved even when the radio group is hidden for a single kind.
            outState.putIntArray("CHECKED_ITEMS", crgItems.getChecked());
        }

        if (sInputUnit != null) {
            outState.putInt("SELECTED_UNIT", sInputUnit.getSelectedItemPosition());
        }

        if (cvResult != null) {
            outState.putInt("ET_VISIBILITY", cvResult.getVisibility());
        }

        // Empty text is not saved, so on restore the field keeps the blank text that the selection
        // left.
        if (etInput != null && !etInput.getText().toString().isEmpty()) {
            outState.putString("ET_INPUT", etInput.getText().toString());
        }

        if (getArguments() != null) {
            outState.putBundle("ARGUMENTS_KEY", getArguments());
        }
    }

    @Override
    public void onSelectionChange(int[] checkedItems) {
        // Clearing the text fires the watcher, so recalc shows the unknown state before the new
        // units are loaded.
        etInput.setText("");
        // Exactly one checked kind loads its units; none or several only hide the card.
        if (checkedItems.length == 1) {
            NiSElemFloatNormKind item = itemsList.get(checkedItems[0]);
            List<NiSElemFloatNormUnit> unitList = itemsUnits.get(item);
            for (NiSElemFloatNormUnit unit : unitList) {
                // The name is rebuilt from nameStr on each selection, so selecting a kind again
                // gives the same label; "10^9/l" shows 9 as a superscript.
                unit.name = EditTextUtils.returnTextFromHtml(changeFormatting(unit.nameStr));
            }

            adapter.data = unitList;
            adapter.notifyDataSetChanged();

            if (!unitList.isEmpty()) {
                // Jumps to the first unit; if that differs from selectedUnit, the spinner listener
                // clears the input once more.
                sInputUnit.setSelection(0);
                recalc();
                setHint();
            }

            cvResult.setVisibility(View.VISIBLE);
        } else {
            cvResult.setVisibility(View.GONE);
        }
    }

    public final void recalc() {
        try {
            String input = etInput.getText().toString();

            // Blank input shows the unknown icon and message and skips parsing.
            if (StringUtils.isBlank(input)) {
                ivState.setImageResource(R.drawable.state_unknown);
                tvResult.setText(getString(R.string.unknownResultMessage));
                if (getActivity() != null) {
                    tvResult.setTextColor(ContextCompat.getColor(getActivity(), R.color.unknown_message_color));
                }

                tvResult.setMovementMethod(new ScrollingMovementMethod());

                return;
            }

            // With no units in the spinner there is nothing to compare against, and the display is
            // left as it is.
            NiSElemFloatNormUnit selectedUnitItem = (NiSElemFloatNormUnit) sInputUnit.getSelectedItem();
            if (selectedUnitItem == null) {
                return;
            }

            setHint();

            // A parse failure jumps to the catch and leaves the previous result on screen.
            double value = Double.parseDouble(input);

            // Both bounds are inclusive and the first matching level wins: with levels 0–5 and
            // 5–10, a value of 5 gives the first one. If no level matches, the previous text and
            // icon stay.
            for (NiSElemFloatNormLevel level : selectedUnitItem.levels) {
                // Bounds are stored as strings and parsed on every pass; a bad bound also ends in
                // the catch.
                double from = Double.parseDouble(level.from);
                double to = Double.parseDouble(level.to);
                if (value >= from && value <= to) {
                    tvResult.setText(level.result);
                    if (getActivity() != null) {
                        tvResult.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_drwidget));
                    }
                    tvResult.setMovementMethod(new ScrollingMovementMethod());

                    setIcon(level.state);
                    break;
                }
            }
        } catch (NumberFormatException nfe) {
            // Only logged; the result view and icon keep their last state.
            Log.w(TAG, "Parsing problem", nfe);
        }
    }

    public final void setHint() {
        NiSElemFloatNormUnit unit = (NiSElemFloatNormUnit) sInputUnit.getSelectedItem();
        if (unit != null) {
            // The placeholder goes through the same formatting as the unit names before it is
            // shown as a hint.
            String hint = changeFormatting(unit.placeholder);
            etInput.setHint(EditTextUtils.returnTextFromHtml(hint));
        }
    }

    public final void setIcon(NiSElemKind kind) {
        // Type codes map to icons: 0 ok, 1 low, 2 high, 3 warning; any other value shows the
        // unknown icon.
        boolean isHighLevel = kind.type == 2;
        boolean isLowLevel = kind.type == 1;
        boolean isOkLevel = kind.type == 0;
        boolean isWarning = kind.type == 3;

        if (isHighLevel) {
            ivState.setImageResource(R.drawable.state_high);
        } else if (isLowLevel) {
            ivState.setImageResource(R.drawable.state_low);
        } else if (isOkLevel) {
            ivState.setImageResource(R.drawable.state_ok);
        } else if (isWarning) {
            ivState.setImageResource(R.drawable.state_warn);
        } else {
            ivState.setImageResource(R.drawable.state_unknown);
        }
    }
}
