// Stand-in for Firebase's component model (outside code, not shipped here): what
// LibraryVersionComponent builds, a provided type with its dependencies, set type and factory.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class Component<T> {
  public final Class<T> providedInterface;
  public final List<Dependency> dependencies;
  public final int type;
  public final ComponentFactory factory;

  Component(Class<T> providedInterface, List<Dependency> dependencies, int type, ComponentFactory factory) {
    this.providedInterface = providedInterface;
    this.dependencies = dependencies;
    this.type = type;
    this.factory = factory;
  }

  public static <T> Builder<T> builder(Class<T> anInterface) {
    return new Builder<>(anInterface);
  }

  public static final class Builder<T> {
    private final Class<T> providedInterface;
    private final List<Dependency> dependencies = new ArrayList<>();
    /** 1 makes the component a member of a set. */
    public int type;
    public ComponentFactory factory;

    Builder(Class<T> providedInterface) {
      this.providedInterface = providedInterface;
    }

    public Builder<T> add(Dependency dependency) {
      dependencies.add(dependency);
      return this;
    }

    public Component<T> build() {
      return new Component<>(providedInterface, new ArrayList<>(dependencies), type, factory);
    }
  }
}
