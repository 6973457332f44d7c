/*
 * Checks under Robolectric that TrackingApplication.trackerEvent puts each event into the
 * FirebaseAnalytics stub's in-memory list, with a name and parameters that follow the default
 * locale at the moment of the call.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldanor.utils.TrackingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Events the app tracks reach the analytics sink, named for the locale. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Flattens an event into its name and three of its parameters, so one string comparison checks
     * all four; a parameter that is absent prints as "null".
     */
    private static String describe(Pair<String, Bundle> event) {
        Bundle b = event.second;
        return event.first + " " + b.getString("item_category") + " " + b.getString("event_name") + " " + b.getString("location");
    }

    @Test
    public void eventsReachTheSinkNamedForTheLocale() {
        // The test runs only if Robolectric starts the app's own application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TrackingApplication);
        // The list is static and shared by every test, so it is emptied first; the indexes 0 and 1
        // below depend on this.
        FirebaseAnalytics.events.clear();
        // The default locale is global for the JVM, so it is saved here and restored in finally,
        // even when a call throws.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pl", "PL"));
            TrackingApplication.trackerEvent("Alert", "Rate_Question", "Tak");
            Locale.setDefault(Locale.US);
            TrackingApplication.trackerEvent("Reklama w aplikacji: baner dolny (2)", "GID = 3", "URL");
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(2, FirebaseAnalytics.events.size());
        // The expected strings put the upper-cased category into the event name, with "en_" added
        // for the US locale. Parameter item_category gets the third argument, event_name gets the
        // first two joined by "___", and location gets the language.
        assertEquals("Zdarzenie_ALERT Tak Alert___Rate_Question pl", describe(FirebaseAnalytics.events.get(0)));
        // The expected name has its spaces and punctuation turned into underscores and is cut off
        // partway through "DOLNY".
        assertEquals("Zdarzenie_en_REKLAMA_W_APLIKACJI_BANER_DOLN URL Reklama w aplikacji: baner dolny (2)___GID = 3 en",
                describe(FirebaseAnalytics.events.get(1)));
    }
}
