/*
 * Checks that choosing a new font size in the settings restarts a stopped main screen with the
 * big-font theme. The main activity is built and stopped, the settings screen opens, its font_size
 * ListPreference is set to "BIG", and the main activity is restarted and resumed. After 300 ms of
 * looper time it must be finishing and have started a new MainActivity, which is built from that
 * intent to check that textAppearanceLarge resolves to BigFontLarge.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;

import androidx.preference.ListPreference;

import com.weldanor.utils.user_interface.SettingsActivity;
import com.weldanor.utils.user_interface.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The settings screen and the font size it sets for the main screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void newFontSizeRestartsTheMainScreenWithItsTheme() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Stopped as it would be when the user moves to the settings screen, so the change is
        // noticed only when it comes back.
        main.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference fontSize = fragment.findPreference("font_size");
        ListPreference frequency = fragment.findPreference("updateFrequency");
        // Before the change both preferences show their default choices as summaries.
        assertEquals("Normalna", fontSize.getSummary());
        assertEquals("Zawsze", frequency.getSummary());
        fontSize.setValue("BIG");
        settings.finish();

        main.restart().resume();
        // Runs looper tasks due within 300 ms, so a restart posted with a short delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.get().isFinishing());
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        TypedValue large = new TypedValue();
        restarted.getTheme().resolveAttribute(android.R.attr.textAppearanceLarge, large, true);
        assertEquals(R.style.BigFontLarge, large.resourceId);
    }
}
