// Stand-in for Firebase Installations (outside service, not shipped here): what
// DataBaseRunnable reads and calls while it gives this app an installation ID.
// There is no installation server; IDs are made and kept on the device only.
package com.google.firebase.installations;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseInstallations {
  public static final Object lockGenerateFid = new Object();

  public final FirebaseApp firebaseApp;
  public final PersistedInstallation persistedInstallation = new PersistedInstallation();
  public final Executor networkExecutor = Executors.newSingleThreadExecutor();

  public FirebaseInstallations(FirebaseApp firebaseApp) {
    this.firebaseApp = firebaseApp;
  }

  /** No older instance ID is kept on this device, so a new random ID is made. */
  public String readExistingIidOrCreateFid(PersistedInstallationEntry entry) {
    return UUID.randomUUID().toString();
  }

  public void triggerOnStateReached(PersistedInstallationEntry entry) {
    Log.d("FirebaseInstallations", "state " + entry.registrationStatus + " for " + entry.firebaseInstallationId);
  }
}
