// Stand-in for Firebase's library version value type (outside code, not shipped here); the
// values sit in AutoValue_LibraryVersion.
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {}
