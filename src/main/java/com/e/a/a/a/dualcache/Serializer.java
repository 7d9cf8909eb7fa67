/*
 * Converts cache values to and from strings for disk storage.
 */
package com.e.a.a.a.dualcache;

public interface Serializer<T> {
 
  public String serialize(T object); 
  public T deserialize(String data);
  
}
