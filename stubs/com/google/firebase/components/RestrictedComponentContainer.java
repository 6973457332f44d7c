// Stand-in for Firebase's restricted container (outside code, not shipped here): hands a
// component's factory only the types that component declares as dependencies.
package com.google.firebase.components;

public final class RestrictedComponentContainer implements ComponentContainer {
  private final Component<?> component;
  private final ComponentContainer delegate;

  public RestrictedComponentContainer(Component<?> component, ComponentContainer delegate) {
    this.component = component;
    this.delegate = delegate;
  }

  @Override
  public <T> T get(Class<T> anInterface) {
    for (Dependency dependency : component.dependencies) {
      if (dependency.anInterface == anInterface) {
        return delegate.get(anInterface);
      }
    }
    throw new IllegalArgumentException(anInterface + " is not a declared dependency");
  }
}
