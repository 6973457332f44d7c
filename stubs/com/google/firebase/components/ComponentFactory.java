// Stand-in for Firebase's component factory type (outside code, not shipped here).
package com.google.firebase.components;

public interface ComponentFactory {
  Object create(ComponentContainer container);
}
