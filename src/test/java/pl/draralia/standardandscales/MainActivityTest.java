/*
 * Starts MainActivity on the seed database and waits for the norms list to fill. It then reads the
 * page title and the first three rows, and opens the drawer to check its five buttons in order.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity with the seed database in place: its norms list and its drawer menu. */
public class MainActivityTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNormsListAndTheDrawerMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvItems);
        // The list fills later, so this polls for up to 10 seconds, sleeping 20 ms and idling the
        // main looper between checks. getChildCount counts only laid-out rows.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Normy i skale", text(activity.findViewById(R.id.content), R.id.tvTitle));
        // getCount is the adapter's total of 7, while only the first three laid-out rows are read
        // below.
        assertEquals(7, list.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            rows.add(text(list.getChildAt(i), R.id.tvText) + " | " + text(list.getChildAt(i), R.id.tvTextDetails));
        assertEquals(Arrays.asList(
                "Hemoglobina (Hb) | Choroby wewnętrzne, Badania laboratoryjne",
                "Klasyfikacja NYHA niewydolności serca | Choroby wewnętrzne",
                "Potas w surowicy (K+) | Badania laboratoryjne"), rows);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so that the buttons are shown after a single idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        List<String> buttons = new ArrayList<>();
        for (int id : new int[]{R.id.bStandard, R.id.bCategory, R.id.bFav, R.id.bInfo, R.id.bQuit}) {
            Button b = activity.findViewById(R.id.navigation_drawer).findViewById(id);
            assertTrue(b.isShown());
            buttons.add(b.getText().toString());
        }
        assertEquals(Arrays.asList("Normy i skale", "Kategorie", "Ulubione", "Informacje", "Zakończ"), buttons);
    }
}
