// Stand-in for a Google Play services measurement class (outside code, not shipped here), under
// the r8 name draralia.lib.IntMap uses; IntMap keeps one as it is (classId 6).
package com.google.android.gms.internal.measurement;

public class zzee {}
