/*
 * Loads categories and elements from the embedded database once, keeps them in one process-wide
 * instance, and hands out banner images in turn. The constructor runs a category query through a
 * DataSourceCallback wrapping the DataBase and passes the rows to a DataLoader, which also holds a
 * callback wrapping this object. It then reads data, which must be set by the time the query
 * returns. Banners are read on the first getBanner call and cached in images. Both paths clear
 * DataBase.instance when they finish.
 */
package draralia.datamodel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.model.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import draralia.lib.Arr2;
import draralia.nis.DataLoader;
import draralia.nis.NiSCat;
import draralia.nis.NiSElem;
import draralia.nis.NiSState;

public class DataSource {
    public NiSState data = null;
    public List<NiSElem> elements;
    public List<NiSCat> categories;
    /**
     * Null until the first getBanner call; after that it is non-null, possibly empty, and
     * getBanner does not read it again.
     */
    public List<Banner> images;
    /**
     * Maps each category id to its category and is filled once in the constructor; if two
     * categories share an id, the later one in name order wins.
     */
    public final Map<Integer, NiSCat> categoriesIdMapping = new TreeMap<>();

    public DataSource(final Context con) {
        final DataBase instance = DataBase.getInstance(con);
        final DataSourceCallback loader = new DataSourceCallback(this);
        final DataSourceCallback database = new DataSourceCallback(instance);
        // Selects id, name and descr of every category sorted by name; query closes its cursor
        // only after DataLoader.result has the copied rows.
        database.query("SELECT"
                + "    id," + "    name," + "    descr" + " FROM ns_c" + " ORDER BY name", new DataLoader(loader, database));
        // elements is taken from data only when the load left it null, so a list already set
        // during the load is kept.
        if (this.elements == null) this.elements = this.data.elems;
        this.categories = this.data.cats;
        for (final NiSCat c : this.categories)
            categoriesIdMapping.put(c.id, c);
        // release the shared database handle
        DataBase.instance = null;
    }

    /**
     * Builds the instance on the first call; later calls return that same object whatever context
     * they pass.
     */
    public static synchronized DataSource getInstance(final Context context) {
        if (instance == null)
            instance = new DataSource(context);
        return instance;
    }

    public static DataSource instance;

    /**
     * The instance the last getInstance(Context) built, or null when none is held.
     */
    public static DataSource getInstance() {
        return instance;
    }

    /**
     * The list itself, not a copy, in name order.
     */
    public List<NiSElem> getElements() {
        return elements;
    }

    public List<NiSCat> getCategories() {
        return categories;
    }

    /**
     * The names of the categories with these ids, in the given order, joined by ", " for the line
     * under an element in the list. Ids that map to no category are skipped.
     */
    public String getCategoriesNamesString(ArrayList<Integer> ids) {
        final List<String> names = new ArrayList<>(ids.size());
        for (final Integer id : ids)
            if (categoriesIdMapping.containsKey(id)) names.add(categoriesIdMapping.get(id).name);
        return String.join(", ", names);
    }

    public static String toString(Object elem) {
        return elem instanceof NiSElem ? ((NiSElem) elem).name : (elem instanceof NiSCat ? ((NiSCat) elem).name : elem.toString());
    }

    /**
     * One rotation position shared by all instances; each banner getBanner returns moves it on by
     * one.
     */
    public static int imgcounter = 0;

    public Banner getBanner(Context con) {
        if (this.images == null) {
            final DataBase instance = DataBase.getInstance(con);
            images = new ArrayList<>();
            // URL banners are read only when sqlite_master lists a table named o_url.
            try ( final Cursor c = instance.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='o_url'", null) ) {
                if (c.getCount() > 0) {
                    try (
                            Cursor cursorURL = instance.db.rawQuery(
                                    "SELECT o.xvalue, o_url.url FROM o_url, o WHERE o.id=o_url.oid AND o_url.oid NOT IN (SELECT oid FROM gb) AND xkey = 'banner'", null)) {
                        cursorURL.moveToFirst();
                        while (!cursorURL.isAfterLast()) {
                            byte[] imgArr = Base64.decode(cursorURL.getString(0), Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
                            images.add(new Banner(-1, b, cursorURL.getString(1)));
                            cursorURL.moveToNext();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("WIDGET_INFO", "loadURLs in loadAdverts " + e);
                    }
                }
            }
            try (Cursor c = instance.db.rawQuery("SELECT gb.gid, o.xvalue, o.id FROM o, gb WHERE o.id=gb.oid AND xkey='banner'", null)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    int gid = c.getInt(0);
                    byte[] imgArr = Base64.decode(c.getString(1), Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
                    images.add(new Banner(gid, b));
                    c.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("WIDGET_INFO", "loadAdverts " + e);
            } finally {
                DataBase.instance = null;
            }
        }
        // With three banners and imgcounter at 4, index 4 % 3 = 1 is returned and imgcounter
        // becomes 5; with no banners every call returns null.
        if (images.isEmpty()) return null;
        return images.get(imgcounter++ % images.size());
    }

    public static class Arr2Impl extends ArrayList<ArrayList<String>> implements Arr2 {

        public Arr2Impl(final int size) {
            super(size);
        }

        public Arr2Impl() {
        }

        /**
         * Copies every row into a list of strings, one per column, so the result stays usable
         * after the cursor closes; a null cursor gives an empty table.
         */
        public static Arr2 fromCursor(final Cursor cursor) {
            if (cursor == null) return new Arr2Impl();
            final Arr2Impl ret = new Arr2Impl(cursor.getCount());
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final ArrayList<String> row = new ArrayList<>(cursor.getColumnCount());
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.add(cursor.getString(i));
                ret.add(row);
            }
            return ret;
        }

        /**
         * Parses the cell as an int, so "12" gives 12; text that does not parse, such as "abc", is
         * logged and gives 0.
         */
        public int i(int row, int col) {
            int ret = 0;
            try {
                ret = Integer.valueOf(get(row).get(col));
            } catch (NumberFormatException e) {
                Log.e("Parsing problem", e.getMessage(), e);
            }
            return ret;
        }

        public String s(int row, int col) {
            return get(row).get(col);
        }
    }
}
