/*
 * Logging helper under the "dualcache" tag. The enabled flag starts false and nothing here sets
 * it, so both methods print nothing. debug writes at INFO priority.
 */
package com.e.a.a.a.dualcache;

import android.util.Log;

public final class DualCacheLog {
  private static boolean enabled = false;

  private static void logIfEnabled(int priority, String tag, String message) {
    if (enabled) {
      Log.println(priority, tag, message);
    }
  }

  public static void debug(String message) {
    logIfEnabled(Log.INFO, "dualcache", message);
  }

  public static void error(Throwable throwable) {
    if (enabled) {
      Log.e("dualcache", "error : ", throwable);
    }
  }
}
