/*
 * Starts MainActivity with or without the ASK_BEFORE_CLOSE extra and checks Back and Quit. Back on
 * an element page returns to the list. Back on the list either asks a yes/no question or finishes
 * at once, and Quit finishes directly. question identifies the exit dialog by its message, so
 * another dialog is never taken for it.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back on the app's pages, the exit question, and the drawer's Quit. */
public class LeavingTest extends AppTestBase {

    private MainActivity start(boolean askBeforeClose) throws InterruptedException {
        // This extra decides whether Back on the first screen asks before closing.
        Intent intent = new Intent(context, MainActivity.class).putExtra("ASK_BEFORE_CLOSE", askBeforeClose);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainListsTest.page(a, "Normy i skale");
        return a;
    }

    /** The exit question if it is on show, else null. */
    private static AlertDialog question() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is hidden or has any other message.
        return d != null && d.isShowing() && "Czy na pewno chcesz zamknąć aplikację?".contentEquals(shadowOf(d).getMessage()) ? d : null;
    }

    private static AlertDialog pressBackForQuestion(MainActivity a) {
        a.onBackPressed();
        idle();
        AlertDialog question = question();
        assertNotNull(question);
        return question;
    }

    @Test
    public void backOnAnElementPageGoesBackToTheList() throws Exception {
        MainActivity a = start(true);
        // Row 0 opens the Hemoglobina page, whose title replaces the list title.
        shadowOf(a.<android.widget.ListView>findViewById(R.id.lvItems)).performItemClick(0);
        idle();
        assertEquals("Hemoglobina (Hb)", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        a.onBackPressed();
        idle();
        assertEquals("Normy i skale", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertNull(question());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backOnTheFirstScreenAsksBeforeClosing() throws Exception {
        MainActivity a = start(true);
        AlertDialog question = pressBackForQuestion(a);
        // No dismisses the question and keeps the app open, so a second Back must show the
        // question again.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(question.isShowing());
        assertFalse(a.isFinishing());

        pressBackForQuestion(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutTheQuestionBackOnTheFirstScreenCloses() throws Exception {
        MainActivity a = start(false);
        a.onBackPressed();
        idle();
        assertNull(question());
        assertTrue(a.isFinishing());
    }

    @Test
    public void quitInTheDrawerFinishes() throws Exception {
        MainActivity a = start(true);
        // The activity finishes straight away, with no question and no idle.
        a.menu.bQuit.performClick();
        assertTrue(a.isFinishing());
    }
}
