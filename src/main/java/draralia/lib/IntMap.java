/*
 * Keeps one untyped field, map, whose contents depend on the constructor used. With an int id it
 * holds a HashSet (1), an ArrayDeque (2), a zzu (7) or a HashMap (any other id). With a Context it
 * holds either that Context (id 5) or the google_ads_flags SharedPreferences of the
 * com.google.android.gms package, and the other two constructors store the zzee or zzha passed in.
 * Every accessor casts map to the type it expects, so each method must be paired with the matching
 * construction: getRegisteredVersions needs the Set; hasKey, insert and search need the HashMap;
 * getBoolean needs the preferences; zza needs the Context or the zzha, chosen by classId.
 */
package draralia.lib;

import com.google.android.gms.internal.measurement.zzhd;
import com.google.android.gms.internal.measurement.zzib;
import com.google.android.gms.tasks.zzu;
import com.google.firebase.platforminfo.LibraryVersion;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

// Holds one of several kinds of state in map, selected by classId.
public class IntMap implements zzhd, zzib {
/**
 * Shared by every instance; volatile makes a value written on one thread visible to reads on other
 * threads.
 */
public static volatile IntMap globalLibraryVersionRegistrar;

/**
 * Needs map to be a Set, as classId 1 builds; the result is a read-only view over that same set,
 * so later changes to the set show through it.
 */
public Set<LibraryVersion> getRegisteredVersions() {
    synchronized ((Set<LibraryVersion>) this.map) {
        return Collections.unmodifiableSet((Set<LibraryVersion>) this.map);
    }
}

// Int map of ints, something like a hashtable with ints only
// Is used by the following:
//    - search already existing ID
//    - search other objects within a parent object, knowing their ID's

public boolean hasKey (int k) {
    // hasKey, insert and search need map to be the HashMap built for classId 0 or any id other
    // than 1, 2 and 7; any other content throws ClassCastException on this cast.
    HashMap<Integer,Integer> xs = (HashMap<Integer,Integer>)map;
    return xs.containsKey(k);
}

public void insert (int k, int v) {
    HashMap<Integer,Integer> xs = (HashMap<Integer,Integer>)map;
    // An existing entry for k is dropped before the put, so the map ends with a single entry for k
    // holding v: the last insert wins.
    if (xs.containsKey(k))
        xs.remove(k);

    xs.put(k, v);
}

public int search (int k) {
    HashMap<Integer,Integer> xs = (HashMap<Integer,Integer>)map;
    // get yields an Integer that is unboxed to int, so an absent key gives null and a
    // NullPointerException; callers check hasKey first, as DataLoader does.
    return xs.get(k);
}

public final int classId;
public Object map;

public IntMap(int classId) {
    this.classId = classId;
    // Any id not listed, 0 included, gets the HashMap that the int-map methods use; 4, 5 and 6
    // also land there when passed to this constructor.
    switch (classId) {
        case 1: map = new HashSet<>(); break;
        case 2: map = new ArrayDeque<>(); break;
        case 7: map = new zzu(); break;
        default: map = new HashMap<>(); break;
    }
}

public IntMap(com.google.android.gms.internal.measurement.zzee v) {
    classId = 6;
    map = v;
}

public IntMap(android.content.Context context, int classId) throws android.content.pm.PackageManager.NameNotFoundException {
    this.classId = classId;
    // Id 5 keeps the Context itself for zza's default branch. Every other id tries to open
    // preferences instead and leaves map null on any failure, so getBoolean then answers false.
    if (classId == 5) {
        map = context;
        return;
    }
    try {
        boolean lightFlag = com.google.android.gms.common.GooglePlayServicesUtilLight.zzaj;
        android.content.Context packageContext = null;
        try {
            packageContext = context.createPackageContext("com.google.android.gms", android.content.Context.CONTEXT_INCLUDE_CODE | android.content.Context.CONTEXT_IGNORE_SECURITY);

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // A missing package is not an error here: packageContext stays null, map becomes null,
            // and the declared NameNotFoundException never leaves the constructor.
            packageContext = null;
        }
        if (packageContext == null) this.map = null;
        else { this.map = packageContext.getSharedPreferences("google_ads_flags", android.content.Context.MODE_PRIVATE); }
    } catch (java.lang.Throwable e) {
        // Any other throwable while building the context or the preferences is logged and also
        // leaves map null.
        android.util.Log.w("GmscoreFlag", "Error while getting SharedPreferences ", e);
        this.map = null;
    }

}

public IntMap(com.google.android.gms.internal.measurement.zzha source) {
    // Id 4 routes zza to the cursor branch, which runs its query through this source's fields.
    classId = 4;
    map = source;
}

public boolean getBoolean(java.lang.String key){
    try {

        // Returns false for a null map, an absent key, or any failure while reading, including a
        // ClassCastException from a map that is not SharedPreferences; failures are logged, never
        // thrown.
        if (this.map == null) {
            return false;
        }
        return ((android.content.SharedPreferences) this.map).getBoolean(key, false);
    } catch (java.lang.Throwable e) {
        android.util.Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", e);
        return false;
    }
}


@Override
public java.lang.Object zza() {
    // Any classId but 4 takes the default branch, which casts map to Context, so it works for an
    // instance built from a Context with id 5.
    switch (classId) {
        default:

            android.content.Context context = (android.content.Context) map;
            java.lang.Object flag = com.google.android.gms.internal.measurement.zzhu.zzd;
            java.lang.String buildType = android.os.Build.TYPE;
            java.lang.String buildTags = android.os.Build.TAGS;
            // Overrides are looked for only on eng or userdebug builds whose tags include dev-keys
            // or test-keys; a TYPE of user, or userdebug with release-keys, returns zzhx.zza at
            // once.
            if ((buildType.equals("eng") || buildType.equals("userdebug")) && (buildTags.contains("dev-keys") || buildTags.contains("test-keys"))) {
                // When zzgw.zza() is true and the context is not yet device-protected, the
                // directory below is taken from device-protected storage instead.
                if (com.google.android.gms.internal.measurement.zzgw.zza() && !context.isDeviceProtectedStorage()) {
                    context = context.createDeviceProtectedStorageContext();
                }
                // Disk reads and writes are allowed for this thread while the file is read.
                // oldPolicy holds the policy from before both changes, and finally restores it even
                // when parsing throws.
                android.os.StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.allowThreadDiskReads();
                try {
                    android.os.StrictMode.allowThreadDiskWrites();
                    com.google.android.gms.internal.measurement.zzhz fileOverrides;
                    java.io.File overridesPath = null;
                    try {
                        // A RuntimeException from getDir is logged and leaves overridesPath null.
                        // That ends like a missing file: nothing is parsed and zzhx.zza is
                        // returned.
                        overridesPath = new java.io.File(context.getDir("phenotype_hermetic", android.content.Context.MODE_PRIVATE), "overrides.txt");
                    } catch (RuntimeException e) {
                        android.util.Log.e("HermeticFileOverrides", "no data dir", e);
                    }
                    if (overridesPath != null && overridesPath.exists()) {
                        fileOverrides = new com.google.android.gms.internal.measurement.zzia<>(overridesPath);
                    } else {
                        fileOverrides = com.google.android.gms.internal.measurement.zzhx.zza;
                    }
                    // When fileOverrides reports a value through zzb(), zza() yields the File to
                    // parse; otherwise zzhx.zza is returned without reading anything.
                    if (fileOverrides.zzb()) {
                        java.io.File file = (java.io.File) fileOverrides.zza();
                        com.google.android.gms.internal.measurement.zzhi parsed;
                        try {
                            java.io.BufferedReader bufferedReader = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(file)));
                            try {
                            java.util.HashMap<java.lang.String, java.util.Map<java.lang.String, java.lang.String>> sections = new java.util.HashMap<>();
                            java.util.HashMap<java.lang.String, java.lang.String> decodedValues = new java.util.HashMap<>();
                            while (true) {
                                java.lang.String readLine = bufferedReader.readLine();
                                if (readLine != null) {
                                    // The limit of 3 keeps spaces inside the value: "flags
                                    // my%20key a b" gives section flags, key "my key" after
                                    // decoding and value "a b". Lines with fewer than three parts,
                                    // empty ones included, are logged as invalid and skipped.
                                    java.lang.String[] split = readLine.split(" ", 3);
                                    if (split.length != 3) {
                                        android.util.Log.e("HermeticFileOverrides", readLine.length() != 0 ? "Invalid: ".concat(readLine) : new java.lang.String("Invalid: "));
                                    } else {
                                        java.lang.String section = new java.lang.String(split[0]);
                                        java.lang.String key = android.net.Uri.decode(new java.lang.String(split[1]));
                                        // Decoded values are cached by their raw text, so a raw
                                        // value seen again reuses the earlier decoded String
                                        // without decoding it a second time.
                                        java.lang.String value = decodedValues.get(split[2]);
                                        if (value == null) {
                                            java.lang.String rawValue = new java.lang.String(split[2]);
                                            value = android.net.Uri.decode(rawValue);
                                            // Only results shorter than 1024 chars, or those that
                                            // decode handed back as the very same instance, are
                                            // stored in the cache.
                                            if (value.length() < 1024 || value == rawValue) {
                                                decodedValues.put(rawValue, value);
                                            }
                                        }
                                        // A section is created on first use; a key repeated within
                                        // one section keeps the value from its last line.
                                        if (!sections.containsKey(section)) {
                                            sections.put(section, new java.util.HashMap<>());
                                        }
                                        sections.get(section).put(key, value);
                                    }
                                } else {
                                    // readLine returned null at end of file, so the collected
                                    // sections become the parse result and the loop ends.
                                    java.lang.String path = java.lang.String.valueOf(file);
                                    android.util.Log.i("HermeticFileOverrides", new java.lang.StringBuilder(path.length() + 7).append("Parsed ").append(path).toString());
                                    parsed = new com.google.android.gms.internal.measurement.zzhi(sections);
                                    break;
                                }
                            }
                            } catch (java.lang.Throwable e) {
                                // On any failure while reading, the reader is closed and errors
                                // from close are swallowed, so the original throwable is the one
                                // rethrown.
                                try {
                                    bufferedReader.close();
                                } catch (java.lang.Throwable closeError) {
                                }
                                throw e;
                            }
                            bufferedReader.close();
                        } catch (java.io.IOException e) {
                            // An IOException from opening, reading or closing surfaces as an
                            // unchecked RuntimeException; the finally below still restores the
                            // thread policy.
                            throw new java.lang.RuntimeException(e);
                        }
                        return new com.google.android.gms.internal.measurement.zzia<>(parsed);
                    }
                    return com.google.android.gms.internal.measurement.zzhx.zza;
                } finally {
                    android.os.StrictMode.setThreadPolicy(oldPolicy);
                }
            }
            return com.google.android.gms.internal.measurement.zzhx.zza;
        case 4: {
            com.google.android.gms.internal.measurement.zzha source = (com.google.android.gms.internal.measurement.zzha) this.map;
            // A null cursor, or a cursor with zero rows, yields an immutable empty map.
            android.database.Cursor query = source.zzc.query(source.zzd, com.google.android.gms.internal.measurement.zzha.zza, null, null, null);
            if (query == null) {
                return java.util.Collections.emptyMap();
            } else {
                try {
                    int count = query.getCount();
                    if (count == 0) {
                        return java.util.Collections.emptyMap();
                    }
                    // Up to 256 rows fill an ArrayMap sized to the count. More rows use a HashMap
                    // with that capacity and load factor 1.0; for example, 300 rows give a
                    // 512-slot table that never resizes while it is filled.
                    java.util.Map<java.lang.String, java.lang.String> values = count <= 256
                            ? new androidx.collection.ArrayMap<java.lang.String, java.lang.String>(count)
                            : new java.util.HashMap<java.lang.String, java.lang.String>(count, 1.0f);
                    while (query.moveToNext()) {
                        // Column 0 is the key and column 1 the value; a repeated key keeps the
                        // value from its last row.
                        values.put(query.getString(0), query.getString(1));
                    }
                    return values;
                } finally {
                    // The cursor is closed on every path once it is non-null, including the
                    // zero-row return.
                    query.close();
                }
            }
        }
    }
}
}
