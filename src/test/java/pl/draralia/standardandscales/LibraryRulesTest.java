/*
 * Exercises shared-library code the app relies on: the Polish count word in list rows, update
 * server URLs chosen by package name and test preferences, and the data-version rule behind
 * DataBase.isOpen. Tests here either build their own tables or need none, and they change the
 * package name only through a wrapped context.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.DbFileOperations;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.draralia.standardandscales.view.ListItemView;

/** Rules of the shared library that the lists, the update and the database rest on. */
public class LibraryRulesTest extends AppTestBase {

    @Override
    protected boolean installDatabase() {
        return false;
    }

    @Test
    public void countsUnderACategoryTakeThePolishFormOfTheNumber() {
        // setText takes the count as its third argument and writes the count and its word into
        // tvDetails.
        ListItemView row = new ListItemView(context);
        List<String> shown = new ArrayList<>();
        for (int n : new int[]{1, 2, 4, 12, 14, 22, 104, 0, 5, 21, 112}) {
            row.setText("Neurologia", null, n);
            shown.add(row.tvDetails.getText().toString());
        }
        // 'skala' is used for 1 only. 'skale' is used when the last digit is 2 to 4 and the last
        // two digits are not 12 to 14, as for 22 and 104. Otherwise the word is 'skal', so 21 and
        // 112 take it too.
        assertEquals(Arrays.asList("1 skala", "2 skale", "4 skale", "12 skal", "14 skal", "22 skale", "104 skale",
                "0 skal", "5 skal", "21 skal", "112 skal"), shown);
    }

    /**
     * Only the package name differs, so getCheckPhp sees another app while every other call goes
     * to the base context.
     */
    private static Context asApp(Context base, String packageName) {
        return new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void checkAndDownloadGoToTheSeriesServerOrTheTestServer() {
        // The database version given here appears in the query as db=.
        DbFileOperations.UpdateData data = UpdateUtils.Application.STANDARD_AND_SCALES.getUpdateServerData(1714564800);
        String query = "app=normy&db=1714564800&kind=android&version=2_file_header";
        // The check and update URLs share the query and differ only in the a= action.
        assertEquals("https://www.updates-a.example/mobile/check.php?a=info_refund&" + query, data.check.getUrl(context));
        assertEquals("https://www.updates-a.example/mobile/check.php?a=get&" + query, data.update.getUrl(context));
        // other series: DRARALIA (2) and any but 0, 2 and 4, here WELDANOR
        assertEquals("https://updates-b.example/mobile/check.php",
                UpdateUtils.Application.getCheckPhp(asApp(context, "pl.draralia.drugbase")));
        assertEquals("https://updates-c.example/mobile/check.php",
                UpdateUtils.Application.getCheckPhp(asApp(context, "com.weldanor.senior")));

        // With TEST_DB set, the host and path come from TEST_SERVER and TEST_VERSION, joined as
        // server + 'mobile/' + version + 'check.php'.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TEST_DB", true)
                .putString("TEST_SERVER", "http://localhost:8080/dev/").putString("TEST_VERSION", "5/").commit();
        assertEquals("http://localhost:8080/dev/mobile/5/check.php?a=get&" + query, data.update.getUrl(context));
        // the version check this app makes (it keeps no refund date) ends in db= for the version
        assertEquals("http://localhost:8080/dev/mobile/5/check.php?a=info&app=normy&version=2_file_header&kind=android&db=",
                UpdateUtils.Application.getCheckDbVersionUrl(context));
    }

    @Test
    public void onlyADatabaseWithARecentEnoughVersionCountsAsOpen() {
        // A database without cfg has version 0 and does not count as open, even though its own
        // tables exist.
        writeDatabase("CREATE TABLE ns_c (id INTEGER)");
        DataBase noCfg = new DataBase(context);
        assertTrue(noCfg.isTableExists("ns_c"));
        assertFalse(noCfg.isTableExists("cfg"));
        assertEquals(0, noCfg.getVersion(context));
        assertFalse(DataBase.isOpen(context, noCfg));
        noCfg.db.close();

        writeDatabase("CREATE TABLE cfg (key TEXT, val TEXT)", "INSERT INTO cfg VALUES ('data_version', '1424426074')");
        // Set as the shared instance so that getInstance below starts from a database that is not
        // open.
        DataBase.instance = new DataBase(context);
        DataBase tooOld = DataBase.instance;
        assertFalse(DataBase.isOpen(context, tooOld));
        tooOld.db.close();

        // One above the rejected version passes, so 1424426075 is the lowest value these cases
        // accept.
        writeDatabase("CREATE TABLE cfg (key TEXT, val TEXT)", "INSERT INTO cfg VALUES ('data_version', '1424426075')");
        // the shared instance is not open, so getInstance opens the file anew
        DataBase good = DataBase.getInstance(context);
        assertNotSame(tooOld, good);
        assertTrue(DataBase.isOpen(context, good));
        assertEquals(1424426075, good.getVersion(context));
    }
}
