/*
 * Exercises the background check for newer data: UpdateService is started directly or from the
 * alarm MainActivity schedules, the test waits for its static AsyncTask to finish, then reads the
 * notification it posted. A prompt button is pressed by unwrapping its PendingIntent into the
 * DoUpdateService start it holds and running that service. Results are checked in the notification
 * text, the stored preferences and the database version. LAST_CHECK_TIME in the app's preferences
 * gates repeat checks, so tests move it back to simulate time passing; a second UpdateServer
 * offering newer data runs for the class beside the base one.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.db.embeded.DoUpdateService;
import com.weldanor.utils.db.embeded.UpdateService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

import draralia.nis.NiSElem;

import pl.draralia.standardandscales.fragments.PageListFragment;

/** The background check (UpdateService), its prompt's three answers and the update they start. */
public class BackgroundUpdateTest extends AppTestBase {
    /**
     * The name of an element that only the newer data holds, looked for in the category list after
     * Yes.
     */
    private static final String ASA = "Klasyfikacja ASA – stan fizyczny przed znieczuleniem";
    private static UpdateServer newer;

    @BeforeClass
    public static void startNewerServer() throws Exception {
        newer = new UpdateServer(true);
    }

    @AfterClass
    public static void stopNewerServer() {
        newer.close();
    }

    /**
     * Starts the service and waits until the static task it created has FINISHED; the base class
     * resets that field to null before each test.
     */
    private UpdateService check(Intent intent) throws InterruptedException {
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        await(() -> UpdateService.askForUpdateTask.getStatus() == AsyncTask.Status.FINISHED);
        return service;
    }

    /**
     * The prompt notification, found by its request code; null when none was posted or it was
     * cancelled.
     */
    private Notification prompt() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DoUpdateService.KEY_NOTFICATION_REQUESTCODE);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Runs the service that a prompt button's PendingIntent starts, as the system would. */
    private Service press(int button) {
        // getSavedIntent unwraps the button's PendingIntent; the component check ensures the
        // button targets DoUpdateService before that service is built with the intent.
        Intent intent = shadowOf(prompt().actions[button].actionIntent).getSavedIntent();
        assertEquals(DoUpdateService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(DoUpdateService.class, intent).create().startCommand(0, 1).get();
    }

    /** The list of the page on show, once loaded. */
    private static ListView list(FragmentActivity activity) throws InterruptedException {
        // Idling first lets the fragment transaction complete; the wait then lasts until the
        // adapter exists and has rows.
        idle();
        ListView lv = ((PageListFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.content)).lvItems;
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    private long lastCheckTime() {
        // -1 when no check has stored a time yet.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong("LAST_CHECK_TIME", -1);
    }

    /** Moves the last check's time back past the ten-minute window (the service reads the real clock). */
    private void tenMinutesPass() {
        // Eleven minutes is one more than the window, subtracted from the stored time.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("LAST_CHECK_TIME", lastCheckTime() - 11 * 60 * 1000).commit();
    }

    @Test
    public void nothingNewerStopsTheServiceAndNoSecondCheckWithinTenMinutes() throws Exception {
        // With nothing newer the service stops itself and posts no prompt; a second start within
        // the window leaves the same task object in place, showing no new check ran.
        UpdateService service = check(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(prompt());
        UpdateService.AskForUpdateTask first = UpdateService.askForUpdateTask;
        assertTrue(lastCheckTime() > 0);
        Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 2);
        assertSame(first, UpdateService.askForUpdateTask);
    }

    @Test
    public void newerDataPromptsAndYesInstallsItForTheLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        newer.pointAppHere(context);
        // The alarm MainActivity schedules repeats every ten minutes; its PendingIntent's intent
        // starts the check as the alarm would, after pointAppHere has redirected the app.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(10 * 60 * 1000L, alarm.getIntervalMs());
        check(shadowOf(alarm.operation).getSavedIntent());
        Notification n = prompt();
        // The actions are ordered Yes, No, Don't ask, matching the indexes press takes.
        assertEquals("Tak", n.actions[0].title.toString());
        assertEquals("Nie", n.actions[1].title.toString());
        assertEquals(context.getString(R.string.updateDontAskAboutRecipes), n.actions[2].title.toString());
        Service yes = press(0);
        // Yes downloads on another thread; once the service has stopped itself, the notification
        // shows success, UPDATE_FINISHED is set and the version is the newer server's.
        await(() -> shadowOf(yes).isStoppedBySelf());
        assertEquals(context.getString(R.string.resultDataExecuteSucceed), text(prompt()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("UPDATE_FINISHED", false));
        assertEquals(1717243200, DataBase.getInstance(context).getVersion(context));

        // The categories page, loaded after the update, leads to the new element.
        main.findViewById(R.id.bCategory).performClick();
        idle();
        // Taps the first category row; after the delayed start, the elements activity is built
        // from that intent and every item is scanned for the new name.
        shadowOf(list(main)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView elements = list(Robolectric.buildActivity(CategoryElementsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        boolean shown = false;
        for (int i = 0; i < elements.getAdapter().getCount(); i++)
            shown |= ASA.equals(((NiSElem) elements.getAdapter().getItem(i)).name);
        assertTrue(shown);
    }

    @Test
    public void theChecksGoOnAfterARotationAndEndWithTheScreen() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating the activity keeps the alarm scheduled; only finishing and destroying the
        // screen cancels it.
        main.recreate();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        main.get().finish();
        main.pause().stop().destroy();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void noClosesThePromptAndTheNextStartChecksAgain() throws Exception {
        newer.pointAppHere(context);
        UpdateService service = check(new Intent());
        UpdateService.AskForUpdateTask first = UpdateService.askForUpdateTask;
        // Sending No's PendingIntent removes the prompt and resets LAST_CHECK_TIME to 0, so the
        // next check runs at once and creates a new task.
        prompt().actions[1].actionIntent.send();
        idle();
        assertNull(prompt());
        assertEquals(0, lastCheckTime());
        assertTrue(shadowOf(service).isStoppedBySelf());

        check(new Intent());
        assertNotSame(first, UpdateService.askForUpdateTask);
        assertNotNull(prompt());
    }

    @Test
    public void dontAskStopsLaterPromptsUntilTheFrequencySettingAsksAgain() throws Exception {
        newer.pointAppHere(context);
        check(new Intent());
        // Don't ask removes the prompt and the service stops itself.
        Service dontAsk = press(2);
        assertNull(prompt());
        assertTrue(shadowOf(dontAsk).isStoppedBySelf());

        // Once the ten-minute window has passed, the next check finds the newer data but does not ask.
        tenMinutesPass();
        UpdateService later = check(new Intent());
        assertTrue(shadowOf(later).isStoppedBySelf());
        assertNull(prompt());

        // Setting updateFrequency to "1" brings the prompts back, after another ten-minute window.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("updateFrequency", "1").commit();
        tenMinutesPass();
        check(new Intent());
        assertNotNull(prompt());
    }

    /** A server offers a newer version and answers its download with getAnswer; Yes fails and keeps the data. */
    private void downloadFailsAndKeepsTheOldDatabase(HttpHandler getAnswer) throws Exception {
        // Requests whose query contains a=get go to getAnswer; every other request gets a one-line
        // version number.
        HttpServer offer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        offer.createContext("/", ex -> {
            if (ex.getRequestURI().getQuery().contains("a=get")) {
                getAnswer.handle(ex);
                return;
            }
            byte[] body = "2000000000\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        offer.start();
        try {
            // TEST_SERVER points the app at this server.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("TEST_SERVER", "http://127.0.0.1:" + offer.getAddress().getPort() + "/").commit();
            // DoUpdateService is started straight with the Yes extra, so no prompt is needed
            // beforehand.
            Service yes = Robolectric.buildService(DoUpdateService.class, new Intent(context, DoUpdateService.class)
                    .putExtra(DoUpdateService.KEY_NOTFICATION_INTENT, DoUpdateService.KEY_NOTFICATION_BUTTON_YES))
                    .create().startCommand(0, 1).get();
            await(() -> shadowOf(yes).isStoppedBySelf());
        } finally {
            offer.stop(0);
        }
        // The notification shows failure and the installed version is unchanged.
        assertEquals(context.getString(R.string.resultDataExecuteFailed), text(prompt()));
        assertEquals(1714564800, DataBase.getInstance(context).getVersion(context));
    }

    @Test
    public void aDownloadThatCannotConnectKeepsTheOldDatabase() throws Exception {
        int closed;
        // Binding port 0 picks a free port; closing the socket leaves it with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The download leads to a port where nothing listens.
        downloadFailsAndKeepsTheOldDatabase(ex -> {
            ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + closed + "/check.php");
            // A 302 with a Location header redirects the download; -1 means the response has no
            // body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
    }

    @Test
    public void aDownloadAnsweredWithAnErrorIsAFailure() throws Exception {
        downloadFailsAndKeepsTheOldDatabase(ex -> {
            // A 503 with no body must count as a failed download.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
    }
}
