/*
 * Drives the about screen under Robolectric: each test opens it, either directly or from the main
 * drawer, taps one of its buttons and idles the main looper. It then checks the fragment placed in
 * the content container, the dialog shown, the preferences written or the activity the screen
 * asked to start. Started activities are read from the shadow only after the looper is advanced,
 * because the base activity delays them. The update tests run the started UpdateActivity to its
 * end against the class's update server or a newer one, then read the database version and the
 * date text back.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldanor.libdrwidgetseries.activities.AboutDrWidgetActivity;
import com.weldanor.libdrwidgetseries.recomended.RecommendedItem;
import com.weldanor.libdrwidgetseries.recomended.RecommendedListView;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;
import com.weldanor.utils.user_interface.fragments.AboutFragment;
import com.weldanor.utils.user_interface.fragments.SimpleViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The about section (drawer's Info): its texts, each of its buttons and the manual update. */
public class AboutSectionTest extends AppTestBase {

    /**
     * Builds and fully sets up the about screen without an intent, then idles so work posted
     * during setup has run before any view is read.
     */
    private AboutDrWidgetActivity openSection() {
        AboutDrWidgetActivity about = Robolectric.buildActivity(AboutDrWidgetActivity.class).setup().get();
        idle();
        return about;
    }

    /**
     * Returns the next activity start the given activity asked for, or null when there is none;
     * each call takes that intent off the shadow's queue, so a second call returns the following
     * start.
     */
    private static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // BaseActivity starts activities 200 ms later
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks a button of the about screen and returns whatever fragment then sits in the
     * R.id.content container, so callers can check which screen the button opened; null if nothing
     * was placed there.
     */
    private static Fragment click(AboutDrWidgetActivity about, int buttonId) {
        about.findViewById(buttonId).performClick();
        idle();
        return about.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Expects the view to be a ViewGroup whose first child is a TextView, otherwise the casts
     * throw.
     */
    private static String text(View v) {
        return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
    }

    /**
     * The app's own preferences file, named after the package and separate from the default
     * preferences, where the rate prompt's flags are stored.
     */
    private SharedPreferences appPrefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void drawerInfoShowsNameVersionAndDatabaseDate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Tapping Info only queues the start; the queued intent is then used to build the about
        // screen, so it receives exactly what the drawer passed.
        main.menu.bInfo.performClick();
        Intent intent = nextStarted(main);
        assertEquals(AboutDrWidgetActivity.class.getName(), intent.getComponent().getClassName());

        AboutDrWidgetActivity about = Robolectric.buildActivity(AboutDrWidgetActivity.class, intent).setup().get();
        idle();
        assertEquals("Normy i skale 1.0", ((TextView) about.findViewById(R.id.appNameAndVersion)).getText().toString());
        assertEquals("2024-05-01", ((TextView) about.findViewById(R.id.dbText)).getText().toString());
        // With the installed data the reference title and text stay hidden, as does the
        // explanations button, while the manual update button shows.
        assertEquals(View.GONE, about.findViewById(R.id.refTitle).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.refText).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.bDoUpdate).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.bExplains).getVisibility());
    }

    @Test
    public void infoLicenceAndAboutOpenTheirScreens() {
        AboutDrWidgetActivity about = openSection();
        Fragment info = click(about, R.id.bInfo);
        assertTrue(info instanceof SimpleViewFragment);
        assertEquals(about.getString(R.string.appInfoDialog), text(info.getView()));

        // Back pops the fragment just opened, so the next click is made from the about screen's
        // own buttons rather than from inside the previous screen.
        about.onBackPressed();
        idle();
        Fragment licence = click(about, R.id.bLicense);
        assertTrue(licence instanceof SimpleViewFragment);
        assertEquals(about.getString(R.string.licenceText), text(licence.getView()));

        about.onBackPressed();
        idle();
        assertTrue(click(about, R.id.bAbout) instanceof AboutFragment);
    }

    @Test
    public void rateNowOpensTheStoreAndNotNowPostpones() {
        AboutDrWidgetActivity about = openSection();
        click(about, R.id.bRate);
        // The positive answer must both open the store page and set RATE_QUESTION in the app's
        // preferences.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=pl.draralia.standardandscales", nextStarted(about).getDataString());
        assertTrue(appPrefs().getBoolean("RATE_QUESTION", false));

        click(about, R.id.bRate);
        // The negative answer starts nothing and records an INSTALL_DATE above zero; the null
        // below also confirms the positive answer's start was already taken from the queue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(appPrefs().getLong("INSTALL_DATE", 0) > 0);
        assertNull(nextStarted(about));
    }

    @Test
    public void recommendedListsTheOtherAppsAndOpensThemOrTheirStorePage() throws Exception {
        AboutDrWidgetActivity about = openSection();
        RecommendedListView list = (RecommendedListView) click(about, R.id.bRecommended).getView();
        // the title, then one row for each app but this one
        assertEquals(RecommendedListView.recommendedApps.size(), list.content.getChildCount());
        String self = about.getString(R.string.standardAndScalesAppName);
        // Starts at 1 to skip the title row at index 0.
        for (int i = 1; i < list.content.getChildCount(); i++)
            assertFalse(self.equals(((RecommendedItem) list.content.getChildAt(i)).tvName.getText().toString()));

        // Row 1 is the first listed app; with its package not installed, the tap opens its store
        // page.
        list.content.getChildAt(1).performClick();
        assertEquals("market://details?id=com.draralia.drwidget", nextStarted(about).getDataString());

        // once installed, the app itself opens
        ComponentName drwidget = new ComponentName("com.draralia.drwidget", "com.draralia.drwidget.Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package in the shadow package manager makes the
        // app count as installed, so the same tap now starts its launcher component instead.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(drwidget);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(drwidget, launcher);
        list.content.getChildAt(1).performClick();
        assertEquals(drwidget, nextStarted(about).getComponent());
    }

    /**
     * Taps the manual update, checks it started UpdateActivity, builds that activity with the
     * intent, then idles and sleeps in turns until it finishes, since the download runs on other
     * threads and posts back; fails if it has not finished within thirty seconds of real time.
     */
    private Activity runUpdate(AboutDrWidgetActivity about) throws InterruptedException {
        about.findViewById(R.id.bDoUpdate).performClick();
        Intent intent = nextStarted(about);
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        Activity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        for (long end = System.currentTimeMillis() + 30000; !update.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(update.isFinishing());
        return update;
    }

    @Test
    public void updateButtonInstallsNewerDataAndTheDateFollows() throws Exception {
        AboutDrWidgetActivity about = openSection();
        // pointAppHere redirects the app to the newer server for the update; try-with-resources
        // closes that server afterwards.
        try (UpdateServer newer = new UpdateServer(true)) {
            newer.pointAppHere(context);
            runUpdate(about);
        }
        // The version is the newer server's, and the already open about screen shows the new date
        // without being rebuilt.
        assertEquals(1717243200, DataBase.getInstance(context).getVersion(context));
        assertEquals("2024-06-01", ((TextView) about.findViewById(R.id.dbText)).getText().toString());
    }

    @Test
    public void updateButtonWithNothingNewerKeepsTheData() throws Exception {
        AboutDrWidgetActivity about = openSection();
        // The class's own server serves the version already installed, so the update finishes
        // without changing the version or the date.
        runUpdate(about);
        assertEquals(1714564800, DataBase.getInstance(context).getVersion(context));
        assertEquals("2024-05-01", ((TextView) about.findViewById(R.id.dbText)).getText().toString());
    }

    @Test
    public void updateButtonWithoutNetworkOnlyTells() {
        // Clearing the active network makes the app see no connection, so the button only shows a
        // toast and starts nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutDrWidgetActivity about = openSection();
        about.findViewById(R.id.bDoUpdate).performClick();
        assertEquals(about.getString(R.string.noInternetConnectionFound), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(about));
    }
}
