/*
 * Tests FavUtils and PinnedUtils on their own, without an activity: createSP turns a set or
 * SparseArray into the stored string, getFavourites and getPinned read it back from the
 * "STANDADD_AND_SCALES" preferences, and parseSP keeps only entries that parse. setUp clears the
 * static FavUtils.fav and PinnedUtils.pinned, so values held in them from an earlier test are not
 * returned in place of what the test stores.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites and pinned norms as they are stored in preferences and read back. */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        FavUtils.fav = null;
        PinnedUtils.pinned = null;
    }

    /**
     * commit() writes synchronously, so the next read sees the stored value.
     */
    private void store(String key, String value) {
        ctx.getSharedPreferences("STANDADD_AND_SCALES", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void favouritesWrittenAreReadBack() {
        Set<Integer> fav = new HashSet<>();
        fav.add(3);
        fav.add(17);
        store("FAVOURITIES", FavUtils.createSP(fav));
        assertEquals(fav, FavUtils.getFavourites(ctx));
    }

    @Test
    public void blankOrMalformedFavouritesGiveWhatParses() {
        assertTrue(FavUtils.parseSP("").isEmpty());
        // Blank or space-only entries parse to nothing rather than failing.
        assertTrue(FavUtils.parseSP(" # #").isEmpty());
        // From "4#x#9#" only 4 is kept; "x" does not parse as a number and 9 is not kept either.
        Set<Integer> partial = FavUtils.parseSP("4#x#9#");
        assertEquals(1, partial.size());
        assertTrue(partial.contains(4));
    }

    @Test
    public void removingAPinKeepsTheOthers() {
        // Keys go in as 9 then 5, and both survive the write and read back.
        SparseArray<String> pins = new SparseArray<>();
        pins.put(9, "Skala B");
        pins.put(5, "Norma A");
        store("PINNED", PinnedUtils.createSP(pins));
        assertEquals("Norma A", PinnedUtils.getPinned(ctx).get(5));

        // Removing pin 5 must leave pin 9 with its name unchanged.
        PinnedUtils.remPinned(ctx, 5);
        SparseArray<String> left = PinnedUtils.getPinned(ctx);
        assertEquals(1, left.size());
        assertEquals("Skala B", left.get(9));
    }

    @Test
    public void blankOrMalformedPinsGiveWhatParses() {
        assertEquals(0, PinnedUtils.parseSP("").size());
        // The entry with "x" as its id is dropped, while 5 keeps the name "A".
        SparseArray<String> partial = PinnedUtils.parseSP("5#A##x#B##");
        assertEquals(1, partial.size());
        assertEquals("A", partial.get(5));
    }
}
