// Stand-in for Firebase Installations' entry value (outside code, not shipped here): an ID and
// its registration status; AutoValue_PersistedInstallationEntry builds it.
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
  public final String firebaseInstallationId;
  public final PersistedInstallation.RegistrationStatus registrationStatus;

  PersistedInstallationEntry(String firebaseInstallationId, PersistedInstallation.RegistrationStatus registrationStatus) {
    this.firebaseInstallationId = firebaseInstallationId;
    this.registrationStatus = registrationStatus;
  }

  public boolean isNotGenerated() {
    return registrationStatus == PersistedInstallation.RegistrationStatus.NOT_GENERATED;
  }

  public abstract AutoValue_PersistedInstallationEntry.Builder toBuilder();
}
