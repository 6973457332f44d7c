// Stand-in for a Firebase component factory (outside code, not shipped here):
// LibraryVersionComponent.create gives it a prebuilt value, which it hands out as it is.
package com.google.firebase.components;

public final class Component$$ExternalSyntheticLambda0 implements ComponentFactory {
  public final Object f$0;
  public final int $r8$classId;

  public Component$$ExternalSyntheticLambda0(Object value, int classId) {
    this.f$0 = value;
    this.$r8$classId = classId;
  }

  @Override
  public Object create(ComponentContainer container) {
    return f$0;
  }
}
