/*
 * Gives each cached value a size counted against SizedLruCache's maximum.
 */
package com.e.a.a.a.dualcache;

public interface SizeCalculator<T> {

  public int measure(T value);
  
}
