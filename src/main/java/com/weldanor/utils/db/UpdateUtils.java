/*
 * Maps each known Android package name to a fixed description of its local database location, its
 * update flags and its update-server request parameters, and builds the check URL for the running
 * app. A caller first resolves its Application with fromContext, which compares the context's
 * package name with each constant's packagePath, then asks that constant for getDbFilePath,
 * getUpdateServerData or the cached flag fields. Most getDbFilePath bodies build on
 * getAbsolutePathForDb, and every non-null getUpdateServerData starts from a copy of the shared
 * static params map, so a change to params changes the defaults of all those requests. The flag
 * fields are filled once, in the enum constructors, from each constant's getOptions map.
 * getCheckPhp picks a server from shared preferences or from the app series.
 */
package com.weldanor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.weldanor.utils.AppSeries;
import com.weldanor.utils.db.embeded.DbFileOperations;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members: the storage-root helper and the nested Application enum, whose static
 * app field is the only shared mutable state besides params and UNKNOWN's packagePath.
 */
public class UpdateUtils
{
	/**
	 * Picks the base directory for the database paths built in Application. It tries the internal
	 * files dir first, then the external Downloads dir, then the system data directory, and
	 * returns an empty string when all three are null. A null context skips the first two steps
	 * and falls through to the data directory. Each getter is called once to test and again to
	 * read, so the returned path comes from the second call. With an empty result,
	 * DRUG_BASE_LEAFLETS ends up with the bare path "/ulotki".
	 */
	public static String getAbsolutePathForDb(Context context)
	{
		// context is tested in each of the first two conditions, so a null context never reaches
		// getFilesDir or getExternalFilesDir.
		if ((context) != null && (context.getFilesDir()) != null)

			return context.getFilesDir().getAbsolutePath();

		else if ((context) != null && (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) != null) {
			// Used only when the internal files dir is null; getExternalFilesDir can return null
			// when shared storage is not available, which is why its result is also tested first.
			return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		}
		else if ((Environment.getDataDirectory()) != null) {
			// Also reached with a null context, since Environment.getDataDirectory is static and
			// needs no context.
			return Environment.getDataDirectory().getAbsolutePath();
		}
		else {
			// Callers concatenate onto this value, so with this empty fallback a suffix such as
			// "/icd10" becomes the whole path.
			return "";
		}
	}
	/**
	 * One constant per supported app package, each overriding the three abstract methods. The
	 * constructors call getOptions before any field is set, so every getOptions body must work on
	 * a half-built instance and must not read instance fields. The optional third constructor
	 * argument becomes appForLinks, which is sent as the app request parameter and put into
	 * getCheckDbVersionUrl. The optional fourth becomes navigationColumnCount, which is 3 when
	 * omitted.
	 */
	public enum Application
	{
		/**
		 * Three constructor arguments, so navigationColumnCount stays at the default 3 and
		 * appForLinks is "DrugCompare".
		 */
		DRUG_COMPARE("com.draralia.drugcompare", AppSeries.OTHER_WELDANOR, "DrugCompare") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Unlike the other constants with a database, this one passes the context itself
				// to the single-argument DbPath constructor instead of building a directory from
				// getAbsolutePathForDb, so its directory and name come from DbPath's own handling
				// of the context.
				return new DbFileOperations.DbPath(context);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				// A new map is built on every call. The three- and four-argument constructors call
				// getOptions eight times and the two-argument one nine, and each call gets a fresh
				// map, so a caller that edits a returned map does not change the cached boolean
				// fields.
				HashMap<String, Boolean> result = new HashMap<>();
				// These are the four keys the constructor reads. A missing key leaves
				// criticalUpdate, quietUpdate and hasRefund false but hasDb true, so dropping
				// HAS_DB from a map like this one would not turn the database off.
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				// Copying keeps the shared static defaults untouched; a put into
				// Application.params itself would change the requests of every constant from then
				// on.
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				// String.valueOf accepts any version object, including null, which becomes the
				// text "null"; an Integer 42 becomes "42".
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				// params already holds version and kind with these same values, so these two puts
				// leave those entries as they were.
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				// The first RequestEntry argument is null in every request built in this file;
				// only the parameter map differs between check and update.
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				// The second copy keeps the put of a below from reaching the map already handed to
				// check, so check keeps "info_refund".
				parameters = new HashMap<>(parameters);
				// This replaces the inherited "info_refund" action. For appForLinks "DrugCompare"
				// and a version of 7, the update map is a=get, db=7, app=DrugCompare,
				// version=2_file_header, kind=android.
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The directory "polpharma" and the name "lxdb_widget" are also reused by DRUG_BASE_DRARALIA
		 * and DRUG_BASE_ONCOLOGY, so all three resolve to the same database file.
		 */
		DRUG_BASE_POLPHARMA("com.draralia.drwidget", AppSeries.DR_WIDGET, "baza") {
			// MED_CALC and EWUS reuse this file name in their own directories, so only the
			// directory tells those files apart from this one.
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// For example, a files dir of /data/user/0/com.draralia.drwidget/files gives the
				// directory /data/user/0/com.draralia.drwidget/files/polpharma.
				return new DbFileOperations.DbPath(getAbsolutePathForDb(context).concat("/polpharma"), "lxdb_widget");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				// Critical and with refund, the same flags that DRUG_BASE_DRARALIA returns, while
				// DRUG_BASE_ONCOLOGY uses the same file without refund.
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				// Unlike the other constants, no app parameter is added here, and version and kind
				// are only put into the update copy. Both requests still carry version and kind
				// because params supplies them.
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				// The check map therefore holds a=info_refund, kind, version and db; for a
				// dbVersion of 12 that is db=12.
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				// a, version and kind are set after the copy, so only the update map changes.
				// version and kind keep the values params already had.
				parameters.put("a", "get");
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Shares DRUG_BASE_POLPHARMA's database file but keeps its own package, series and
		 * appForLinks, so the two apps still send different app parameters.
		 */
		DRUG_BASE_DRARALIA("pl.draralia.drugbase", AppSeries.DRARALIA, "DrugBaseDraralia") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Delegating means this path follows any later change to
				// DRUG_BASE_POLPHARMA.getDbFilePath.
				return this.DRUG_BASE_POLPHARMA.getDbFilePath(context);//to samo bez zmian
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				// Here app is "DrugBaseDraralia", so a dbVersion of 5 gives a check map of
				// a=info_refund, db=5, app=DrugBaseDraralia, version and kind.
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks "ulotki_lekow", which is sent to the server, differs from the local
		 * directory "ulotki"; the two strings are independent.
		 */
		DRUG_BASE_LEAFLETS("pl.draralia.leaflets", AppSeries.DRARALIA, "ulotki_lekow") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// For a storage root R the directory is R/ulotki.
				return new DbFileOperations.DbPath(getAbsolutePathForDb(context).concat("/ulotki"), "weldanor_draralia_ulotkiLekow");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Another user of DRUG_BASE_POLPHARMA's file. Its options differ from that constant's in
		 * HAS_REFUND, so hasRefund is false here even though the file is shared.
		 */
		DRUG_BASE_ONCOLOGY("pl.draralia.drugbaseoncology", AppSeries.OTHER_WELDANOR, "DrugBaseOncology") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Referenced through the enum name rather than through this, with the same result
				// as in DRUG_BASE_DRARALIA.
				return Application.DRUG_BASE_POLPHARMA.getDbFilePath(context);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The directory and appForLinks share the text "aptekarz_baza"; the file name adds a
		 * prefix to it.
		 */
		DRUG_BASE_APTEKARZ("com.weldanor.aptekarzdrugbase", AppSeries.APTEKARZ, "aptekarz_baza") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "aptekarz_baza";
				// For a root R the directory is R/aptekarz_baza. Concatenating "/" and the name in
				// two steps gives the same string as a single "/aptekarz_baza" literal.
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeMedAptekarz = "weldanor_aptekarz_baza" ;
				return new DbFileOperations.DbPath(path, dbNameLikeMedAptekarz);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Its series is sent to the same update host by getCheckPhp as the series of
		 * DRUG_BASE_LEAFLETS.
		 */
		DRUG_BASE_POLFARMEX("com.weldanor.drugbasepolfarmex", AppSeries.OTHER_DRARALIA, "DrugBasePolfarmex") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "polfarmex";
				// The directory is the root, a slash and the app's own directory name, for example
				// R followed by that segment.
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "weldanor_polfarmex_drugBase" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Same layout as DRUG_BASE_POLFARMEX: a directory named after the app and a file name with
		 * a fixed prefix and suffix.
		 */
		DRUG_BASE_OLAZAX("com.weldanor.olazax", AppSeries.OTHER_DRARALIA, "DrugBaseOlaZax") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "olazax";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "weldanor_olazax_drugBase" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The fourth argument 1 gives navigationColumnCount 1 instead of the default 3.
		 */
		STANDARD_AND_SCALES("pl.draralia.standardandscales", AppSeries.DR_WIDGET, "normy", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String path = getAbsolutePathForDb(context).concat("/normy");
				// This name literal already ends in ".db", while most other constants use names
				// without an extension.
				String dbName = "nis.db";
				return new DbFileOperations.DbPath(path, dbName);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Reuses DRUG_BASE_POLPHARMA's file name but in its own calcmed directory, so the two
		 * files do not share a path.
		 */
		MED_CALC("com.draralia.drwidget_calcmed", AppSeries.DR_WIDGET, "dawki") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "calcmed";
				// For a root R the directory is R/calcmed and the name is lxdb_widget.
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "lxdb_widget" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks and the directory are both "interakcje", while the file name adds a prefix.
		 */
		INTERACT("com.weldanor.interakcje", AppSeries.DR_WIDGET, "interakcje") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "interakcje";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "lxdb_interakcje" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Single-column navigation; the directory and appForLinks share "aptekarz_int".
		 */
		INTERACT_APTEKARZ("com.weldanor.aptekarzInterakcje", AppSeries.APTEKARZ, "aptekarz_int", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "aptekarz_int";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_aptekarz_int";
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Critical with refund, so both criticalUpdate and hasRefund are true for this constant.
		 */
		ICD10("com.weldanor.icd10", AppSeries.DR_WIDGET, "icd10") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "icd10";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "lxdb_icd10" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Directory R/icd9 holding a name that already has the ".db" extension, like
		 * STANDARD_AND_SCALES.
		 */
		ICD9("com.weldanor.icd9", AppSeries.DR_WIDGET, "icd9") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "icd9";
				return new DbFileOperations.DbPath(getAbsolutePathForDb(context).concat("/").concat(dbName), "icd9.db");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The third constant to use the name lxdb_widget, here under R/ewus.
		 */
		EWUS("com.draralia.drwidget_ewus", AppSeries.DR_WIDGET, "ewus") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "ewus";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDrw = "lxdb_widget" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDrw);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				// With QUIET_UPDATE true and CRITICAL_UPDATE false, the constructor sets
				// quietUpdate true and criticalUpdate false.
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The fourth argument 2 gives two navigation columns.
		 */
		LEP("com.weldanor.lep", AppSeries.DR_WIDGET, "lep", 2) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "lep";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_lep" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Same shape as LEP: two columns, a directory named after the app and a prefixed file
		 * name.
		 */
		PES("com.weldanor.pes", AppSeries.DR_WIDGET, "pes", 2) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "pes";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_pes" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks "aptekarz_rec" doubles as the directory name.
		 */
		RECIPES("com.weldanor.aptekarzReceptury", AppSeries.APTEKARZ, "aptekarz_rec") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "aptekarz_rec";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeMedAptekarz = "weldanor_aptekarz_rec";
				return new DbFileOperations.DbPath(path, dbNameLikeMedAptekarz);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * One column and a quiet, non-critical update.
		 */
		CHPL("com.draralia.chpl", AppSeries.DR_WIDGET, "chpl", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "chpl";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia= "weldanor_chpl" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				// Quiet like EWUS, so quietUpdate is true.
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * One column with a quiet update; appForLinks equals the dbName used below.
		 */
		GABINET("com.draralia.drwidget_gabinet", AppSeries.DR_WIDGET, "drw_with_drugs", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Here the directory segment is the literal that ends in ".sqlite3", and the name
				// is the bare "drw_with_drugs", so for a root R the directory is R/ followed by
				// that literal.
				String dbNameWithExtension = "weldanor_drw_with_drugs.sqlite3";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbNameWithExtension);
				String dbName = "drw_with_drugs";
				return new DbFileOperations.DbPath(path, dbName);
			}

			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}

			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Two columns; the directory "/drw_patient" matches appForLinks.
		 */
		GABINET_PACJENT("com.draralia.drwidget_gabinet_pacjent", AppSeries.DR_WIDGET, "drw_patient", 2) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String path = getAbsolutePathForDb(context).concat("/drw_patient");
				String dbName = "weldanor_drw_patient" ;
				return new DbFileOperations.DbPath(path, dbName);
			}

			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}

			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Two columns and a quiet update, with directory R/dr100.
		 */
		DR_100("com.weldanor.dr100", AppSeries.OTHER_WELDANOR, "dr100", 2) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "dr100";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				return new DbFileOperations.DbPath(path, "weldanor_dr100");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Counterpart of DR_100 with its own directory dr100_patient, so the two never share a
		 * file.
		 */
		DR_100_PATIENT("com.weldanor.dr100Pacjent", AppSeries.OTHER_WELDANOR, "dr100_patient", 2) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "dr100_patient";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				return new DbFileOperations.DbPath(path, "weldanor_dr100_patient");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Built with the two-argument constructor, so appForLinks is empty and
		 * navigationColumnCount is 3.
		 */
		JAVASCRIPT("com.weldanor.javascriptapp", AppSeries.OTHER_WELDANOR) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Empty directory and name; together with HAS_DB false below, hasDb is false for
				// this constant.
				return new DbFileOperations.DbPath("", "");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", false);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				// Returns null rather than an UpdateData, so this constant has no check or update
				// request to send.
				return null;
			}

		},
		/**
		 * Directory R/cechabobasa, while appForLinks is "bobas".
		 */
		CECHA_BOBASA("com.weldanor.cechabobasa", AppSeries.WELDANOR, "bobas") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String path = getAbsolutePathForDb(context).concat("/cechabobasa");
				String dbName = "weldanor_weldanor_bobas";
				return new DbFileOperations.DbPath(path, dbName);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				// Quiet, non-critical update.
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Single column; directory R/centyle.
		 */
		CENTYLE("com.weldanor.siatkicentylowe", AppSeries.WELDANOR, "centyle", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				return new DbFileOperations.DbPath(getAbsolutePathForDb(context).concat("/centyle"), "weldanor_weldanor_centyle");
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Default three columns; appForLinks and the directory are both "antybiotyki".
		 */
		ANTIBIOTICS("com.weldanor.antybiotyki", AppSeries.OTHER_WELDANOR, "antybiotyki") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "antybiotyki";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_antybiotyki" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Single column with non-critical, non-quiet updates.
		 */
		SZCZEPIENIA("com.weldanor.szczepienia", AppSeries.WELDANOR, "szczepienia", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "szczepienia";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_weldanor_szczepienia" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks uses an underscore, "ceny_lekow", while the directory is the camel-case
		 * "cenyLekow"; they are separate strings.
		 */
		CENY_LEKOW("com.weldanor.cenylekow", AppSeries.DRARALIA, "ceny_lekow") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "cenyLekow";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_draralia_cenyLekow" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Directory wezDawke, and a name literal ending in ".db" like ICD9's.
		 */
		WEZ_DAWKE("com.weldanor.dawki", AppSeries.WELDANOR, "wez_dawke", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "wezDawke";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_weldanor_wezDawke.db" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Critical with refund; directory R/senior.
		 */
		SENIOR("com.weldanor.senior", AppSeries.WELDANOR, "senior") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "senior";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_weldanor_senior" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The directory and appForLinks are both "lekiCiazaPlus", while the file name uses a
		 * differently written stem.
		 */
		CIAZA_PLUS("com.weldanor.ciazaPlus", AppSeries.WELDANOR, "lekiCiazaPlus") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "lekiCiazaPlus";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_weldanor_ciaza_plus" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", true);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Directory R/riboo with the default three columns.
		 */
		RIBOO("com.weldanor.riboo", AppSeries.WELDANOR, "riboo") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "riboo";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_riboo" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks "one_touch" differs from the directory "oneTouch".
		 */
		ONE_TOUCH("com.weldanor.onetouch", AppSeries.WELDANOR, "one_touch", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "oneTouch";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_weldanor_oneTouch" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Single column; the directory name equals appForLinks.
		 */
		MY_DR_DIABETOLOGY("com.weldanor.mydrdiabetologia", AppSeries.WELDANOR, "mydr_diabetology", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String path = getAbsolutePathForDb(context).concat("/mydr_diabetology");
				String dbName = "weldanor_mydr_diabetology";
				return new DbFileOperations.DbPath(path, dbName);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * appForLinks "pola" differs from the directory "products", while the file name ends in
		 * pola.
		 */
		PRODUCTS("com.weldanor.products", AppSeries.DRARALIA, "pola") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "products";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeDraraLia = "weldanor_pola" ;
				return new DbFileOperations.DbPath(path, dbNameLikeDraraLia);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Its series matches none of the series tested in getCheckPhp, so this app is sent to the
		 * third host.
		 */
		POL_SCORE("com.weldanor.polscore", AppSeries.WELDANOR_LEKARZ, "polscore") {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String dbName = "polscore";
				String path = getAbsolutePathForDb(context).concat("/").concat(dbName);
				String dbNameLikeMedLekarz = "weldanor_lekarz_polscore" ;
				return new DbFileOperations.DbPath(path, dbNameLikeMedLekarz);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", true);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * Quiet update and one column; the directory name equals appForLinks.
		 */
		MY_DR("com.weldanor.mydr", AppSeries.OTHER_WELDANOR, "mydr_pacjent", 1) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				String path = getAbsolutePathForDb(context).concat("/mydr_pacjent");
				String dbName = "weldanor_mydr_pacjent";
				return new DbFileOperations.DbPath(path, dbName);
			}
			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", true);
				result.put("HAS_DB", true);
				result.put("HAS_REFUND", false);
				return result;
			}
			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				DbFileOperations.UpdateData result = new DbFileOperations.UpdateData();
				HashMap<String, String> parameters = new HashMap<>(Application.params);
				parameters.put("db", String.valueOf(dbVersion));
				parameters.put("app", this.appForLinks);
				parameters.put("version", "2_file_header");
				parameters.put("kind", "android");
				result.check = new DbFileOperations.RequestEntry(null, parameters);
				parameters = new HashMap<>(parameters);
				parameters.put("a", "get");
				result.update = new DbFileOperations.RequestEntry(null, parameters);
				return result;
			}
		},
		/**
		 * The initial value of app and the fallback fromContext returns for an unmatched package.
		 * Built with the two-argument constructor, so appForLinks is empty and
		 * getCheckDbVersionUrl produces an empty app parameter, "&app=&version=...".
		 */
		UNKNOWN("", AppSeries.OTHER_WELDANOR) {
			@Override
			public DbFileOperations.DbPath getDbFilePath(Context context) {
				// Same empty path as JAVASCRIPT; hasDb is false, as HAS_DB is false below.
				return new DbFileOperations.DbPath("", "");
			}

			@Override
			public HashMap<String, Boolean> getOptions() {
				HashMap<String, Boolean> result = new HashMap<>();
				result.put("CRITICAL_UPDATE", false);
				result.put("QUIET_UPDATE", false);
				result.put("HAS_DB", false);
				result.put("HAS_REFUND", false);
				return result;
			}

			@Override
			public DbFileOperations.UpdateData getUpdateServerData(Object dbVersion) {
				// null, as for JAVASCRIPT, so an unmatched package gets no update requests.
				return null;
			}

		};

		/**
		 * Shared defaults that each getUpdateServerData copies first; the double-brace initializer
		 * creates an anonymous HashMap subclass. Because a is "info_refund" here, any check
		 * request that does not override a asks for that action, while getCheckDbVersionUrl writes
		 * a=info into its URL itself. The map is public, static and mutable, so a put anywhere
		 * changes every later request.
		 */
		public static final Map<String, String> params = new HashMap<String, String>() {{
			put("a", "info_refund");
			put("kind", "android");
			put("version", "2_file_header");
		}};
		/**
		 * Returned by fromContext when the context is null. It starts as UNKNOWN and, being public
		 * and non-final, holds whatever was last assigned to it.
		 */
		public static Application app = Application.UNKNOWN;
		/**
		 * Sent as the app parameter and written into the check URL; empty for constants built with
		 * the two-argument constructor.
		 */
		public String appForLinks;
		/**
		 * Read by getCheckPhp to choose the update host when no test server is set.
		 */
		public AppSeries appSeries;
		/**
		 * Compared with Context.getPackageName by fromContext; it is not final, and fromContext
		 * rewrites it on UNKNOWN.
		 */
		public String packagePath;//np. com.draralia.drugcompare
		/**
		 * 3 unless the four-argument constructor supplies 1 or 2.
		 */
		public int navigationColumnCount;
		/**
		 * Computed once from getOptions in the constructor and not refreshed afterwards; public
		 * and non-final, so it can be reassigned.
		 */
		public boolean criticalUpdate;
		public boolean quietUpdate;
		/**
		 * okreśa czy dla danej części istnieje baza danych - nie zawsze
		 */
		public boolean hasDb;
		public boolean hasRefund;
		/**
		 * Used by JAVASCRIPT and UNKNOWN. Calling getOptions here works because each constant body
		 * overrides it with code that reads no instance field.
		 */
		Application(String packagePath, AppSeries appSeries) {
			this.appSeries = appSeries;
			this.packagePath = packagePath;
			this.appForLinks = "";
			// An absent key counts as false. The map value is unboxed by the &&, so each present
			// entry must be non-null.
			this.criticalUpdate = this.getOptions() != null && this.getOptions().containsKey("CRITICAL_UPDATE") && this.getOptions().get("CRITICAL_UPDATE");
			this.quietUpdate = this.getOptions().containsKey("QUIET_UPDATE") && this.getOptions().get("QUIET_UPDATE");
			// hasDb is the inverse of the other three flags: a missing HAS_DB key yields true, and
			// only an explicit false turns it off, as in JAVASCRIPT and UNKNOWN.
			this.hasDb = !this.getOptions().containsKey("HAS_DB") || this.getOptions().get("HAS_DB");
			this.hasRefund = this.getOptions().containsKey("HAS_REFUND") && this.getOptions().get("HAS_REFUND");
			// The default column count for constants built without a fourth argument.
			this.navigationColumnCount = 3;
		}
		/**
		 * Used by constants that give an appForLinks but no column count; it does the same steps
		 * as the four-argument form with a count of 3.
		 */
		Application(String packagePath, AppSeries appSeries, String linksAppFolder) {
			this.appSeries = appSeries;
			this.packagePath = packagePath;
			this.appForLinks = linksAppFolder;
			this.criticalUpdate = this.getOptions().containsKey("CRITICAL_UPDATE") && this.getOptions().get("CRITICAL_UPDATE");
			this.quietUpdate = this.getOptions().containsKey("QUIET_UPDATE") && this.getOptions().get("QUIET_UPDATE");
			this.hasDb = !this.getOptions().containsKey("HAS_DB") || this.getOptions().get("HAS_DB");
			this.hasRefund = this.getOptions().containsKey("HAS_REFUND") && this.getOptions().get("HAS_REFUND");
			this.navigationColumnCount = 3;
		}
		/**
		 * Used where the column count is 1 or 2; otherwise the same steps as the three-argument
		 * constructor.
		 */
		Application(String packagePath, AppSeries appSeries, String linksAppFolder, int navigationColumnCount) {
			this.appSeries = appSeries;
			this.packagePath = packagePath;
			this.appForLinks = linksAppFolder;
			this.criticalUpdate = this.getOptions().containsKey("CRITICAL_UPDATE") && this.getOptions().get("CRITICAL_UPDATE");
			this.quietUpdate = this.getOptions().containsKey("QUIET_UPDATE") && this.getOptions().get("QUIET_UPDATE");
			this.hasDb = !this.getOptions().containsKey("HAS_DB") || this.getOptions().get("HAS_DB");
			this.hasRefund = this.getOptions().containsKey("HAS_REFUND") && this.getOptions().get("HAS_REFUND");
			this.navigationColumnCount = navigationColumnCount;
		}

		/**
		 * Resolves the running app. A null context gives app; otherwise a scan of values() in
		 * declaration order returns the first constant whose packagePath equals getPackageName. If
		 * none matches, UNKNOWN is returned after its packagePath is overwritten with the
		 * unmatched name. Enum constants are singletons, so that change is seen everywhere, and a
		 * later lookup of the same package stops at UNKNOWN.
		 */
		public static Application fromContext(Context context) {
			// No package scan happens on this path, so the result is whatever app holds, which may
			// differ from what the scan would find.
			if (context == null)
				return app;
			String packagePath = context.getPackageName();
			// equals is called on the constant's packagePath, which every constant sets from a
			// literal, so a null package name matches nothing.
			for (Application application : Application.values())
				if (application.packagePath.equals(packagePath))
					return application;
			// For a package "a.b.c", UNKNOWN comes back with packagePath "a.b.c", still with empty
			// appForLinks and hasDb false.
			Application application = Application.UNKNOWN;
			application.packagePath = packagePath;
			return application;
		}
		/**
		 * Returns the check URL up to and including "db=", so the caller appends the local
		 * database version. For ICD10 and a getCheckPhp result S, it yields
		 * S?a=info&app=icd10&version=2_file_header&kind=android&db=. appForLinks is inserted as it
		 * is, without URL encoding.
		 */
		public static String getCheckDbVersionUrl(Context context) {
			return getCheckPhp(context).concat("?a=info")
					.concat("&app=").concat(Application.fromContext(context).appForLinks)
					.concat("&version=2_file_header").concat("&kind=android")
					.concat("&db=");
		}
		/**
		 * Builds the full check.php URL. Preferences come from the context's default
		 * SharedPreferences, so this method needs a non-null context even though fromContext
		 * accepts null.
		 */
		public static String getCheckPhp(Context context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// When TEST_DB is true, the test server is used whatever the app series.
			boolean testDb = preferences.getBoolean("TEST_DB", false);
			// Inserted as it is between "mobile/" and "check.php", so a set value must end with a
			// slash: "7/" gives mobile/7/check.php, and the default empty string gives
			// mobile/check.php.
			String testVersion = preferences.getString("TEST_VERSION", "");
			String server;
			if (testDb) {
				// serwer testowy; TEST_SERVER points runs and tests at another one
				server = preferences.getString("TEST_SERVER", "http://10.0.0.90/dev/");
			}
			else {
				// serwer zależy od pozycji serii aplikacji w AppSeries
				AppSeries appSeries = fromContext(context).appSeries;
				// DR_WIDGET maps to the first host, DRARALIA or OTHER_DRARALIA to the second, and any
				// other series to the third.
				server = appSeries != AppSeries.DR_WIDGET
						? appSeries != AppSeries.DRARALIA && appSeries != AppSeries.OTHER_DRARALIA ? "https://updates-c.example/" : "https://updates-b.example/"
						: "https://www.updates-a.example/";
			}
			// String.format only joins the server and the path; each built-in server ends with a
			// slash, and a TEST_SERVER value without one would run the host path and "mobile"
			// together.
			return String.format("%s%s", server,
					"mobile/##NUMBER_WITH_END_SLASH##check.php".replace("##NUMBER_WITH_END_SLASH##", testVersion));
		}
		/**
		 * Returns the directory and file name of this app's local database; most constants build
		 * it fresh on each call from getAbsolutePathForDb.
		 */
		public abstract DbFileOperations.DbPath getDbFilePath(Context context);
		/**
		 * Called by the constructors before any field is set, so an override must not read
		 * instance fields, and each call should return a new map with non-null values.
		 */
		public abstract HashMap<String, Boolean> getOptions();
		/**
		 * Returns the check and update requests for the given local database version, or null for
		 * constants without a database.
		 */
		public abstract DbFileOperations.UpdateData getUpdateServerData(Object dbVersion);
	}

}
