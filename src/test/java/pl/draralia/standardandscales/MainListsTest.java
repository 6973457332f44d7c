/*
 * Drives the main activity under Robolectric and checks what its list pages show: the seven
 * elements in Polish alphabetical order with their categories, search by the start of a word,
 * category counts with Polish plural forms, favourites and going back by navigation level. Each
 * test starts the activity, then calls page() to wait until the title and the list's adapter match
 * and rows() to read each row as "name | details". The first test edits the installed database
 * file before the activity opens, so the list is built from the changed data. assertOnlyDisabled
 * checks the drawer after each page switch.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.enums.NavigationLevel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import pl.draralia.standardandscales.fragments.CategoriesFragment;
import pl.draralia.standardandscales.fragments.FavouritiesFragment;
import pl.draralia.standardandscales.view.ListItemView;
import pl.draralia.standardandscales.view.MenuView;

/** The main screen's lists (norms and scales, search, categories, favourites) and the drawer. */
public class MainListsTest extends AppTestBase {

    /**
     * Builds the activity with an explicit intent and blocks until the "Normy i skale" page has
     * loaded, so every test that uses it begins on the filled main list.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        page(a, "Normy i skale");
        return a;
    }

    /** Waits until the page with this title has loaded its list. */
    static ListView page(Activity a, String title) throws InterruptedException {
        // Polls until the title view shows exactly this title and the list view has an adapter; a
        // view that is still null keeps it waiting, and contentEquals compares the CharSequence
        // without converting it first.
        await(() -> {
            TextView t = a.findViewById(R.id.tvTitle);
            ListView lv = a.findViewById(R.id.lvItems);
            return t != null && title.contentEquals(t.getText()) && lv != null && lv.getAdapter() != null;
        });
        // Repeats the title check as an assertion, so a wrong title is reported with both the
        // expected and the actual text.
        assertEquals(title, ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        return a.findViewById(R.id.lvItems);
    }

    /** Each row as the user reads it: the name, then the line under it. */
    static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position; each row is cast
        // to ListItemView and read as, for example, "Skala Apgar | Neonatologia".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ListItemView v = (ListItemView) lv.getAdapter().getView(i, null, lv);
            rows.add(v.tvText.getText() + " | " + v.tvDetails.getText());
        }
        return rows;
    }

    /**
     * For each of the five drawer buttons, expects it to be enabled unless it is the given id, so
     * the button of the page on screen is the only disabled one.
     */
    private static void assertOnlyDisabled(MenuView menu, int id) {
        for (int b : new int[]{R.id.bStandard, R.id.bCategory, R.id.bFav, R.id.bInfo, R.id.bQuit})
            assertEquals(b != id, menu.findViewById(b).isEnabled());
    }

    @Test
    public void listShowsEveryElementInPolishOrderAndOpensIt() throws Exception {
        // Renames element 5 to a name starting with Ł before the activity starts; Polish order
        // puts it between K and P, while plain code-point order would put it after every
        // unaccented name, since Ł lies above Z.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                UpdateUtils.Application.STANDARD_AND_SCALES.getDbFilePath(context).path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE ns_e SET name = ? WHERE id = 5", new Object[]{"Łączny wskaźnik masy ciała (BMI)"});
        // Closed before start() so the change is written to the file before the activity reads it.
        db.close();
        MainActivity a = start();
        ListView lv = a.findViewById(R.id.lvItems);
        assertEquals(Arrays.asList(
                "Hemoglobina (Hb) | Choroby wewnętrzne, Badania laboratoryjne",
                "Klasyfikacja NYHA niewydolności serca | Choroby wewnętrzne",
                "Łączny wskaźnik masy ciała (BMI) | Choroby wewnętrzne",
                "Potas w surowicy (K+) | Badania laboratoryjne",
                "Skala Apgar | Neonatologia",
                "Skala Glasgow (GCS) | Anestezjologia, Neurologia",
                "Skala Mallampatiego | Anestezjologia"), rows(lv));
        assertOnlyDisabled(a.menu, R.id.bStandard);

        // Counting from 0, position 5 of the sorted list is "Skala Glasgow (GCS)", so after the
        // click the title must show that element's page.
        shadowOf(lv).performItemClick(5);
        idle();
        assertEquals("Skala Glasgow (GCS)", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void searchKeepsNamesWithAWordStartingWithTheQuery() throws Exception {
        MainActivity a = start();
        ListView lv = a.findViewById(R.id.lvItems);
        // The SearchView is the action view of the toolbar's search item; setQuery with submit
        // false filters as the user types.
        SearchView search = (SearchView) a.toolbar.getMenu().findItem(R.id.search).getActionView();

        // "gl" starts the word "Glasgow" and no other name has a word starting with it, so one row
        // is left.
        search.setQuery("gl", false);
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Skala Glasgow (GCS) | Anestezjologia, Neurologia"), rows(lv));

        search.setQuery("ala", false); // inside "Skala", at no word start
        await(() -> lv.getAdapter().getCount() == 0);
        assertEquals(0, lv.getAdapter().getCount());

        search.setQuery("glasgow (gcs)", false); // brackets are text
        await(() -> lv.getAdapter().getCount() == 1);

        // An empty query brings back all seven elements.
        search.setQuery("", false);
        await(() -> lv.getAdapter().getCount() == 7);
        assertEquals(7, lv.getAdapter().getCount());
    }

    @Test
    public void aTurnedScreenBuildsTheListRowsInItsNewActivity() throws Exception {
        // Built without an intent; recreate() imitates a screen rotation, destroying the activity
        // and building a new one.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        page(c.get(), "Normy i skale");
        c.recreate();
        ListView lv = page(c.get(), "Normy i skale");
        // The row's context must be the new activity, which shows the adapter builds rows with the
        // current activity rather than the destroyed one.
        assertSame(c.get(), lv.getAdapter().getView(0, null, lv).getContext());
    }

    @Test
    public void categoriesCountTheirElementsAndOpenOnlyThose() throws Exception {
        MainActivity a = start();
        a.menu.bCategory.performClick();
        // Each count matches the first list: "Choroby wewnętrzne" has 3 (Hemoglobina, NYHA, BMI)
        // and "Anestezjologia" has 2 (Glasgow, Mallampatiego); 1 takes "skala" and 2 or 3 take
        // "skale".
        ListView lv = page(a, "Kategorie");
        assertEquals(Arrays.asList(
                "Anestezjologia | 2 skale",
                "Badania laboratoryjne | 2 skale",
                "Choroby wewnętrzne | 3 skale",
                "Neonatologia | 1 skala",
                "Neurologia | 1 skala"), rows(lv));
        assertOnlyDisabled(a.menu, R.id.bCategory);

        // Position 1 is "Badania laboratoryjne", whose two elements, Hemoglobina and Potas, are
        // the ones expected in the category screen.
        shadowOf(lv).performItemClick(1);
        // Runs the main looper's tasks due within 300 ms; the started intent is then read from the
        // shadow and built by hand, because Robolectric records started activities rather than
        // launching them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(a).getNextStartedActivity();
        CategoryElementsActivity cat = Robolectric.buildActivity(CategoryElementsActivity.class, next).setup().get();
        assertEquals(Arrays.asList(
                "Hemoglobina (Hb) | Choroby wewnętrzne, Badania laboratoryjne",
                "Potas w surowicy (K+) | Badania laboratoryjne"), rows(page(cat, "Normy i skale")));
        // A category screen shows the navigation icon as an arrow, and the home item must finish
        // it.
        assertTrue(cat.navigationAsArrow);
        cat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(cat.isFinishing());
    }

    @Test
    public void backToALevelLeavesItWhicheverPageWasOpenedThere() throws Exception {
        MainActivity a = start();
        // Opens categories at the second level and favourites at the third; going back to the
        // second level must leave that level as well, emptying the back stack and showing the main
        // list.
        a.navigate(new CategoriesFragment(), NavigationLevel.SECOND);
        page(a, "Kategorie");
        a.navigate(new FavouritiesFragment(), NavigationLevel.THIRD);
        page(a, "Ulubione");
        a.backToLevel(NavigationLevel.SECOND);
        idle();
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        page(a, "Normy i skale");
    }

    @Test
    public void countsTakeThePolishFormOfTheirNumber() {
        ListItemView row = new ListItemView(context);
        // Pairs of count and expected text: 4 and 22 take "skale", while 0, 12 and 25 take "skal",
        // because 12 falls in the teens although it ends in 2.
        String[][] cases = {{"0", "0 skal"}, {"4", "4 skale"}, {"12", "12 skal"}, {"22", "22 skale"}, {"25", "25 skal"}};
        for (String[] c : cases) {
            // With null details and a count, the row writes the count with its plural form into
            // tvDetails.
            row.setText("Kategoria", null, Integer.parseInt(c[0]));
            assertEquals(c[1], row.tvDetails.getText().toString());
        }
    }

    @Test
    public void favouritesShowWhatWasStarredOnAnElementPage() throws Exception {
        MainActivity a = start();
        a.menu.bFav.performClick();
        // Nothing is starred at the start, so the favourites page opens empty.
        assertEquals(0, page(a, "Ulubione").getAdapter().getCount());
        assertOnlyDisabled(a.menu, R.id.bFav);

        a.menu.bStandard.performClick();
        // Position 4 holds "Skala Glasgow (GCS)", the element the favourites page shows at the
        // end; in the first test the renamed element shifts it to position 5.
        shadowOf(page(a, "Normy i skale")).performItemClick(4);
        idle();
        // The star on the element page starts unchecked; clicking it stars the element, and back
        // returns to the list.
        CheckBox star = a.findViewById(R.id.cbFav);
        assertFalse(star.isChecked());
        star.performClick();
        a.onBackPressed();
        idle();

        a.menu.bFav.performClick();
        assertEquals(Arrays.asList("Skala Glasgow (GCS) | Anestezjologia, Neurologia"), rows(page(a, "Ulubione")));
    }
}
