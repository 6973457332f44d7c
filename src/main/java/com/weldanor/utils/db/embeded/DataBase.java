/*
 * Keeps one shared handle to the app's embedded SQLite file and replaces that file from the server
 * when a newer one is published. The constructor opens the file at the path that the current app
 * resolves from its context. getInstance reuses the shared instance only while isOpen finds a cfg
 * data_version at or above a floor, and otherwise opens a new one. updateExists compares the local
 * cfg version and refund date with what checkVersionNumber and checkDbVersionNumber fetch.
 * upgradeFile downloads a zip to a temporary file, extracts one entry, copies it over the database
 * path and reopens the shared instance.
 */
package com.weldanor.utils.db.embeded;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.weldanor.utils.AppUtils;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;

import draralia.datamodel.DataSource;

import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

import pl.draralia.standardandscales.R;

public class DataBase {
    /**
     * Shared instance. getInstance replaces it when it is absent or not open, startLoading and
     * upgradeFile set it directly, and DataBaseRunnable clears it before reopening.
     */
    public static DataBase instance;
    /**
     * Null when the app gives no database path or opening failed; executeQueryForString checks it
     * before each query and then returns null.
     */
    public SQLiteDatabase db = null;
    /**
     * Resolved once at construction. upgradeFile reads the database path from it both for the
     * temporary file name and for the copy target.
     */
    public final UpdateUtils.Application app;

    /**
     * Opens or creates the file only when the app's path is non-empty. Any failure is logged with
     * the path and sent to Sentry instead of being thrown, which leaves db null.
     */
    public DataBase(Context context){
        app = UpdateUtils.Application.fromContext(context);
        String path = null;

        try {
            if(app.getDbFilePath(context) != null && app.getDbFilePath(context).path != null && !app.getDbFilePath(context).path.isEmpty()) {
                path = app.getDbFilePath(context).path;

                Log.d("DB_PATH", path);
                // The directory does not exist before the first download, and a failed open
                // would be logged through getInstance, which opens again.
                new File(path).getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
                // With write-ahead logging off, the data stays in the single file at path, which
                // upgradeFile later overwrites.
                db.disableWriteAheadLogging();
            }else
                db = null;
        } catch (Throwable ex) {
            Log.w(DataBase.class.getName(), String.format("Database open error %s", path), ex);
            Map<String, String> params = new HashMap<>();
            params.put("path", path);
            SentryUtils.createBreadcrumb(context, "Błąd bazy danych", "Błąd otwierania bazy danych", params, null);
            Sentry.captureException(ex);
            Sentry.clearBreadcrumbs();
        }
    }

    /**
     * Server answer parsed by checkVersionNumber. versionNumber starts at 0 and refundDate at
     * null, and updateExists later overwrites versionNumber with the result of
     * checkDbVersionNumber.
     */
    public static class VersionInfo{
        public static final VersionInfo instance = new VersionInfo();
        public int versionNumber = 0;
        public String refundDate = null;
    }

    /**
     * Parses the first line of a 200 body as the newest server version. A non-200 status, an
     * unparsable or missing line, or a network error is logged and yields 0, which updateExists
     * then treats as not newer than the local version. A parse failure is caught here and does not
     * reach the caller.
     */
    public static int checkDbVersionNumber(Context context, String url) throws NumberFormatException {
        HttpURLConnection client = null;

        // A URL ending in db= with no value gets a 0 appended, so "...?db=" becomes "...?db=0".
        if(url.endsWith("db="))
            url = url.concat("0");

        Log.d("CHCK_DB_URL", url);

        try{
            int statusCode;

            client = (HttpURLConnection) new URL(url).openConnection();
            client.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            client.setRequestMethod("GET");
            // Only the connect is bounded to 10 seconds; reads keep the connection's default
            // timeout.
            client.setConnectTimeout(10000);
            client.connect();

            statusCode = client.getResponseCode();

            if(statusCode == HttpURLConnection.HTTP_OK){
                try (BufferedReader bufReader = new BufferedReader(new InputStreamReader((client.getInputStream()), StandardCharsets.UTF_8))) {
                    String DbVers = bufReader.readLine();
                    try {
                        return Integer.parseInt(DbVers);
                    } catch (NumberFormatException e) {
                        Log.e("DB_VERSION", context.getString(R.string.badDbVersion), e);
                        Map<String, String> data = new HashMap<>();
                        data.put("url", url);
                        data.put("sVersion", DbVers);
                        SentryUtils.logSentryHttpError(context, e, "Błąd bazy danych", context.getString(R.string.badDbVersion), data);
                    }
                }
            }else
                Log.d("DB_ERROR", statusCode + ": " + client.getResponseMessage());
        }catch (Exception e){
            if(e.getMessage() != null && !e.getMessage().isEmpty())
                Log.d("CHCK_DB_ERROR", e.getMessage());
            else
                e.printStackTrace();

            Map<String, String> data = new HashMap<>();
            data.put("url", url);
            SentryUtils.logSentryHttpError(context, e, "Baza danych", "Błąd przy sprawdzaniu wersji bazy danych", data);
        }finally{
            if(client != null)
                client.disconnect();
        }

        return 0;
    }

    /**
     * Fetches one line of the form version#refund: "42#X" gives versionNumber 42 and refundDate
     * "X". It returns null on a non-200 status or any exception, and a timeout also shows a toast
     * when context is an Activity.
     */
    public static VersionInfo checkVersionNumber(Context context, String url) throws NumberFormatException{
        HttpURLConnection client = null;

        try{
            // The app parameter is added only when the URL has no "app" anywhere, so that text in
            // the host or path also keeps it from being added.
            if(!url.contains("app"))
                url += "&app=" + context.getString(R.string.app);

            Log.d("DB_VERS_URL", url);

            client = (HttpURLConnection) new URL(url).openConnection();
            client.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            client.setRequestMethod("GET");
            client.setConnectTimeout(10000);
            client.connect();

            int statusCode = client.getResponseCode();

            Log.d("DB VERS", client.getResponseCode() + ": " + client.getResponseMessage());

            if(statusCode == HttpURLConnection.HTTP_OK){
                try (BufferedReader bufReader = new BufferedReader(new InputStreamReader((client.getInputStream()), StandardCharsets.UTF_8))) {
                    String v = bufReader.readLine();

                    // An empty body makes readLine return null, so split throws and the outer
                    // catch returns null.
                    String[] vv = v.split("#");

                    // All calls share this one instance, so values from earlier calls remain when
                    // a later body is incomplete. A failed check returns null instead.
                    VersionInfo info = VersionInfo.instance;

                    if(vv.length > 1) {
                        try {
                            // refundDate is assigned after the parse, so a bad number leaves both
                            // fields unchanged.
                            info.versionNumber = Integer.parseInt(vv[0]);
                            info.refundDate = vv[1];
                        } catch (NumberFormatException e){
                            Log.e(DataBase.class.getName(), context.getString(R.string.errorParsingVersionNo), e);
                            SentryUtils.logSentryDefaultError(context, e, "Błąd bazy danych", "Błąd przy sprawdzaniu wersji bazy danych", null);
                        }
                    }

                    return info;
                }
            }else
                return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();

            // Android runs network calls off the main thread, so the toast is posted through
            // runOnUiThread; a non-Activity context gets no toast.
            if(context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, context.getString(R.string.netConnectTimeout), Toast.LENGTH_SHORT).show());
            }

            Map<String, String> data = new HashMap<>();
            data.put("url", url);
            SentryUtils.logSentryHttpError(context, e, "Baza danych", "Błąd przy sprawdzaniu wersji bazy danych", data);
        }catch (Exception e) {
            e.printStackTrace();

            Map<String, String> data = new HashMap<>();
            data.put("url", url);
            SentryUtils.logSentryHttpError(context, e, "Baza danych", "Błąd przy sprawdzaniu wersji bazy danych", data);
        }finally{
            if(client != null)
                client.disconnect();
        }

        return null;
    }

    public static synchronized DataBase getInstance(Context context){
        // A null context leaves instance as it was, possibly null or closed, and only reports the
        // error. The one checked or made is returned, even if another thread drops the field.
        DataBase base = instance;
        // isOpen runs up to two small cfg queries on every call: the table check and the
        // data_version read.
        if(!isOpen(context, base)) {
            if (context != null)
                instance = base = new DataBase(context);
            else{
                Log.e("DB ERROR", "Connection to db closed.");
                SentryUtils.logSentryDefaultError(context, "Zamknięta baza", "Błąd bazy danych", "Nieudane połączenie z bazą danych", null);
            }
        }
        return base;
    }

    /**
     * The runnable that drops the shared instance and opens the database anew after an update.
     */
    public static Runnable update(NavigateActivity activity) {
        return new DataBaseRunnable(activity);
    }

    /**
     * Makes this newly opened database the shared one and drops the loaded lists, so that the next
     * DataSource.getInstance reads them from it.
     */
    public void startLoading() {
        synchronized (DataBase.class) {
            instance = this;
        }
        DataSource.instance = null;
    }

    // data_version is a Unix timestamp; databases older than this one are treated as not open
    public static boolean isOpen(Context context, DataBase base){
        // The checks short-circuit, so getVersion only runs on a non-null, open db. A db without a
        // cfg table reads as version 0 and therefore counts as not open.
        return base != null && base.db != null && base.db.isOpen() && base.getVersion(context) >= 1424426075;
    }

    /**
     * Returns the first column of the first row. It returns an empty string when the db is closed
     * or the query yields no rows, and null when db is null. A result with more than one row and
     * more than one column throws IllegalArgumentException, while several rows of one column, or
     * one row of several columns, return only the first cell. MAX(val) over a missing key yields
     * one row holding NULL, so the method returns null.
     */
    public String executeQueryForString(Object sql){
        if(db != null){
            if(db.isOpen()) {
                Log.d("QUERY", sql.toString());

                try (Cursor cursor = db.rawQuery(sql.toString(), null)) {
                    if((cursor.getCount() <= 1) || (cursor.getColumnCount() <= 1)) {
                        if (cursor.moveToFirst()) {
                            return cursor.getString(0);
                        }
                    }else
                        throw new IllegalArgumentException();
                }
            }
            return "";
        }
        return null;
    }

    @Override
    public void finalize() throws Throwable {
        if(db != null && db.isOpen()) db.close();
        super.finalize();
    }

    /**
     * Largest extra_text value in cfg. It is null when the table or key is missing or the query
     * throws, and a thrown error is sent to Sentry with the query text.
     */
    public String getExtraText(Context context) {
        if(isTableExists("cfg")){
            try{
                return executeQueryForString("SELECT MAX(val) FROM cfg WHERE key='extra_text'");
            }catch(Throwable ex){
                Log.w(DataBase.class.getName(), "Version number error", ex);
                Map<String, String> data = new HashMap<>();
                data.put("SELECT", "SELECT MAX(val) FROM cfg WHERE key='extra_text'");
                SentryUtils.logSentryDefaultError(context, ex,"Błąd bazy danych", "Błąd pobierania tekstu", data);
            }
        }
        return null;
    }

    /**
     * Largest list_date value in cfg, or null when the table or key is missing or the query fails;
     * updateExists substitutes a fixed default string for null.
     */
    public String getRefundDate(Context context){
        if(isTableExists("cfg")){
            try{
                return executeQueryForString("SELECT MAX(val) FROM cfg WHERE key='list_date'");
            }catch(Throwable ex){
                Log.w(DataBase.class.getName(), "Version number error", ex);
                Map<String, String> data = new HashMap<>();
                data.put("SELECT", "SELECT MAX(val) FROM cfg WHERE key='list_date'");
                SentryUtils.logSentryDefaultError(context, ex,"Błąd bazy danych", "Błąd pobierania daty refundacji", data);
            }
        }
        return null;
    }

    /**
     * Parses cfg's data_version as an int. A missing table or key gives 0. A non-numeric value is
     * caught, reported with the raw string, and also gives 0. On a closed db the table check
     * itself gets an empty string and fails to parse, so this reports an error and returns 0.
     */
    public int getVersion(Context context){
        String s = null;

        try{
            if(isTableExists("cfg")) {
                s = executeQueryForString("SELECT MAX(val) FROM cfg WHERE key='data_version'");
                if (s != null)
                    return Integer.parseInt(s);
                else
                    return 0;
            } else
                return 0;
        }catch(Throwable ex){
            Log.w(DataBase.class.getName(), "Version number error", ex);
            Map<String, String> data = new HashMap<>();
            data.put("SELECT", "SELECT MAX(val) FROM cfg WHERE key='data_version'");
            data.put("query", s);
            SentryUtils.logSentryDefaultError(context, ex, "Błąd bazy danych", "Błąd wersji bazy", data);
        }

        return 0;
    }

    public String getVersionDateAsString(Context context){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The version is read as seconds since the epoch. Multiplying by 1000L in long arithmetic
        // matters because any version above about 2,147,483 would overflow as an int product.
        return simpleDateFormat.format(new Date(getVersion(context) * 1000L));
    }

    /**
     * The table name is formatted straight into the SQL. On a closed db the count comes back as an
     * empty string, and the parse throws NumberFormatException to the caller.
     */
    public boolean isTableExists(String table){
        String tableCount = executeQueryForString(String.format("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='%s'", table));
        if(tableCount != null)
            return Integer.parseInt(tableCount) > 0;
        else
            return false;
    }

    /**
     * Returns one of four states: ERROR, CRITICAL, UP_TO_DATE or TO_UPDATE. Only the apps listed
     * in isExtended fetch version#refund info; the others start from a fresh VersionInfo whose
     * refundDate stays null. A differing refund date takes precedence over the version comparison.
     * For example, with local version 100, server version 120 and equal refund dates, the result
     * is TO_UPDATE. A server version of 0 after a failed check gives UP_TO_DATE.
     */
    public final DbFileOperations.UpgradeState updateExists(Context context, DbFileOperations.RequestEntry entry) {
        boolean isExtended = AppUtils.isApp(context, UpdateUtils.Application.DRUG_BASE_POLPHARMA) ||
                             AppUtils.isApp(context, UpdateUtils.Application.DRUG_BASE_DRARALIA) ||
                             AppUtils.isApp(context, UpdateUtils.Application.DRUG_BASE_APTEKARZ) ||
                             AppUtils.isApp(context, UpdateUtils.Application.CENY_LEKOW) ||
                             AppUtils.isApp(context, UpdateUtils.Application.ICD10) ||
                             AppUtils.isCalcMed(context) ||
                             AppUtils.isApp(context, UpdateUtils.Application.INTERACT_APTEKARZ) ||
                             AppUtils.isApp(context, UpdateUtils.Application.INTERACT) ||
                             AppUtils.isApp(context, UpdateUtils.Application.SENIOR) ||
                             AppUtils.isApp(context, UpdateUtils.Application.CIAZA_PLUS) ||
                             AppUtils.isDrugBaseLeaflets(context);
        VersionInfo info;

        try {
            info = isExtended ? checkVersionNumber(context, entry.getUrl(context)) : new VersionInfo();
            // A failed check of an extended app gives null: no refund date to compare with.
            if (info == null)
                return DbFileOperations.UpgradeState.ERROR;

            String url = UpdateUtils.Application.getCheckDbVersionUrl(context)
                                   .concat(String.valueOf(getVersion(context)));

            Log.d("DE_V_URL", url);

            // The number from this second request replaces the one parsed from the version#refund
            // line, so only the refund date is kept from the first request.
            info.versionNumber = checkDbVersionNumber(context, url);
        }catch(Exception e){
            Map<String, String> data = new HashMap<>();
            data.put("url", entry.getUrl(context));
            SentryUtils.logSentryHttpError(context, e, "Błąd aktualizacji", "Błąd sprawdzania obecności aktualizacji", data);
            return DbFileOperations.UpgradeState.ERROR;
        }

        int v = getVersion(context);
        String refund = null;

        // Non-extended apps keep refund null, which skips the CRITICAL branch below for them. For
        // extended apps, a body without # leaves info.refundDate null on the first call, and any
        // non-blank local date then yields CRITICAL.
        if(isExtended) {
            refund = getRefundDate(context);
            if (refund == null)
                refund = "1970-01-01";
        }

        Log.d("DB_VERSION", String.format("Device: %d, serwer: %d", v, info.versionNumber));

        if(isExtended){
            String refundLog = "Device: " + refund;
            refundLog += (info.refundDate != null) && !info.refundDate.isEmpty() ? ", serwer: " + info.refundDate : ", serwer: null";
            Log.d("REFUND", refundLog);
        }

        if(StringUtils.isNotBlank(refund) && !Objects.equals(info.refundDate, refund))
            return DbFileOperations.UpgradeState.CRITICAL;
        else if(info.versionNumber <= v)
            return DbFileOperations.UpgradeState.UP_TO_DATE;

        return DbFileOperations.UpgradeState.TO_UPDATE;
    }

    /**
     * Works in two phases. First the HTTP body is streamed into tmp_<filename>.binary under a
     * weldanor folder, reporting 0 to 80 percent. Then the zip is read and one entry is extracted
     * beside it, reporting 80 to 100, before the result is copied to the database path and the
     * shared instance is reopened. A non-200 status leaves data null and ends in IOException;
     * network and file errors propagate to the caller.
     */
    public final void upgradeFile(Context context, String url, UpdateService.Callback<Integer> progressCallback) throws IOException {
        HttpURLConnection client = null;
        DbFileOperations.DbPath dbPath = app.getDbFilePath(context);
        DbFileOperations.TmpFileData data = null;
        int statusCode;
        FileOutputStream fos = null;

        Log.d("DB_PATH", dbPath.path);

        try {
            if(!url.contains("app=")){
                url += "&app=" + context.getString(R.string.app);
            }

            Log.d("URL_DB", url);

            client = (HttpURLConnection) new URL(url).openConnection();
            client.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            client.setRequestMethod("GET");
            client.connect();

            statusCode = client.getResponseCode();

            if(statusCode == HttpURLConnection.HTTP_OK){
                try (InputStream is = client.getInputStream()) {
                    int max = 0;
                    String fileLength = client.getHeaderField("FileLength");
                    if((fileLength != null) && !fileLength.isEmpty())
                        max = Integer.parseInt(fileLength);

                    String catItem = "weldanor";
                    // Falls back from the internal files dir to the external downloads dir, then
                    // to the data directory. If none is available, the empty string leaves
                    // "/weldanor".
                    String dirPath = ((context.getFilesDir() != null) ? context.getFilesDir().getAbsolutePath() :
                            ((context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() :
                                    (Environment.getDataDirectory() != null ? Environment.getDataDirectory().getAbsolutePath() : ""))) + "/" + catItem;

                    String tmpPath = dirPath.concat("/tmp_").concat(dbPath.filename).concat(".binary");
                    File tmpFile = new File(tmpPath);

                    File catFile = new File(dirPath);
                    // File.delete fails on a non-empty directory, so a folder still holding an
                    // older temporary file is kept, and mkdirs then reports false.
                    Log.v("DELETED", String.valueOf(catFile.delete()));
                    Log.v("CREATED CATALOG", String.valueOf(catFile.mkdirs()));

                    if(!tmpFile.getParentFile().exists())
                        tmpFile.getParentFile().mkdirs();

                    Log.v("CREATED FILE", String.valueOf(tmpFile.createNewFile()));

                    // Opening with append set to false truncates any earlier temporary file of the
                    // same name.
                    fos = new FileOutputStream(tmpFile, false);

                    byte[] buffer = new byte[1024];
                    int i = 0, len, done = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        done += len;
                        // Progress is reported only on every 32nd 1 KB read, starting with the
                        // first, and only when the FileLength header gave the size.
                        if (i++ % 32 == 0 && max > 0) {
                            // The percent is scaled by 1/1.25 into the 0 to 80 range. For example,
                            // 512000 of 1024000 bytes gives 50 and reports 40.
                            Integer percent = (int) ((double) done / max * 100.0);
                            if (progressCallback != null) {
                                progressCallback.callback((int) (percent / 1.25));
                            }
                        }
                    }

                    data = new DbFileOperations.TmpFileData(dirPath, tmpFile.getName());
                }
            }
        }finally{
            if(client != null)
                client.disconnect();

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                }catch(IOException ioe){
                    Log.e("ERROR", "ERRRO", ioe);
                    SentryUtils.logSentryDefaultError(context, ioe, "Błąd bazy danych", "B\u0139\u201a\u00c4\u2026d  zamykania strumieni", null);
                }
            }
        }

        if(data != null){
            String dir = data.dirPath;
            String fileName = data.fileName + "_extracted";

            File zipFile = new File(data.getFilePath());
            // Closing the ZipInputStream also closes this stream.
            FileInputStream fis = new FileInputStream(zipFile);
            File unzipedFile = new File(dir.concat("/").concat(fileName).replace("//", "/"));

            try (ZipInputStream stream = new ZipInputStream(fis);
                 FileOutputStream fileOutputStream = new FileOutputStream(unzipedFile)) {
                double done = 0;
                int len, i = 0;
                ZipEntry entry;

                while((entry = stream.getNextEntry()) != null) {
                    String entryName = entry.getName();
                    // Only the first entry whose name starts with weldanor_ is written, and the
                    // break skips all later entries. With no such entry the output file stays
                    // empty.
                    if(StringUtils.startsWith(entryName, "weldanor_")) {
                        double max = entry.getSize();
                        byte[] buffer = new byte[1024];
                        while ((len = stream.read(buffer)) != -1) {
                            done += len;
                            // Reported on every 512th read as 80 plus a fifth of the entry's
                            // percent, so half the entry read reports 90.
                            if (i++ % 512 == 0) {
                                Integer percent = (int) (100 * done / max);
                                if (progressCallback != null) {
                                    progressCallback.callback(80 + percent / 5);
                                }
                            }

                            fileOutputStream.write(buffer, 0, len);
                        }
                        stream.closeEntry();
                        break;
                    }else
                        stream.closeEntry();
                }
            }
            String unzipedPath = dir.concat("/").concat(fileName).replace("//", "/");

            Log.d("UNPACKED_DB", unzipedPath);

            String to = app.getDbFilePath(context).path;
            Log.d("UNPACK_DIR", to);

            String toDir = to.substring(0, to.lastIndexOf("/"));

            File dbFile = new File(to),
                directories = new File(toDir);

            // The old file is deleted so the copy starts fresh. The previous instance is not
            // closed here; it is only dropped from the shared field below.
            if(dbFile.exists())
                dbFile.delete();

            if(!directories.exists())
                directories.mkdirs();

            dbFile = new File(to);

            Log.d("CREATED", String.valueOf(dbFile.createNewFile()));

            try (InputStream in = new FileInputStream(unzipedPath);
                 OutputStream out = new FileOutputStream(dbFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            // Reopened under the same lock that getInstance takes, so a concurrent getInstance
            // waits and then sees the new file.
            synchronized (DataBase.class){
                instance = null;
                instance = new DataBase(context);
            }

            // Each getInstance call checks isOpen again and can open another instance if the new
            // file's version is below the floor.
            Log.d("DB_UPDATED", getInstance(context).getVersion(context) + " " + getInstance(context).getRefundDate(context));
            if (progressCallback != null) {
                progressCallback.callback(100);
            }
        }else {
            // The server answered the download with an error status: the update failed.
            Log.d("FILE_NOT_EXISTS", context.getString(R.string.DbFileNotExists));
            throw new IOException(context.getString(R.string.DbFileNotExists));
        }
    }
}
