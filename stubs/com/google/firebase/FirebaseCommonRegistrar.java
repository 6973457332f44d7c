// Stand-in for Firebase's FirebaseCommonRegistrar (outside code, not shipped here): only the
// helper LibraryVersionComponentFactory calls.
package com.google.firebase;

public class FirebaseCommonRegistrar {
  /**
   * A library version is written as "name/version" in a space-separated list, so a value read from
   * the device (e.g. an installer package name) gets '_' in place of those separators.
   */
  public static String safeValue(String value) {
    return value.replace(' ', '_').replace('/', '_');
  }
}
