// Stand-in for Firebase Analytics (outside tracking service, not shipped here): a local sink that
// keeps every logged event in memory, where a test or a run can read it, and writes it to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
  /** Every event logged so far, oldest first: name and a copy of its parameters. */
  public static final List<Pair<String, Bundle>> events =
      Collections.synchronizedList(new ArrayList<>());

  private static FirebaseAnalytics instance;

  public static final class Param {
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_CLASS = "screen_class";
    public static final String LEVEL_NAME = "level_name";
    public static final String ITEM_CATEGORY = "item_category";
  }

  public static final class Event {
    public static final String SCREEN_VIEW = "screen_view";
  }

  private FirebaseAnalytics() {}

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    Bundle copy = params == null ? null : new Bundle(params);
    events.add(Pair.create(name, copy));
    Log.i("FirebaseAnalytics", "event " + name + " " + copy);
  }
}
