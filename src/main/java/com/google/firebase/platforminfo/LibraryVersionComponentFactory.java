/*
 * Builds a LibraryVersion for a named library by reading one Android property from the Context
 * supplied by the component container. The extractor given at construction is cast to
 * Sentry$$ExternalSyntheticLambda0, and its $r8$classId picks the property: target SDK, minimum
 * SDK, device form factor, or installer package name. Every branch falls back to an empty version
 * string when its property is unavailable.
 */
package com.google.firebase.platforminfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.RestrictedComponentContainer;

import io.sentry.Sentry$$ExternalSyntheticLambda0;

public final class LibraryVersionComponentFactory implements ComponentFactory {
  public final String libraryName;
  public final LibraryVersionComponent.VersionExtractor extractor;

  public LibraryVersionComponentFactory(
      String libraryName, LibraryVersionComponent.VersionExtractor extractor) {
    this.libraryName = libraryName;
    this.extractor = extractor;
  }

  @Override
  public Object create(ComponentContainer container) {
    // The Context is taken from the container; fromContext declares Context as a required
    // dependency of this factory.
    Context context = ((RestrictedComponentContainer) container).get(Context.class);
    String version;
    // The extractor's class id selects which value is read from the context
    switch (((Sentry$$ExternalSyntheticLambda0) extractor).$r8$classId) {
      case 1: {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
          version = String.valueOf(applicationInfo.targetSdkVersion);
          break;
        }
        version = "";
        break;
      }
      case 2: {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices always get
        // an empty string.
        if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          version = String.valueOf(applicationInfo.minSdkVersion);
          break;
        }
        version = "";
        break;
      }
      // Feature checks run in order and the first match wins, so a device reporting both
      // television and watch features yields "tv"; automotive and embedded are only checked on M
      // and O or later.
      case 3: {
        int sdkInt = Build.VERSION.SDK_INT;
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
          version = "tv";
          break;
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
          version = "watch";
          break;
        }
        if (sdkInt >= Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
          version = "auto";
          break;
        }
        if (sdkInt >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
          version = "embedded";
          break;
        }
        version = "";
        break;
      }
      // Any other class id, including 0, reads the installer package name, and a null installer
      // gives an empty string.
      default: {
        String installerPackageName =
            context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
          version = FirebaseCommonRegistrar.safeValue(installerPackageName);
          break;
        }
        version = "";
        break;
      }
    }
    // The version may be empty, but the library name is always kept.
    return new AutoValue_LibraryVersion(libraryName, version);
  }
}
