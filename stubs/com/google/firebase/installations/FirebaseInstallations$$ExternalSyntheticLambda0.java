// Stand-in for the network step of Firebase Installations (outside service, not shipped here):
// DataBaseRunnable builds it with the installations object and a flag and runs it on
// networkExecutor. With no installation server, the stored entry is left as it is.
package com.google.firebase.installations;

import android.util.Log;

public final class FirebaseInstallations$$ExternalSyntheticLambda0 implements Runnable {
  public final FirebaseInstallations installations;
  public final boolean flag;

  public FirebaseInstallations$$ExternalSyntheticLambda0(FirebaseInstallations installations, boolean flag) {
    this.installations = installations;
    this.flag = flag;
  }

  @Override
  public void run() {
    Log.d("FirebaseInstallations", "no installation server; registration step skipped");
  }
}
