/*
 * Drives MainActivity through Robolectric. open starts the activity, waits for the norms list and
 * clicks an element by name. It then waits until the calculator fragment in R.id.elementContent
 * has its async result, while the element page itself sits in R.id.content. The shared controller
 * lets rotate recreate the activity and wait again for the new calculator. The tests then tap
 * rows, type values and switch units through the fragments' views. They compare titles, result
 * texts, checked positions and state icon resources, including after recreation.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import pl.draralia.standardandscales.fragments.ElementsFragment;
import pl.draralia.standardandscales.fragments.elem_details.ElementDetailsFragment;
import pl.draralia.standardandscales.fragments.elem_details.FloatNormElementFragment;
import pl.draralia.standardandscales.fragments.elem_details.RankElementFragment;
import pl.draralia.standardandscales.fragments.elem_details.SimpleElementFragment;
import pl.draralia.standardandscales.view.ElementItem;

/** The element page and its three calculators, opened from the norms list of MainActivity. */
public class ElementPageTest extends AppTestBase {
    /**
     * Set by open and read by fragment and rotate, so every test calls open before either of
     * those.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Looks up the fragment in the current activity, which after recreate is a new object.
     */
    private Fragment fragment(int id) {
        return controller.get().getSupportFragmentManager().findFragmentById(id);
    }

    /** Starts MainActivity, taps the named element in the list and waits for its calculator. */
    private <F extends ElementDetailsFragment<?>> F open(String name) throws InterruptedException {
        // Resumed once the list has loaded: ElementsFragment.onResume and the list's background
        // load each build the DataSource, and doing both at once races on DataBase.instance.
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        // Polls until the content container holds the list and its adapter has rows; a click
        // before that would find no name to match.
        await(() -> fragment(R.id.content) instanceof ElementsFragment
                && ((ElementsFragment) fragment(R.id.content)).adapter.getCount() > 0);
        controller.postCreate(null).resume().visible();
        ElementsFragment list = (ElementsFragment) fragment(R.id.content);
        // Compares the stored name with its markup, such as '<sup>+</sup>', not the shown title.
        // Every matching row gets a click.
        for (int i = 0; i < list.adapter.getCount(); i++)
            if (list.getItem(i).name.equals(name)) list.lvItems.performItemClick(null, i, i);
        // The click alone does not make the calculator ready, so content waits for it.
        return content();
    }

    @SuppressWarnings("unchecked")
    private <F extends ElementDetailsFragment<?>> F content() throws InterruptedException {
        // Waits until the calculator exists and its asyncResult is set, because the asserts read
        // views that depend on that result.
        await(() -> fragment(R.id.elementContent) != null
                && ((ElementDetailsFragment<?>) fragment(R.id.elementContent)).asyncResult != null);
        // The unchecked cast lets the caller's variable pick the type, so a name that opens
        // another calculator fails with ClassCastException at the assignment.
        return (F) fragment(R.id.elementContent);
    }

    private <F extends ElementDetailsFragment<?>> F rotate() throws InterruptedException {
        // Recreation builds new fragments, so the tests reassign f to the returned calculator
        // instead of keeping the old one.
        controller.recreate();
        idle();
        return content();
    }

    /**
     * Indexes count child views with header rows included. idle lets the click's effects run on
     * the main looper.
     */
    private static void tap(ViewGroup group, int child) {
        group.getChildAt(child).performClick();
        idle();
    }

    /**
     * Compares the resource id the drawable was created from, since drawable objects cannot be
     * compared by value.
     */
    private static int icon(FloatNormElementFragment f) {
        return shadowOf(f.ivState.getDrawable()).getCreatedFromResId();
    }

    /**
     * idle lets whatever the text change triggers run before the caller asserts.
     */
    private static void type(FloatNormElementFragment f, String value) {
        f.etInput.setText(value);
        idle();
    }

    @Test
    public void pageShowsTitleTextsAndKeepsTheFavourite() throws Exception {
        open("Potas w surowicy (K<sup>+</sup>)");
        ElementDetailsFragment<?> page = (ElementDetailsFragment<?>) fragment(R.id.content);
        // The tip is the latest dialog, and its custom view's first child holds the
        // shortcutIconInfo text.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(context.getString(R.string.shortcutIconInfo),
                ((TextView) ((ViewGroup) shadowOf(tip).getView()).getChildAt(0)).getText().toString());
        // One dialog so far; after the reopen below, the count must still be 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        TextView title = page.tvTitle;
        // The <sup>+</sup> markup becomes a plain '+' carrying exactly one SuperscriptSpan.
        assertEquals("Potas w surowicy (K+)", title.getText().toString());
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), SuperscriptSpan.class).length);
        // Each click on the title toggles it between 1 and 100 lines.
        assertEquals(1, title.getMaxLines());
        title.performClick();
        assertEquals(100, title.getMaxLines());
        title.performClick();
        assertEquals(1, title.getMaxLines());

        View root = page.getView();
        String descr = ((TextView) root.findViewById(R.id.lcDescr).findViewById(R.id.tvCaption)).getText().toString();
        assertTrue(descr, descr.contains("zaburzenia stężenia K+ grożą"));
        assertEquals("Interna Szczeklika 2023. Zaburzenia gospodarki potasowej.",
                ((TextView) root.findViewById(R.id.lcReferral).findViewById(R.id.tvCaption)).getText().toString());

        // One tap stores the favourites as text in the STANDADD_AND_SCALES preferences; here the
        // stored text is '6#'.
        root.findViewById(R.id.cbFav).performClick();
        assertEquals("6#", context.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE)
                .getString("FAVOURITIES", ""));

        // Reopened: the box shows the stored favourite, and the one-time shortcut info stays away.
        open("Potas w surowicy (K<sup>+</sup>)");
        assertTrue(((CheckBox) fragment(R.id.content).getView().findViewById(R.id.cbFav)).isChecked());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuItemsOpenInfoAndBibliography() throws Exception {
        open("Skala Apgar");
        Menu menu = controller.get().toolbar.getMenu();
        // On an element page the info item is visible and search is hidden.
        assertTrue(menu.findItem(R.id.infoButt).isVisible());
        assertFalse(menu.findItem(R.id.search).isVisible());

        // Each item shows a DialogFragment under its own tag and passes its text in the arguments:
        // TEXT for info, TITLE for the bibliography.
        menu.performIdentifierAction(R.id.infoButt, 0);
        idle();
        DialogFragment info = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("infoDialog");
        assertEquals(context.getString(R.string.appInfoDialog), info.getArguments().getString("TEXT"));
        assertTrue(info.getDialog().isShowing());

        menu.performIdentifierAction(R.id.refsButt, 0);
        idle();
        DialogFragment refs = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("referralsDialog");
        assertEquals(context.getString(R.string.bibliography), refs.getArguments().getString("TITLE"));
        assertTrue(refs.getDialog().isShowing());
    }

    @Test
    public void pickOneShowsTheCheckedItemsResult() throws Exception {
        SimpleElementFragment f = open("Skala Mallampatiego");
        // No result card is shown until an item is chosen.
        assertEquals(View.GONE, f.cvResult.getVisibility());

        // This list has no header rows, so child index and checked index are the same: tapping
        // child 2 checks item 2.
        tap(f.crgItems, 2);
        assertEquals(View.VISIBLE, f.cvResult.getVisibility());
        assertEquals("Klasa", f.tvResultTitle.getText().toString());
        assertEquals("Klasa III – możliwa trudna intubacja", f.tvResult.getText().toString());
        assertTrue(((ElementItem) f.crgItems.getChildAt(2)).sChecked.isChecked());

        // Picking another item moves the single check: only 3 stays checked, and the result text
        // follows it.
        tap(f.crgItems, 3);
        assertArrayEquals(new int[]{3}, f.crgItems.getChecked());
        assertFalse(((ElementItem) f.crgItems.getChildAt(2)).sChecked.isChecked());
        assertEquals("Klasa IV – przewidywana trudna intubacja", f.tvResult.getText().toString());

        // Recreation keeps the checked item and its result.
        f = rotate();
        assertArrayEquals(new int[]{3}, f.crgItems.getChecked());
        assertEquals("Klasa IV – przewidywana trudna intubacja", f.tvResult.getText().toString());

        // Unchecking the only item leaves none, and no result card.
        tap(f.crgItems, 3);
        assertEquals(0, f.crgItems.getChecked().length);
        assertEquals(View.GONE, f.cvResult.getVisibility());
    }

    @Test
    public void scoredScaleSumsOneItemPerGroupAndFindsItsRange() throws Exception {
        RankElementFragment f = open("Skala Glasgow (GCS)");
        // Children: header, 4 eye items, header, 5 verbal items, header, 6 motor items.
        assertEquals("Otwieranie oczu", ((TextView) f.crgItems.getChildAt(0)).getText().toString());
        // Child 5 is the second header, after the first header and four eye items.
        assertEquals("Odpowiedź słowna", ((TextView) f.crgItems.getChildAt(5)).getText().toString());

        tap(f.crgItems, 1);   // eyes 4
        tap(f.crgItems, 2);   // eyes 3: replaces eyes 4 in its group
        tap(f.crgItems, 6);   // verbal 5
        tap(f.crgItems, 12);  // motor 6
        // getChecked counts items without headers. Eyes are items 0–3, verbal 4–8 and motor 9–14,
        // so children 2, 6 and 12 are items 1, 4 and 9.
        assertArrayEquals(new int[]{1, 4, 9}, f.crgItems.getChecked());
        // One pick per group is summed: eyes 3 + verbal 5 + motor 6 = 14.
        assertEquals("14", f.tvResult.getText().toString());
        assertEquals("Łagodne zaburzenia świadomości", f.tvResultText.getText().toString());

        f = rotate();
        assertArrayEquals(new int[]{1, 4, 9}, f.crgItems.getChecked());
        assertEquals("14", f.tvResult.getText().toString());

        tap(f.crgItems, 1);   // eyes 4 again: 15, the bound of the last range
        assertEquals("15", f.tvResult.getText().toString());
        assertEquals("Pełna przytomność", f.tvResultText.getText().toString());
    }

    @Test
    public void measuredValueFindsTheLevelInTheChosenKindAndUnit() throws Exception {
        FloatNormElementFragment f = open("Hemoglobina (Hb)");
        // The first kind is checked before any tap.
        assertArrayEquals(new int[]{0}, f.crgItems.getChecked());
        assertEquals("Kobiety", ((ElementItem) f.crgItems.getChildAt(0)).tvText.getText().toString());
        // With no value typed, the result shows the unknownResultMessage text and the unknown
        // icon.
        assertEquals(context.getString(R.string.unknownResultMessage), f.tvResult.getText().toString());
        assertEquals(R.drawable.state_unknown, icon(f));

        type(f, "12");   // lower bound of the normal range
        assertEquals("Stężenie prawidłowe", f.tvResult.getText().toString());
        assertEquals(R.drawable.state_ok, icon(f));
        type(f, "12x");  // not a number: the last result stays
        assertEquals("Stężenie prawidłowe", f.tvResult.getText().toString());
        // A blank value resets to the unknown message and icon, whereas unparsable text kept the
        // old result.
        type(f, " ");
        assertEquals(context.getString(R.string.unknownResultMessage), f.tvResult.getText().toString());
        assertEquals(R.drawable.state_unknown, icon(f));

        // Typed again so the unit change below can be seen to clear it.
        type(f, "12");
        // Switching the unit clears the value, and the hint then names the new unit.
        f.sInputUnit.setSelection(1);
        idle();
        assertEquals("", f.etInput.getText().toString());
        assertEquals("Wartość w mmol/l", f.etInput.getHint().toString());
        // With 12 above, this shows both ends of a range count as inside it: 12 is the lowest
        // normal value and 7.44 the highest anaemic one.
        type(f, "7.44");  // upper bound of anaemia in mmol/l
        assertEquals("Niedokrwistość", f.tvResult.getText().toString());
        assertEquals(R.drawable.state_low, icon(f));

        tap(f.crgItems, 1);  // men: the value goes, the first unit comes back
        assertArrayEquals(new int[]{1}, f.crgItems.getChecked());
        assertEquals("", f.etInput.getText().toString());
        // Changing the kind puts the unit back to position 0.
        assertEquals(0, f.sInputUnit.getSelectedItemPosition());
        f.sInputUnit.setSelection(1);
        idle();
        type(f, "11.18");
        assertEquals("Stężenie podwyższone", f.tvResult.getText().toString());
        assertEquals(R.drawable.state_high, icon(f));

        // Kind, unit, typed text and result all survive recreation.
        f = rotate();
        assertArrayEquals(new int[]{1}, f.crgItems.getChecked());
        assertEquals(1, f.sInputUnit.getSelectedItemPosition());
        assertEquals("11.18", f.etInput.getText().toString());
        assertEquals("Stężenie podwyższone", f.tvResult.getText().toString());
    }

    @Test
    public void levelStatesShowTheirIcons() throws Exception {
        FloatNormElementFragment f = open("Potas w surowicy (K<sup>+</sup>)");
        // The kind list is hidden for this element.
        assertEquals(View.GONE, f.crgItems.getVisibility());
        String[] values = {"3", "5.1", "6", "7", "20"};
        int[] icons = {R.drawable.state_low, R.drawable.state_ok, R.drawable.state_high,
                R.drawable.state_warn, R.drawable.state_unknown};
        // Pairs values[i] with icons[i]; the value is the assert message, so a failure names it.
        for (int i = 0; i < values.length; i++) {
            type(f, values[i]);
            assertEquals(values[i], icons[i], icon(f));
        }
        // The last value, 20, lands in a level whose state shows the unknown icon but which has
        // its own result text, unlike an empty input.
        assertEquals("Wynik mało wiarygodny – wyklucz hemolizę próbki i powtórz oznaczenie", f.tvResult.getText().toString());
    }

    @Test
    public void unitsAndHintsShowExponentsAndSigns() throws Exception {
        FloatNormElementFragment f = open("Wskaźnik masy ciała (BMI)");
        // Asks the spinner's adapter for its row view at position 0 to read the unit label
        // directly.
        TextView unit = (TextView) ((ViewGroup) f.adapter.getView(0, null, f.sInputUnit)).getChildAt(0);
        assertEquals("kg/m2", unit.getText().toString());
        // The '2' in kg/m2 carries a superscript span.
        assertEquals(1, ((Spanned) unit.getText()).getSpans(0, 5, SuperscriptSpan.class).length);
        assertEquals("BMI w kg/m2", f.etInput.getHint().toString());

        // '<=' becomes '&le;', and '^' with its digits becomes a <sup> element; '^10' keeps both
        // digits inside one <sup>.
        assertEquals("&le; 10<sup>9</sup>/l", f.changeFormatting("<= 10^9/l"));
        assertEquals("10<sup>10</sup>/l", f.changeFormatting("10^10/l"));
    }
}
