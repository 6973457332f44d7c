// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; the optional value that holds one (see zzhz).
package com.google.android.gms.internal.measurement;

public final class zzia<T> extends zzhz<T> {
  private final T value;

  public zzia(T value) {
    this.value = value;
  }

  @Override
  public boolean zzb() {
    return true;
  }

  @Override
  public T zza() {
    return value;
  }
}
