/*
 * Runs a Python stub server as a separate process for the whole class and checks the form for
 * reporting a missing element, opened from the main toolbar's noDrugButt item. The stub gets 0 as
 * its port and a temporary file, prints the port it listens on as its first line, and writes each
 * request it takes as one JSON line to the file. Before each test the file is emptied, the
 * SEND_NO_ITEM_URL preference is pointed at the stub and the form is opened; it lives under the
 * fragment tag "SECOND". Tests fill in the name and e-mail, click send and read the recorded lines
 * to see what was sent.
 */
package pl.draralia.standardandscales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.weldanor.libsendnoitem.SendNoItemFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

/** Reporting a missing norm or scale through the list's menu, against stubs/request_server.py. */
public class SendNoItemTest extends AppTestBase {
    private static Process requests;
    private static File received;
    private static int port;
    private MainActivity activity;

    @BeforeClass
    public static void startRequestServer() throws Exception {
        received = File.createTempFile("requests", ".jsonl");
        // Only stderr is discarded; stdout stays readable, since the port is taken from it.
        requests = new ProcessBuilder("python3", "stubs/request_server.py", "0", received.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the stub prints its first line, "PORT <n>", and parses the number after the
        // prefix, e.g. "PORT 41235" gives 41235.
        String line = new BufferedReader(new InputStreamReader(requests.getInputStream())).readLine();
        port = Integer.parseInt(line.substring("PORT ".length()));
    }

    @AfterClass
    public static void stopRequestServer() {
        requests.destroy();
        received.delete();
    }

    @Before
    public void openForm() throws Exception {
        // Empties the file so each test sees only the requests it made itself.
        Files.write(received.toPath(), new byte[0]);
        pointAt("/drwidget/mobile_request.php");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // performIdentifierAction returns true only if the toolbar menu handled the item that
        // opens the form.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.noDrugButt, 0));
        idle();
        assertNotNull(form());
    }

    private void pointAt(String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SEND_NO_ITEM_URL", "http://127.0.0.1:" + port + path).commit();
    }

    private SendNoItemFragment form() {
        // Null once the form has been closed, which is how the tests check whether it is still
        // shown.
        return (SendNoItemFragment) activity.getSupportFragmentManager().findFragmentByTag("SECOND");
    }

    private void submit(String name, String email) {
        ((EditText) activity.findViewById(R.id.newDrugName)).setText(name);
        ((EditText) activity.findViewById(R.id.newDrugEmail)).setText(email);
        activity.findViewById(R.id.newDrugButton).performClick();
        idle();
    }

    /**
     * Wraps the checked IOException so the method can be called inside await conditions and
     * assertions.
     */
    private List<String> sent() {
        try {
            return Files.readAllLines(received.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void validReportReachesServerAndShowsThanks() throws Exception {
        submit("Skala Bartel", "jan.kowalski@example.com");
        await(() -> ShadowDialog.getLatestDialog() != null);

        // Exactly one request reached the stub, with the app's fixed fields, the typed name and
        // e-mail and a send date in "yyyy-MM-dd HH:mm" form without seconds.
        assertEquals(1, sent().size());
        JSONObject json = new JSONObject(sent().get(0));
        assertEquals("Android", json.getString("system_kind"));
        assertEquals(16, json.getInt("app_kind"));
        assertEquals("Skala Bartel", json.getString("request"));
        assertEquals("norm_or_scale", json.getString("request_type"));
        assertTrue(json.getString("send_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("jan.kowalski@example.com", json.getString("email"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dataWasSended),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the thanks dialog, the form is gone.
        assertNull(form());
    }

    @Test
    public void emptyNameOrBadEmailSendsNothing() throws Exception {
        // An empty name is refused with the writeNoDrugName toast, and a name with a malformed
        // e-mail with the validEmail toast.
        submit("", "");
        assertEquals(context.getString(R.string.writeNoDrugName), ShadowToast.getTextOfLatestToast());
        submit("Skala Bartel", "jan@example");
        assertEquals(context.getString(R.string.validEmail), ShadowToast.getTextOfLatestToast());

        // A valid report after them is the only one the server gets; without an e-mail, no email key.
        submit("Skala Bartel", "");
        // Waits for the first recorded line; exactly one then shows that the two refused submits
        // sent nothing.
        await(() -> !sent().isEmpty());
        assertEquals(1, sent().size());
        assertFalse(new JSONObject(sent().get(0)).has("email"));
    }

    @Test
    public void refusedRequestShowsErrorAndStaysOnForm() throws Exception {
        // The stub refuses this path, so the app must show the error toast, open no dialog, keep
        // the form and record nothing.
        pointAt("/drwidget/no_such.php");
        submit("Skala Bartel", "");
        String error = context.getString(R.string.unexpectedError);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(form());
        assertTrue(sent().isEmpty());
    }
}
