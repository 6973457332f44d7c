package com.weldanor.utils.db.embeded;

import android.content.Context;
import android.net.Uri;

import com.weldanor.utils.db.UpdateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Where an app's database file lives and how the update server is asked about it.
 */
public class DbFileOperations {

    /**
     * TO_UPDATE is an update to offer, CRITICAL a critical one.
     */
    public enum UpgradeState {
        UP_TO_DATE, TO_UPDATE, ERROR, CRITICAL
    }

    /**
     * path is the database file, filename its last part. A path without a file name is empty, so
     * no database is opened for it.
     */
    public static class DbPath {
        public final String path;
        public final String filename;

        public DbPath(String dir, String name) {
            this.filename = name;
            this.path = name.isEmpty() ? "" : new File(dir, name).getPath();
        }

        /**
         * The app's own database directory, the file named after the app's link folder.
         */
        public DbPath(Context context) {
            this.filename = UpdateUtils.Application.fromContext(context).appForLinks;
            this.path = context != null ? context.getDatabasePath(filename).getPath() : "";
        }
    }

    /**
     * One request to the update server: its parameters on the given address, or on check.php
     * when the address is null.
     */
    public static class RequestEntry {
        public final String url;
        public final HashMap<String, String> parameters;

        public RequestEntry(String url, HashMap<String, String> parameters) {
            this.url = url;
            this.parameters = parameters;
        }

        /**
         * The parameters go in key order, so "a" comes first and every later one, db included,
         * follows an "&".
         */
        public String getUrl(Context context) {
            StringBuilder result = new StringBuilder(url != null ? url : UpdateUtils.Application.getCheckPhp(context));
            char separator = '?';
            for (Map.Entry<String, String> parameter : new TreeMap<>(parameters).entrySet()) {
                result.append(separator).append(parameter.getKey()).append('=').append(Uri.encode(parameter.getValue()));
                separator = '&';
            }
            return result.toString();
        }
    }

    /**
     * check asks whether a newer database exists, update downloads it.
     */
    public static class UpdateData {
        public RequestEntry check;
        public RequestEntry update;
    }

    /**
     * The downloaded archive before it is unpacked.
     */
    public static class TmpFileData {
        public final String dirPath;
        public final String fileName;

        public TmpFileData(String dirPath, String fileName) {
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public String getFilePath() {
            return new File(dirPath, fileName).getPath();
        }
    }
}
