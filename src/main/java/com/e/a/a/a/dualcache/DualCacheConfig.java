/*
 * Keeps an application Context in a static field set by setContext.
 */
package com.e.a.a.a.dualcache;

import android.content.Context;

public final class DualCacheConfig {
  private static Context appContext = null;

  public static void setContext(Context context) {
    appContext = context;
  }
}
