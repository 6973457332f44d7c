// Stand-in for a Google Play services tasks class (outside code, not shipped here), under the r8
// name draralia.lib.IntMap uses: IntMap keeps a new one as its state for classId 7.
package com.google.android.gms.tasks;

public class zzu {}
