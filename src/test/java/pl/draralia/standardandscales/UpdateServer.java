/*
 * Starts a Python update server as a child process and reads the server's port from the first line
 * it prints. pointAppHere then writes that port into the app's test-server settings.
 * installDatabase downloads the zipped database from the server into the file the app uses. close
 * stops the process, so the class fits try-with-resources.
 */
package pl.draralia.standardandscales;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.db.embeded.DataBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import draralia.datamodel.DataSource;

/** Test helper: runs stubs/update_server.py on a free loopback port and points the app at it. */
public class UpdateServer implements AutoCloseable {
    public final Process process;
    public final int port;

    public UpdateServer(boolean newerData) throws IOException {
        // Port argument 0 leaves the choice of port to the server, which reports the port it got.
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/update_server.py", "0");
        if (newerData) pb.command().add("--update");
        // Discarding stderr means an unread error pipe cannot fill up and stall the server, but
        // its messages are lost.
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        process = pb.start();
        // Blocks until the server's first line, e.g. "PORT 54321", which gives port 54321. If the
        // process ends first, line is null and the constructor throws.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        port = Integer.parseInt(line.substring("PORT ".length()));
    }

    /** The app's own setting for its test server (TEST_DB) now leads here. */
    public void pointAppHere(Context context) {
        // commit() writes synchronously, so the settings are in place before this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("TEST_DB", true)
                .putString("TEST_SERVER", "http://127.0.0.1:" + port + "/dev/")
                .commit();
    }

    /** Puts the server's database where the app keeps it, as a finished first download would. */
    public void installDatabase(Context context) throws IOException {
        // Runs first so the app's server settings lead here before getCheckPhp builds the URL
        // below.
        pointAppHere(context);
        File target = new File(UpdateUtils.Application.STANDARD_AND_SCALES.getDbFilePath(context).path);
        // Files.copy fails if the parent folder is missing, so the folders are created first.
        target.getParentFile().mkdirs();
        URL url = new URL(UpdateUtils.Application.getCheckPhp(context) + "?a=get&app=normy");
        try (InputStream in = url.openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            // Every entry whose name starts with "weldanor_" is copied over the same target, so
            // the last such entry wins. Files.copy reads only up to the end of the current entry.
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
                if (e.getName().startsWith("weldanor_"))
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Clearing the cached instances keeps any earlier database object from staying in use.
        DataBase.instance = null;
        DataSource.instance = null;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
