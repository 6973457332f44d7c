// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; IntMap reads zzd before it looks for the override file; nothing sets it here.
package com.google.android.gms.internal.measurement;

public class zzhu {
  public static Object zzd;
}
