/*
 * Reads banner adverts from an embedded SQLite database, reached through the `DataBase` singleton,
 * and turns Base64-encoded images into `Banner` objects. `loadSmallAdverts` clears the shared
 * static `images` list and fills it with three queries per key: images with a URL and no `gb` row,
 * images with a `gb` gid, and images with neither. Each big-advert method runs one such query and
 * builds a single `Banner` from a random row via `createBannerFromCursor`; `getRandomBanner` then
 * picks among the three candidates. Every query goes through `execute`, which returns an
 * `EmptyCursor` when the database is closed or the query throws, and reports the error to Sentry.
 */
package com.weldanor.utils.db.embeded;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.weldanor.utils.EnumUnboxingUtility;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.SqlUtils;
import com.weldanor.utils.db.EmptyCursor;
import com.weldanor.utils.db.model.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public abstract class DB {
    /**
     * One shared generator serves both the random cursor row and the random choice among banner
     * kinds.
     */
    public final static Random random = new Random();
    public DataBase db;
    public WeakReference<Context> contextWeak;
    /**
     * Static, so shared by every caller. The `createAdverts*` methods only append to it, and
     * `loadSmallAdverts` is what clears it first.
     */
    public static ArrayList<Banner> images = new ArrayList<>();
    public static DB instance = null;

    public DB(Context context) {
        contextWeak = new WeakReference<>(context);
        db = DataBase.getInstance(context);
    }

    /**
     * Lazily creates a single anonymous subclass on first use without synchronisation. Contexts
     * passed to later calls are ignored, so the first context is the one stored in `contextWeak`.
     */
    public static DB getInstance(Context context) {
        if (instance == null)
            instance = new DB(context) {
            };
        return instance;
    }

    /**
     * Checks this instance's `db` and then the `DataBase` returned for the given context. The
     * query runs on the latter. Any `Throwable` from `rawQuery` is logged with the query text, so
     * callers get a cursor object rather than an exception. `query` is an `Object` and only its
     * `toString()` is used.
     */
    public Cursor execute(Context context, Object query) {
        if (db == null || db.db == null || !db.db.isOpen())
            return EmptyCursor.instance();
        DataBase dataBase = DataBase.getInstance(context);
        if (dataBase.db == null || !dataBase.db.isOpen())
            return EmptyCursor.instance();
        try {
            return dataBase.db.rawQuery(query.toString(), null);
        } catch (Throwable throwable) {
            Log.e(DB.class.getName(), "Błąd zapytania", throwable);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("query", query.toString());
            SentryUtils.logSentryDefaultError(context, throwable, "Błąd bazy danych",
                    "Błąd zapytania", extras);
            return EmptyCursor.instance();
        }
    }

    /**
     * The two LEFT JOINs keep every `o` row, and the `url is null and gid is null` filter leaves
     * only images that have neither a link nor a `gb` entry.
     */
    public final void createAdvertsWithOnlyImage(Context context, String xkey) {
        String query = String.format("SELECT o.xvalue FROM o " +
                "LEFT JOIN o_url on (o.id=o_url.oid) " +
                "LEFT JOIN gb on (o.id=gb.oid) " +
                "WHERE xkey='%s' and url is null and gid is null", xkey);
        Log.d("ADVERT_URL", query);
        // Only table `o` is checked. If `o_url` or `gb` is missing, the query error goes through
        // `execute`'s error path instead.
        if (!SqlUtils.isTableExists(db, "o"))
            return;
        try (Cursor cursor = execute(context, query)) {
            // On an empty cursor `moveToFirst` leaves `isAfterLast` true, so the loop body does
            // not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String photo = cursor.getString(0);
                try {
                    // Invalid Base64 throws `IllegalArgumentException`, which the outer catch
                    // handles, so the remaining rows are skipped. Undecodable image bytes make
                    // `decodeByteArray` return null, which is stored in the `Banner` as is.
                    byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    images.add(new Banner(decodedByte));
                } catch (SQLiteBlobTooBigException ex) {
                    ex.printStackTrace();
                    SentryUtils.logSentryDefaultError(context, ex, "Reklamy",
                            "Błąd tworzenia reklamy z samym obrazkiem - błąd dekodowania obrazka",
                            new HashMap<>());
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ADVERT_ERROR", "loadAdvertsWithOnlyImage ", e);

            HashMap<String, String> extras = new HashMap<>();
            extras.put("select", query);
            extras.put("xkeyType", xkey);
            SentryUtils.logSentryDefaultError(context, e, "Reklamy",
                    "Błąd tworzenia reklamy z samym obrazkiem", extras);


        }
    }


    /**
     * The inner join yields one row per `gb` link. An image with both a gid and a URL is added
     * here only, because the URL query excludes `gb` ids. A decoding error stops the rest of the
     * loop.
     */
    public final void createAdvertsWithGid(Context context, String xkey) {
        String query = String.format("SELECT gb.gid, o.xvalue FROM o, gb WHERE o.id=gb.oid AND xkey='%s'", xkey);
        Log.d("ADVERT_URL_WITH_GID", query);
        if (!SqlUtils.isTableExists(db, "o"))
            return;
        try (Cursor cursor = execute(context, query)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int gid = cursor.getInt(0);
                String photo = cursor.getString(1);
                byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                images.add(new Banner(gid, decodedByte));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ADVERT_ERROR", "loadAdvertsWithGid", e);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("select", query);
            extras.put("xkeyType", xkey);
            SentryUtils.logSentryDefaultError(context, e, "Reklamy",
                    "Błąd tworzenia reklamy z gidem", extras);
        }
    }

    public final void createAdvertsWithUrl(Context context, String xkey) {
        // The URL query names `o_url` directly, so its existence is checked in `sqlite_master`
        // first; without that table nothing is added.
        String select = "SELECT name FROM sqlite_master WHERE type='table' AND name='o_url'";
        Log.d("URL_TABLE", select);
        try (Cursor res = execute(context, select)) {
            if (res.getCount() > 0) {
                res.close();
                String query = String.format("SELECT o.xvalue, o_url.url FROM o_url, o WHERE o.id=o_url.oid AND o_url.oid NOT IN (SELECT oid FROM gb) AND xkey = '%s'", xkey);
                Log.d("ADVERT_WITH_URL", query);
                try (Cursor cursor = execute(context, query)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String photo = cursor.getString(0);
                        String url = cursor.getString(1);
                        byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        // -1 stands for "no gid" in these banners, matching the default in
                        // `createBannerFromCursor`.
                        images.add(new Banner(-1, decodedByte, url));

                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("ADVERT_ERROR", "loadAdvertsWithUrl", e);
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("select", query);
                    extras.put("xkey", xkey);

                    SentryUtils.logSentryDefaultError(context, e, "Reklamy",
                            "Błąd wczytywania reklamy z urlem", extras);
                }
            }
        }
    }

    /**
     * Reads the first row of `cfg` for key `show_admod`. A missing table or row leaves `""`, which
     * yields false. After trimming and lowercasing, `" TRUE"` or `"1"` yield true.
     */
    public final boolean shouldShowAdMob(Context context) {
        String result = "";
        String query = "select val from cfg where key='show_admod'";
        Log.d("AD MOB", query);
        if (db.isTableExists("cfg")) {
            try (Cursor cursor = execute(context, query)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    result = cursor.getString(0);
                    Log.d("SHOULD_SHOW_ADMOB", result);
                }
            }
        }
        return result.trim().toLowerCase().equals("true") || result.trim().toLowerCase().equals("1");
    }

    /**
     * The three loaders run in the same order for every key, so `images` ends up holding URL
     * banners first, then gid banners, then image-only banners. Only the key string differs,
     * chosen by the ordinal of the stored user type.
     */
    public final void loadSmallAdverts(Context c) {
        images.clear();
        int userType = SharedPreferencesUtils.getUserType(c);
        Log.d("USER_TYPE_NAME", EnumUnboxingUtility.userTypeName(userType));
        switch (EnumUnboxingUtility.ordinal(userType)) {
            case 1:
                createAdvertsWithUrl(c, "doctor_banner");
                createAdvertsWithGid(c, "doctor_banner");
                createAdvertsWithOnlyImage(c, "doctor_banner");
                break;
            case 2:
                createAdvertsWithUrl(c, "patient_banner");
                createAdvertsWithGid(c, "patient_banner");
                createAdvertsWithOnlyImage(c, "patient_banner");
                break;
            default:
                createAdvertsWithUrl(c, "banner");
                createAdvertsWithGid(c, "banner");
                createAdvertsWithOnlyImage(c, "banner");
                break;
        }
    }

    /**
     * Columns: 0 is the URL, 1 is `xvalue`. For a GIF, `xvalue` is kept as HTML text (`htmlColumn`
     * 1) and no bitmap is built; otherwise it is decoded as a bitmap (`bitmapColumn` 1).
     */
    public final Banner createBigAdvertWithUrl(Context context, String xkey, boolean isGif) {
        String query = String.format("SELECT o_url.url, o.xvalue FROM o, o_url " +
                "WHERE o.id=o_url.oid AND xkey='%s'", xkey);
        Log.d("BIG_ADVERT_WITH_URL", query);


        try (Cursor cursor = execute(context, query)) {
            // `createBannerFromCursor` closes the cursor in its `finally` block before the
            // try-with-resources closes it again here.
            if (cursor.getCount() > 0) {
                if (isGif)
                    return createBannerFromCursor(cursor, -1, 0, -1, 1, isGif);
                else
                    return createBannerFromCursor(cursor, 1, 0, -1, -1, isGif);

            }
        } catch (Exception t) {
            // Any failure inside the block, not only an oversized image, is logged here, and the
            // method returns null.
            Log.d("ADVERT_ERROR", "Duża reklama jest za duża!!! Nie wyświetlę jej!");
            t.printStackTrace();
            HashMap<String, String> extras = new HashMap<>();
            extras.put("zapytanie", query);
            SentryUtils.logSentryDefaultError(context, t, "Błąd bazy danych",
                    "Za duża reklama", extras);
        }
        return null;
    }

    /**
     * Columns: 0 is the gid, 1 is `xvalue`, mapped to HTML for a GIF and to a bitmap otherwise.
     * The URL is not read, so it stays `""`.
     */
    public final Banner createBigAdvertWithGid(Context context, String xkey, boolean isGif) {
        String query = String.format("SELECT gb.gid, o.xvalue FROM o, gb " +
                "WHERE o.id=gb.oid AND xkey='%s'", xkey);
        Log.d("BIG_ADVERT_WITH_GID", query);
        try (Cursor cursor = execute(context, query)) {
            if (cursor.getCount() > 0) {
                if (isGif)
                    return createBannerFromCursor(cursor, -1, -1, 0, 1, isGif);
                else
                    return createBannerFromCursor(cursor, 1, -1, 0, -1, isGif);
            }
        } catch (Exception t) {
            Log.d("ADVERT_ERROR", "Duża reklama jest za duża!!! Nie wyświetlę jej!");
            t.printStackTrace();
            HashMap<String, String> extras = new HashMap<>();
            extras.put("zapytanie", query);

            SentryUtils.logSentryDefaultError(context, t, "Błąd bazy danych",
                    "Za duża reklama", extras);
        }
        return null;
    }

    /**
     * Columns: 0 is `xvalue`, 1 is `o.id`, which is not passed on. For a GIF, column 0 is read as
     * HTML, and the bitmap is skipped because of `isGif`, even though `bitmapColumn` is 0.
     */
    public final Banner createBigAdvertWithOnlyImage(Context context, String xkey, boolean isGif) {
        String query = String.format("SELECT o.xvalue, o.id FROM o " +
                "LEFT JOIN o_url on (o.id=o_url.oid) " +
                "LEFT JOIN gb on (o.id=gb.oid) " +
                "WHERE xkey='%s' and url is null and gid is null", xkey);
        Log.d("BIG_ADVERT", query);
        try (Cursor cursor = execute(context, query)) {
            if (cursor.getCount() > 0) {

                if (isGif)
                    return createBannerFromCursor(cursor, 0, -1, -1, 0, isGif);
                else
                    return createBannerFromCursor(cursor, 0, -1, -1, -1, isGif);
            }
        } catch (Exception t) {
            Log.d("ADVERT_ERROR", "Duża reklama jest za duża!!! Nie wyświetlę jej!");
            t.printStackTrace();
            HashMap<String, String> extras = new HashMap<>();
            extras.put("zapytanie", query);
            SentryUtils.logSentryDefaultError(context, t, "Błąd bazy danych",
                    "Za duża reklama", extras);
        }
        return null;
    }

    // Builds a banner from a random row of the cursor; a column index of -1 means the value is not read
    public final Banner createBannerFromCursor(Cursor cursor, int bitmapColumn, int urlColumn, int gidColumn, int htmlColumn, boolean isGif) {
        String ourl = "", gifHtml = "";
        try {
            int count = cursor.getCount();
            if (count <= 0)
                return null;
            // `nextInt(count)` picks any row with equal chance, e.g. count 3 gives position 0, 1
            // or 2.
            cursor.moveToPosition(random.nextInt(count));
            Bitmap bitmap = null;
            // Only the bitmap column is bounds-checked against `getColumnCount`. A bad URL, gid or
            // HTML index throws instead, which ends in the catch and a null result.
            if (!isGif && bitmapColumn != -1 && bitmapColumn < cursor.getColumnCount()) {
                byte[] decodedString = Base64.decode(cursor.getString(bitmapColumn), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
            if (urlColumn != -1)
                ourl = cursor.getString(urlColumn);
            int gid = -1;
            if (gidColumn != -1)
                gid = cursor.getInt(gidColumn);
            if (htmlColumn != -1)
                gifHtml = cursor.getString(htmlColumn);
            return createBanner(bitmap, ourl, gid, gifHtml, isGif);
        } catch (Exception e) {
            Log.e("ADVERT_ERROR", "Blad pobierania duzej reklamy", e);

            HashMap<String, String> extras = new HashMap<>();
            extras.put("url", ourl);
            extras.put("isGif", String.valueOf(isGif));
            extras.put("bitmapColumn", String.valueOf(bitmapColumn));
            extras.put("urlColumn", String.valueOf(urlColumn));
            extras.put("gidColumn", String.valueOf(gidColumn));
            extras.put("htmlColumn", String.valueOf(htmlColumn));

            SentryUtils.logSentryDefaultError(contextWeak.get(), e, "Reklamy",
                    "Błąd pobierania dużej reklamy", extras);
            return null;
        } finally {
            // The cursor is closed whether a banner is built or not, so callers cannot reuse it
            // afterwards.
            cursor.close();
        }
    }

    /**
     * If two of the three candidates are null, the third is returned without drawing, which gives
     * null when all three are null. Otherwise the loop draws 0–2 until it hits a non-null
     * candidate; with `urlBanner` null, draws of 1 are retried, so each remaining banner wins with
     * chance 1/2.
     */
    public final Banner getRandomBanner(Banner onlyImageBanner, Banner urlBanner, Banner gidBanner, String message) {
        Banner result;
        if (onlyImageBanner == null && urlBanner == null) {
            Log.d("BIG_ADVERT", message);
            result = gidBanner;
        } else if (onlyImageBanner == null && gidBanner == null) {
            Log.d("BIG_ADVERT", String.format("ourl %s", urlBanner.ourl));
            result = urlBanner;
        } else if (urlBanner == null && gidBanner == null) {
            Log.d("BIG_ADVERT", String.format("gid %d", onlyImageBanner.gid));
            result = onlyImageBanner;
        } else
            do {
                int rand = random.nextInt(3);
                if (rand == 0 && onlyImageBanner != null) {
                    Log.d("BIG_ADVERT", String.format("gid %d", onlyImageBanner.gid));
                    result = onlyImageBanner;
                    break;
                }
                if (rand == 1 && urlBanner != null) {
                    Log.d("BIG_ADVERT", String.format("ourl %s", urlBanner.ourl));
                    result = urlBanner;
                    break;
                }
                if (rand == 2 && gidBanner != null) {
                    Log.d("BIG_ADVERT", message);
                    result = gidBanner;
                    break;
                }
            } while (true);
        return result;
    }

    /**
     * Copies the arguments into a new `Banner`. Values that were not read arrive as `""` for the
     * URL and HTML and -1 for the gid.
     */
    public final Banner createBanner(Bitmap banner, String ourl, int gid, String gifHtml, boolean isGif) {
        Banner result = new Banner();
        result.gid = gid;
        result.banner = banner;
        result.ourl = ourl;
        result.gif = isGif;
        result.gifHtml = gifHtml;
        return result;
    }
}
