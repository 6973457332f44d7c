// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; the empty optional value (see zzhz), shared as zzhx.zza.
package com.google.android.gms.internal.measurement;

public final class zzhx extends zzhz<Object> {
  public static final zzhx zza = new zzhx();

  private zzhx() {}

  @Override
  public boolean zzb() {
    return false;
  }

  @Override
  public Object zza() {
    throw new IllegalStateException("no value");
  }
}
