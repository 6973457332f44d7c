// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; zza() tells IntMap whether a context can move to
// device-protected storage, which Android has from API 24.
package com.google.android.gms.internal.measurement;

import android.os.Build;

public class zzgw {
  public static boolean zza() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }
}
