// Stand-in for Firebase Installations' stored entry (outside code, not shipped here): keeps the
// one installation entry of this process in memory.
package com.google.firebase.installations.local;

public class PersistedInstallation {
  public enum RegistrationStatus { NOT_GENERATED, UNREGISTERED }

  private PersistedInstallationEntry entry =
      new AutoValue_PersistedInstallationEntry(null, RegistrationStatus.NOT_GENERATED);

  public synchronized PersistedInstallationEntry readPersistedInstallationEntryValue() {
    return entry;
  }

  public synchronized void insertOrUpdatePersistedInstallationEntry(PersistedInstallationEntry entry) {
    this.entry = entry;
  }
}
