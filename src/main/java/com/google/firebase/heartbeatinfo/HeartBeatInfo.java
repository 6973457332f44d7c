package com.google.firebase.heartbeatinfo;

/** Interface to heart beat info. */
public interface HeartBeatInfo {
  /** Returns the heart beat code for the given tag as an unboxed enum value. */
  int getHeartBeatCode(String tag);
}
