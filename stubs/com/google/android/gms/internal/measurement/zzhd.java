// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; IntMap implements it and nothing calls a member through it.
package com.google.android.gms.internal.measurement;

public interface zzhd {}
