// Stand-in for Firebase Installations' generated entry class (outside code, not shipped here):
// the entry and the Builder that DataBaseRunnable fills in.
package com.google.firebase.installations.local;

public final class AutoValue_PersistedInstallationEntry extends PersistedInstallationEntry {
  AutoValue_PersistedInstallationEntry(String firebaseInstallationId, PersistedInstallation.RegistrationStatus registrationStatus) {
    super(firebaseInstallationId, registrationStatus);
  }

  @Override
  public Builder toBuilder() {
    Builder builder = new Builder();
    builder.firebaseInstallationId = firebaseInstallationId;
    builder.registrationStatus = registrationStatus;
    return builder;
  }

  public static final class Builder {
    public String firebaseInstallationId;
    public PersistedInstallation.RegistrationStatus registrationStatus;

    public Builder setRegistrationStatus(PersistedInstallation.RegistrationStatus registrationStatus) {
      this.registrationStatus = registrationStatus;
      return this;
    }

    /**
     * Builds without any check, unlike the generated Firebase class, whose build() throws
     * IllegalStateException when the registration status is unset.
     */
    public PersistedInstallationEntry build() {
      return new AutoValue_PersistedInstallationEntry(firebaseInstallationId, registrationStatus);
    }
  }
}
