/*
 * Checks the pin box on an element page against the pins stored by PinnedUtils and the dynamic
 * shortcuts held by ShortcutManager, from both the main activity and a category activity. open()
 * finds the ElementsFragment among the activity's fragments, idles until its adapter has rows or
 * 20 seconds pass, clicks the row with the given name and returns the details fragment that opens.
 * pinAndUnpin runs the shared sequence of pin, unpin and pin again: pinning stores the element and
 * adds a shortcut "norma_<id>" with a NORM_ID extra, and only the first pin shows a tip dialog.
 * Other tests cover a full shortcut list, a start from a shortcut's intent and the rebuilding of
 * shortcuts from stored pins.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.weldanor.utils.user_interface.NavigateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.draralia.standardandscales.fragments.ElementsFragment;
import pl.draralia.standardandscales.fragments.elem_details.ElementDetailsFragment;

/** The pin box of an element page: stored pins, dynamic shortcuts and starts from a shortcut. */
public class PinnedShortcutsTest extends AppTestBase {

    private ShortcutManager shortcuts() {
        return context.getSystemService(ShortcutManager.class);
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager, or null;
     * callers use the result without checking, so a missing page fails with a
     * NullPointerException.
     */
    private static <T extends Fragment> T find(NavigateActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Waits for the list to load, then taps the element of that name. */
    private static ElementDetailsFragment<?> open(NavigateActivity a, String name) {
        ElementsFragment list = find(a, ElementsFragment.class);
        // The deadline is 20 seconds of uptime; the loop idles until the adapter exists and has
        // rows or the deadline passes.
        long end = SystemClock.uptimeMillis() + 20000;
        while ((list.adapter == null || list.adapter.getCount() == 0) && SystemClock.uptimeMillis() < end) idle();
        // Clicks every row whose name equals the given one, passing the position as both position
        // and id; if no row matches, nothing is clicked.
        for (int i = 0; i < list.adapter.getCount(); i++)
            if (list.adapter.getItem(i).name.equals(name)) list.lvItems.performItemClick(null, i, i);
        idle();
        return find(a, ElementDetailsFragment.class);
    }

    private void pinAndUnpin(NavigateActivity a) {
        ElementDetailsFragment<?> page = open(a, "Skala Apgar");
        page.cbPinned.performClick();
        idle();
        // "Skala Apgar" has id 4, the key under which the pin is stored and the NORM_ID the
        // shortcut's intent carries.
        assertEquals("Skala Apgar", PinnedUtils.getPinned(context).get(4));
        List<ShortcutInfo> scs = shortcuts().getDynamicShortcuts();
        assertEquals(1, scs.size());
        assertEquals("norma_4", scs.get(0).getId());
        assertEquals("Skala Apgar", scs.get(0).getShortLabel());
        assertEquals(4, scs.get(0).getIntent().getIntExtra("NORM_ID", -1));
        // The latest alert dialog must be the shortcut tip, recognised by its shortcutTipInfo
        // view.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip.findViewById(R.id.shortcutTipInfo));

        page.cbPinned.performClick();
        idle();
        assertEquals(0, PinnedUtils.getPinned(context).size());
        assertTrue(shortcuts().getDynamicShortcuts().isEmpty());

        // a second pin adds the shortcut again but not the tip
        page.cbPinned.performClick();
        idle();
        assertEquals(1, shortcuts().getDynamicShortcuts().size());
        // The same dialog object is still the latest, so the second pin opened no new tip.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pinThenUnpinFromTheMainList() {
        pinAndUnpin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void pinThenUnpinFromACategoryList() {
        // The ELEMENTS extra lists ids 4 and 3, so "Skala Apgar" (id 4) is among the category's
        // rows.
        Intent intent = new Intent(context, CategoryElementsActivity.class)
                .putIntegerArrayListExtra("ELEMENTS", new ArrayList<>(Arrays.asList(4, 3)));
        pinAndUnpin(Robolectric.buildActivity(CategoryElementsActivity.class, intent).setup().get());
    }

    @Test
    public void withNoFreeSlotTheBoxGoesBackUnchecked() {
        // one slot is kept free: with a maximum of 3, two shortcuts fill the list
        shadowOf(shortcuts()).setMaxShortcutCountPerActivity(3);
        // Two unrelated shortcuts fill the list under a maximum of 3, so the pin has no free slot.
        shortcuts().setDynamicShortcuts(Arrays.asList(shortcut("a"), shortcut("b")));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ElementDetailsFragment<?> page = open(a, "Skala Apgar");
        page.cbPinned.performClick();
        idle();
        // The box goes back to unchecked, a toast explains why, nothing is stored and the two
        // shortcuts already there stay as they were.
        assertFalse(page.cbPinned.isChecked());
        assertEquals(context.getString(R.string.cantAddMoreShortcuts), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PinnedUtils.getPinned(context).size());
        assertEquals(2, shortcuts().getDynamicShortcuts().size());
    }

    private ShortcutInfo shortcut(String id) {
        // A short label and an intent are the fields a ShortcutInfo needs before it can be
        // registered as a dynamic shortcut.
        return new ShortcutInfo.Builder(context, id).setShortLabel(id)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
    }

    @Test
    public void theShortcutsIntentOpensItsElement() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pins "Skala Glasgow (GCS)" (id 3); the intent of the shortcut this creates then starts a
        // new MainActivity.
        open(first, "Skala Glasgow (GCS)").cbPinned.performClick();
        idle();
        Intent intent = shortcuts().getDynamicShortcuts().get(0).getIntent();

        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        ElementDetailsFragment<?> page = find(a, ElementDetailsFragment.class);
        // The page opened from the intent shows element 3 with its box already checked, since the
        // pin is stored.
        assertEquals(3, page.item.id);
        assertEquals("Skala Glasgow (GCS)", page.tvTitle.getText().toString());
        assertTrue(page.cbPinned.isChecked());
        // the list lies under the page
        a.onBackPressed();
        idle();
        assertTrue(find(a, ElementsFragment.class).isVisible());
    }

    @Test
    public void shortcutsAreRebuiltFromPinsOnlyWhenNoneAreRegistered() {
        // Stores two pins, ids 3 and 4, in the preferences in the form PinnedUtils writes, while
        // no dynamic shortcuts are registered.
        context.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE).edit()
                .putString("PINNED", "3#Skala Glasgow (GCS)##4#Skala Apgar##").commit();
        Intent intent = new Intent(context, CategoryElementsActivity.class)
                .putIntegerArrayListExtra("ELEMENTS", new ArrayList<>(Arrays.asList(4)));
        // Starting the category activity rebuilds the shortcuts from the stored pins, in the order
        // 3 then 4.
        Robolectric.buildActivity(CategoryElementsActivity.class, intent).setup();
        List<ShortcutInfo> scs = shortcuts().getDynamicShortcuts();
        assertEquals(2, scs.size());
        assertEquals("norma_3", scs.get(0).getId());
        assertEquals("Skala Glasgow (GCS)", scs.get(0).getShortLabel());
        assertEquals(4, scs.get(1).getIntent().getIntExtra("NORM_ID", -1));

        // After pin 3 is removed, a new main activity still sees two registered shortcuts, so it
        // rebuilds nothing from the single pin left.
        PinnedUtils.remPinned(context, 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, shortcuts().getDynamicShortcuts().size());
    }
}
