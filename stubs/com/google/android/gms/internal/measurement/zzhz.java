// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; an optional value: zzb() tells whether it holds one,
// zza() gives it. zzia holds one, zzhx.zza is the empty one.
package com.google.android.gms.internal.measurement;

public abstract class zzhz<T> {
  public abstract boolean zzb();

  public abstract T zza();
}
