// Stand-in for Firebase's generated library version value (outside code, not shipped here): a
// library name and its version, equal by value, as the registered set (IntMap) holds them.
package com.google.firebase.platforminfo;

import java.util.Objects;

final class AutoValue_LibraryVersion extends LibraryVersion {
  public final String libraryName;
  public final String version;

  AutoValue_LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AutoValue_LibraryVersion)) return false;
    AutoValue_LibraryVersion other = (AutoValue_LibraryVersion) o;
    return Objects.equals(libraryName, other.libraryName) && Objects.equals(version, other.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(libraryName, version);
  }
}
