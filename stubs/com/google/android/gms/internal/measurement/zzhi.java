// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; the overrides IntMap.zza parses from its override
// file, by section, then key to value.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public final class zzhi {
  public final Map<String, Map<String, String>> overrides;

  public zzhi(Map<String, Map<String, String>> overrides) {
    this.overrides = overrides;
  }
}
