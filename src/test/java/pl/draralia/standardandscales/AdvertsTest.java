/*
 * Checks the first-start user question and where adverts come from: banner rows of the app's
 * database, shown in the bottom bar and in a full-screen dialog after the splash, or an HTML
 * advert whose script address comes from the endpoint set in ADVERT_URL. An external script serves
 * that endpoint for the whole class. Each test resets the banner counter, chooses offline or an
 * endpoint, stores or leaves unset the user's answer, then starts the app either through the
 * splash or straight at MainActivity. Banners are told apart by the colour of their image's
 * top-left pixel, by image size or by the intent a tap starts.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.weldanor.libdrwidgetseries.activities.AboutDrWidgetActivity;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DB;
import com.weldanor.utils.db.model.Banner;
import com.weldanor.utils.user_interface.fragments.AdvertDialog;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import draralia.datamodel.DataSource;

/** The first-start question and the adverts: database banners and stubs/advert_server.py. */
public class AdvertsTest extends AppTestBase {
    /**
     * The advert server process, started once for the class; port is parsed from the first line it
     * prints.
     */
    private static Process adverts;
    private static int port;

    @BeforeClass
    public static void startAdvertServer() throws Exception {
        // The script is given 0 as its argument; its error stream is discarded and only the first
        // line of its output is read.
        adverts = new ProcessBuilder("python3", "stubs/advert_server.py", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // readLine blocks until the server prints, so no test runs before the port is known; the
        // line must be "PORT " followed by a number, or parsing throws.
        String line = new BufferedReader(new InputStreamReader(adverts.getInputStream())).readLine();
        port = Integer.parseInt(line.substring("PORT ".length()));
    }

    @AfterClass
    public static void stopAdvertServer() {
        adverts.destroy();
    }

    @Before
    public void firstBanner() {
        // The counter is static and outlives each test, so it is zeroed to make every test's first
        // banner the same one the colour checks expect.
        DataSource.imgcounter = 0;
    }

    /**
     * Stores the first-start answer directly, so the question is skipped; the tests below show Yes
     * stores "1" and the neutral button "2".
     */
    private void answered(String userType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userType", userType).commit();
    }

    /**
     * With no active network the bar shows database banners, as the offline tests check.
     */
    private void offline() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Points the advert endpoint preference at a path on the local script server.
     */
    private void advertsAt(String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ADVERT_URL", "http://127.0.0.1:" + port + path).commit();
    }

    /**
     * Edits the downloaded database in place before the app opens it, using the same file path the
     * app reads, and closes it so the app sees the changes.
     */
    private void sql(String... statements) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                UpdateUtils.Application.STANDARD_AND_SCALES.getDbFilePath(context).path, null, SQLiteDatabase.OPEN_READWRITE);
        for (String s : statements) db.execSQL(s);
        db.close();
    }

    /** Runs the launcher to its end and starts MainActivity with the intent it hands on. */
    private ActivityController<MainActivity> afterSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each pass advances the looper by 100 ms and sleeps 20 ms of real time so background work
        // can post back; the first intent the splash starts is handed to MainActivity, and the
        // loop gives up after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
                idle();
                return main;
            }
        }
        throw new AssertionError("the splash started nothing");
    }

    /**
     * Asserts the advert bar is visible with exactly one child and returns it: an ImageView for a
     * database banner or a WebView for an HTML advert.
     */
    private static View bar(FragmentActivity activity) {
        LinearLayout llAdvert = activity.findViewById(R.id.llAdvert);
        assertEquals(View.VISIBLE, llAdvert.getVisibility());
        assertEquals(1, llAdvert.getChildCount());
        return llAdvert.getChildAt(0);
    }

    /**
     * Expects an ImageView holding a BitmapDrawable, otherwise the casts throw.
     */
    private static Bitmap image(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static int colour(View view) {
        return image(view).getPixel(0, 0);
    }

    /**
     * The full-screen advert dialog found by its tag, or null when none is attached.
     */
    private static AdvertDialog advertDialog(FragmentActivity activity) {
        return (AdvertDialog) activity.getSupportFragmentManager().findFragmentByTag(AdvertDialog.DIALOG_TAG);
    }

    private String userType() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userType", null);
    }

    @Test
    public void firstStartAsksOnceAndStoresYes() throws Exception {
        offline();
        MainActivity main = afterSplash().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        assertEquals(context.getString(R.string.userQuestion), shadowOf(question).getMessage().toString());
        // While the question is asked, no full-screen advert dialog is attached.
        assertNull(advertDialog(main));

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", userType());
        assertFalse(question.isShowing());
        // Once answered, the bar shows the first database banner.
        assertEquals(0xff1e88e5, colour(bar(main)));

        MainActivity again = afterSplash().get();
        // On a second start through the splash the stored answer means no user-dialog fragment is
        // added.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(FragmentDialogUtil.UserDialog.TAG));
    }

    @Test
    public void theQuestionShownAgainAfterARotationBelongsToTheNewScreen() throws Exception {
        offline();
        ActivityController<MainActivity> main = afterSplash();
        // Recreating the activity must show the question again on the new instance; the loop below
        // unwraps context wrappers until it reaches an Activity and compares it by identity.
        main.recreate();
        idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        Context owner = question.getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(main.get(), owner);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", userType());
    }

    @Test
    public void answerNoStoresTwoAndBarKeepsThePlaceholder() throws Exception {
        offline();
        MainActivity main = afterSplash().get();
        // The neutral button stores "2", and the bar keeps the R.drawable.rr placeholder, compared
        // pixel by pixel with sameAs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("2", userType());
        Bitmap placeholder = ((BitmapDrawable) context.getDrawable(R.drawable.rr)).getBitmap();
        assertTrue(placeholder.sameAs(image(bar(main))));
    }

    @Test
    public void smallBannersComeFromTheDatabaseInTurn() throws Exception {
        offline();
        answered("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The banner with a URL, then the one with gid 7; the image-only one is not among them.
        assertEquals(0xff1e88e5, colour(bar(main)));
        // Each call moves to the next banner; the third returns to the first, so exactly these two
        // banners alternate.
        main.setSmallAdvert();
        assertEquals(0xff43a047, colour(bar(main)));
        main.setSmallAdvert();
        assertEquals(0xff1e88e5, colour(bar(main)));

        // The about screen draws from all three banner rows.
        AboutDrWidgetActivity about = Robolectric.buildActivity(AboutDrWidgetActivity.class).setup().get();
        idle();
        // All three banner rows are loaded, and the bar may show any of them, so only membership
        // is checked.
        assertEquals(3, DB.images.size());
        Bitmap shown = image(bar(about));
        assertTrue(DB.images.stream().anyMatch(b -> b.banner.sameAs(shown)));
    }

    @Test
    public void fullScreenAdvertAfterSplashIsClosedForThisStart() throws Exception {
        offline();
        answered("1");
        ActivityController<MainActivity> controller = afterSplash();
        AdvertDialog dialog = advertDialog(controller.get());
        assertTrue(dialog.getDialog().isShowing());
        // A height of 100 for the dialog's first image identifies the big banner.
        assertEquals(100, image(dialog.llContent.getChildAt(0)).getHeight());

        // Closing sets DISPLAY_ADERT false in the activity's intent, which the recreated activity
        // keeps, so the advert is not shown again for this start.
        dialog.getView().findViewById(R.id.ibClose).performClick();
        idle();
        assertNull(advertDialog(controller.get()));
        assertFalse(controller.get().getIntent().getBooleanExtra("DISPLAY_ADERT", true));
        controller.recreate();
        idle();
        assertNull(advertDialog(controller.get()));
    }

    @Test
    public void imageOnlyBigBannerShowsItsImage() throws Exception {
        // Leaves the big banner with gid 9 as the only one, without its gid.
        sql("DELETE FROM o WHERE id=6", "DELETE FROM gb WHERE gid=9");
        offline();
        answered("1");
        AdvertDialog dialog = advertDialog(afterSplash().get());
        // The dialog then falls back to that banner's image, identified by its colour.
        assertEquals(0xff3949ab, colour(dialog.llContent.getChildAt(0)));
    }

    @Test
    public void bannerTapOpensItsUrlOnceAndClosesTheAdvert() throws Exception {
        // With this row removed, the full-screen banner is one carrying a URL.
        sql("DELETE FROM o WHERE id=7");
        offline();
        answered("1");
        MainActivity main = afterSplash().get();
        View advert = advertDialog(main).llContent.getChildAt(0);
        advert.performClick();
        // The second tap must start nothing more: after the delayed start only one view intent is
        // queued, and the null below checks that.
        advert.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/normy/duzy-baner"), opened.getData());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(advertDialog(main));
        assertFalse(main.getIntent().getBooleanExtra("DISPLAY_ADERT", true));
    }

    @Test
    public void htmlAdvertIsLoadedFromTheEndpoint() throws Exception {
        answered("1");
        advertsAt("/drwidget/banner.php");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The endpoint's reply arrives on another thread, so this polls until the bar's child has
        // become a WebView.
        await(() -> html(main));
        WebView web = (WebView) bar(main);
        // The HTML loaded with a base URL must contain a script tag whose source is the local
        // server's advert.js with the type and app parameters.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<script src=\"http://127.0.0.1:" + port
                + "/drwidget/advert.js?type=banner&app=normy"));
    }

    private static boolean html(FragmentActivity activity) {
        // True once the bar's first child is a WebView, meaning the HTML advert replaced the
        // database banner.
        return ((LinearLayout) activity.findViewById(R.id.llAdvert)).getChildAt(0) instanceof WebView;
    }

    @Test
    public void aSlowEndpointHoldsNothingUpAndItsAdvertComesWhenReady() throws Exception {
        // The latch holds the handler until the test releases it, so the endpoint's reply can be
        // delayed for as long as needed.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // The reply body is a single line holding a script address.
            byte[] body = "http://127.0.0.1/advert.js\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        slow.start();
        try {
            answered("1");
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("ADVERT_URL", "http://127.0.0.1:" + slow.getAddress().getPort() + "/banner.php").commit();
            // Setup returns while the handler still waits, showing the request does not block the
            // main thread.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // the database banner in the meantime
            assertTrue(bar(main) instanceof ImageView);
            // Releasing the latch lets the reply through; the WebView then replaces the database
            // banner.
            answer.countDown();
            await(() -> html(main));
        } finally {
            // Counted down again so the handler thread is released even if an assertion failed; a
            // second countDown has no effect. stop(0) stops the server without a delay.
            answer.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void endpointGivingNothingLeavesTheDatabaseBanner() throws Exception {
        answered("1");
        // This endpoint yields no advert, so after idling the bar still shows the first database
        // banner.
        advertsAt("/drwidget/none.php");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(0xff1e88e5, colour(bar(main)));
    }
}
