package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Component$$ExternalSyntheticLambda0;
import com.google.firebase.components.Dependency;

/** Creates {@link Component Components} to provide library version information. */
public class LibraryVersionComponent {

  /** Marker for objects that read a library version from a dependency. */
  public interface VersionExtractor<T> {}

  /**
   * The version is fixed now. The factory only returns this prebuilt LibraryVersion and declares
   * no dependencies.
   */
  public static Component<?> create(String libraryName, String version) {
    AutoValue_LibraryVersion libraryVersion = new AutoValue_LibraryVersion(libraryName, version);
    Component.Builder builder = Component.builder(LibraryVersion.class);
    // Registers the component as a member of a set
    builder.type = 1;
    builder.factory = new Component$$ExternalSyntheticLambda0(libraryVersion, 0);
    return builder.build();
  }

  /**
   * Creates a {@link LibraryVersion} component from a library and a {@link VersionExtractor}.
   */
  public static Component<?> fromContext(String libName, VersionExtractor<Context> versionExtractor) {
    // The version is not read here. The factory computes it from the injected Context each time
    // the component is created.
    Component.Builder builder = Component.builder(LibraryVersion.class);
    // Registers the component as a member of a set
    builder.type = 1;
    // Required, directly injected Context dependency
    builder.add(new Dependency(Context.class, 1, 0));
    // The extractor's class id, not its type, decides which Context value becomes the version.
    builder.factory = new LibraryVersionComponentFactory(libName, versionExtractor);
    return builder.build();
  }
}
