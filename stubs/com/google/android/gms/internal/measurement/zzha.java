// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; a content source whose key/value rows IntMap.zza
// reads (classId 4): zzc queries zzd with the projection zza (column 0 key, column 1 value).
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public class zzha {
  public static final String[] zza = {"key", "value"};
  public ContentResolver zzc;
  public Uri zzd;
}
