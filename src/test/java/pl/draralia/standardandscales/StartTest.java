/*
 * Starts the app from SplashActivity the way the launcher does and follows each activity it starts
 * by building it under Robolectric, recording each class in shown until MainActivity opens or the
 * chain stops. installDatabase() returns false, so each test sets up the server or the database
 * itself. The tests cover a first start that downloads the database (splash, update, splash,
 * main), a later start straight to the list, an unreachable server, a database with an old
 * data_version, and the splash's delayed start across pause and back. step() advances the main
 * looper 100 ms and then sleeps 10 ms in real time, so work on other threads can progress.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.draralia.standardandscales.fragments.PageListFragment;
import pl.draralia.standardandscales.view.ListItemView;

/**
 * The app started as Android starts it: the launcher, then each activity it starts in turn. The
 * first start prints what the user then sees (README, "Start").
 */
public class StartTest extends AppTestBase {
    /**
     * Classes of the activities launch() has built, in order; reset by hand when one test launches
     * twice.
     */
    private final List<Class<?>> shown = new ArrayList<>();
    private ProgressDialog progress;

    /**
     * Returns false to the base class, so these tests do their own database set-up.
     */
    @Override
    protected boolean installDatabase() {
        return false;
    }

    @Test
    public void firstStartDownloadsTheDatabaseAndShowsTheList() throws Exception {
        server.pointAppHere(context);
        MainActivity main = (MainActivity) launch();
        // The splash appears twice: once before the update activity and once after it, before the
        // main list.
        assertEquals(List.of(SplashActivity.class, UpdateActivity.class, SplashActivity.class, MainActivity.class), shown);
        // The progress dialog captured from the update activity must reach 100 by the end of the
        // download.
        assertEquals(100, progress.getProgress());

        PageListFragment<?> page = listOf(main);
        List<String> rows = new ArrayList<>();
        // Each row is read as "name (details)" and printed with the page title, which shows the
        // list as the user sees it.
        for (int i = 0; i < page.lvItems.getCount(); i++) {
            ListItemView row = (ListItemView) page.lvItems.getAdapter().getView(i, null, page.lvItems);
            rows.add(row.tvText.getText() + " (" + row.tvDetails.getText() + ")");
        }
        System.out.println(page.tvTitle.getText());
        for (String row : rows) System.out.println("  " + row);
        assertEquals("Normy i skale", page.tvTitle.getText().toString());
        assertEquals(7, rows.size());
        assertEquals("Hemoglobina (Hb) (Choroby wewnętrzne, Badania laboratoryjne)", rows.get(0));
        assertTrue(rows.contains("Skala Glasgow (GCS) (Anestezjologia, Neurologia)"));
    }

    @Test
    public void laterStartGoesStraightToTheList() throws Exception {
        server.installDatabase(context);
        listOf(launch());
        assertEquals(List.of(SplashActivity.class, MainActivity.class), shown);
    }

    @Test
    public void unreachableServerEndsTheFirstStartAndALaterStartDownloads() throws Exception {
        server.pointAppHere(context);
        // Binding port 0 takes a free port; closing the socket before the app connects leaves that
        // port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            setServer("http://127.0.0.1:" + closed.getLocalPort() + "/dev/");
        }
        Activity last = launch();
        // With the server unreachable, the update activity starts nothing further and finishes.
        assertEquals(List.of(SplashActivity.class, UpdateActivity.class), shown);
        assertTrue(last.isFinishing());

        shown.clear();
        server.pointAppHere(context);
        // A second launch, pointed at the working server again, goes through the update activity
        // and fills the list with all seven elements.
        assertEquals(7, listOf(launch()).lvItems.getCount());
        assertEquals(UpdateActivity.class, shown.get(1));
    }

    @Test
    public void aDatabaseOlderThanTheAppAcceptsCountsAsNone() throws Exception {
        server.pointAppHere(context);
        // Port 1 has no server, so the update activity cannot fetch anything; reaching it shows
        // that the old file was treated as no database.
        setServer("http://127.0.0.1:1/dev/");
        File file = new File(UpdateUtils.Application.STANDARD_AND_SCALES.getDbFilePath(context).path);
        file.getParentFile().mkdirs();
        // The file holds only a cfg table with an old data_version and none of the element tables.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE cfg (key TEXT PRIMARY KEY, val TEXT)");
            old.execSQL("INSERT INTO cfg VALUES ('data_version', '1424426074')");
        }
        launch();
        assertEquals(UpdateActivity.class, shown.get(1));
    }

    /** Holds the clock until the splash has loaded and posted its delayed start of the list. */
    private static ActivityController<SplashActivity> loadedSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the latest task posted to the main looper lies more than 3 seconds ahead,
        // which is the splash's delayed start of the list.
        await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 3000);
        return splash;
    }

    @Test
    public void theSplashSentToTheBackgroundAndBackOpensTheListOnce() throws Exception {
        server.installDatabase(context);
        ActivityController<SplashActivity> splash = loadedSplash();
        splash.pause().stop().restart().resume(); // restart() starts it again as well
        // Five seconds of looper time cover the delay; the first started intent must be
        // MainActivity and the second must be null, so the list opened once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        server.installDatabase(context);
        ActivityController<SplashActivity> splash = loadedSplash();
        // Back, then destruction, must cancel the delayed start: nothing is started after 5
        // seconds.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private void setServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TEST_SERVER", url).commit();
    }

    /** Starts the launcher, then each activity started in turn; returns the last one. */
    private Activity launch() throws Exception {
        Intent intent = new Intent(context, SplashActivity.class);
        while (true) {
            // The class comes from the started intent's component name, so the loop follows
            // whatever activity the app started next.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shown.add(type);
            if (activity instanceof MainActivity) return activity;
            // Waits up to 20 seconds of wall time for the next start; a finishing activity or the
            // timeout ends the chain and returns that activity.
            for (long end = System.currentTimeMillis() + 20000; (intent = shadowOf(activity).getNextStartedActivity()) == null; ) {
                if (activity.isFinishing() || System.currentTimeMillis() > end) return activity;
                step();
            }
            // After the update activity has started the next screen, its latest dialog is kept as
            // the progress dialog for the check on its final value.
            if (activity instanceof UpdateActivity) progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        }
    }

    /** The list page once its items are loaded. */
    private PageListFragment<?> listOf(Activity main) throws Exception {
        // Checks the fragments, then steps, for up to 20 seconds, returning the first
        // PageListFragment whose list has rows.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; step()) {
            for (androidx.fragment.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments())
                if (f instanceof PageListFragment && ((PageListFragment<?>) f).lvItems.getCount() > 0)
                    return (PageListFragment<?>) f;
        }
        throw new AssertionError("the list stays empty");
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }
}
