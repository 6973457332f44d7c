package pl.draralia.standardandscales;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.weldanor.utils.db.UpdateUtils;

import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.UpdateService;
import com.weldanor.utils.user_interface.navigation.device.AbstractNavigation;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import draralia.datamodel.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's screen tests: the update server stand-in runs for the class, and each test
 * starts from a fresh app whose database was downloaded from it. The app keeps singletons in
 * static fields, which outlive Robolectric's per-test reset, so they are cleared here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static UpdateServer server;
    protected Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new UpdateServer(false);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void freshApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AbstractNavigation.device = null;
        DataBase.instance = null;
        DataSource.instance = null;
        DB.instance = null;
        DB.images.clear();
        FavUtils.fav = null;
        PinnedUtils.pinned = null;
        UpdateService.onUpdateListener = null;
        UpdateService.askForUpdateTask = null;
        if (installDatabase()) server.installDatabase(context);
    }

    /** Tests of a first start override this to begin without a database. */
    protected boolean installDatabase() {
        return true;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a database made of these statements where the app opens its own, in place of any there. */
    protected void writeDatabase(String... statements) {
        File file = new File(UpdateUtils.Application.STANDARD_AND_SCALES.getDbFilePath(context).path);
        file.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(file);
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            for (String sql : statements) db.execSQL(sql);
        }
    }

    /**
     * Idles the main looper until the condition holds (work of other threads posts back to it),
     * failing after ten seconds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }
}
