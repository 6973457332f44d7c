// Stand-in for Google Play services' GooglePlayServicesUtilLight (outside code, not shipped
// here): draralia.lib.IntMap reads the flag zzaj before it opens the services' flag preferences.
package com.google.android.gms.common;

public class GooglePlayServicesUtilLight {
  public static boolean zzaj;
}
