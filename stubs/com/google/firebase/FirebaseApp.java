// Stand-in for Firebase's FirebaseApp (outside code, not shipped here): holds the application
// context that TrackingApplication hands to initializeApp and DataBaseRunnable
// reads.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  public final Context applicationContext;

  FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  public static FirebaseApp initializeApp(Context context) {
    Context applicationContext = context.getApplicationContext();
    return new FirebaseApp(applicationContext != null ? applicationContext : context);
  }

  /** Nothing deletes an app in this stand-in, so there is nothing to refuse. */
  public void checkNotDeleted() {}
}
