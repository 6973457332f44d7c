// Stand-in for a Firebase component dependency (outside code, not shipped here): the type a
// component needs, with the two codes LibraryVersionComponent passes (1, 0 for a required Context
// injected directly).
package com.google.firebase.components;

public final class Dependency {
  public final Class<?> anInterface;
  public final int type;
  public final int injection;

  public Dependency(Class<?> anInterface, int type, int injection) {
    this.anInterface = anInterface;
    this.type = type;
    this.injection = injection;
  }
}
