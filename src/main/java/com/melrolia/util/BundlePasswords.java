/*
 * Reads an optional "password" string entry from a Bundle; getPassword returns null when the key
 * is absent.
 */
package com.melrolia.util;

import android.os.Bundle;

public final class BundlePasswords
{
  public static String getPassword(Bundle paramBundle)
  {
    if (paramBundle.containsKey("password"))
      return paramBundle.getString("password");
    return null;
  }

  public static boolean hasPassword(Bundle paramBundle)
  {
    return paramBundle.containsKey("password");
  }
}
