// Stand-in for Firebase's component container (outside code, not shipped here): where a
// component factory gets its dependencies.
package com.google.firebase.components;

public interface ComponentContainer {
  <T> T get(Class<T> anInterface);
}
