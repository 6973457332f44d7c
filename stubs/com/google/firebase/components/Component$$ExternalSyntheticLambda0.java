// Stand-in for a Firebase component factory (outside code, not shipped here):
// LibraryVersionComponent.create gives it a prebuilt value, which it hands out as it is.
package com.google.firebase.components;

public final class Component$$ExternalSyntheticLambda0 implements ComponentFactory {
  public final Object value;
  public final int classId;

  public Component$$ExternalSyntheticLambda0(Object value, int classId) {
    this.value = value;
    this.classId = classId;
  }

  @Override
  public Object create(ComponentContainer container) {
    return value;
  }
}
