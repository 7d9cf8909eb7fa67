/*
 * Computes a byte total for a path: a plain file's length, or otherwise a breadth-first walk
 * adding the lengths of every reachable file and subdirectory entry.
 */
package com.melrolia.util;

import java.io.File;
import java.util.ArrayList;

public class FileSizes
{
  // Sums the size of a file, or of a directory together with everything below it
  public static long computeTotalSize(String paramString)
  {
    if (paramString == null)
      return 0L;
    File file = new File(paramString);
    if (file.isFile())
      return file.length();
    // The start directory's own length is counted first; a missing path gives length 0 and no
    // listing, so the total is 0.
    long size = file.length();
    ArrayList<String> dirs = new ArrayList<String>();
    dirs.add(file.getAbsolutePath());
    String dir;
    while (!dirs.isEmpty())
    {
      // Taking entries from the front makes the list a FIFO queue.
      dir = (String)dirs.remove(0);
      File[] files = new File(dir).listFiles();
      if (files == null)
        continue;
      for (File subFile : files)
        if (subFile.exists() && subFile.isFile())
        {
          size += subFile.length();
          continue;
        }
        else if (subFile.exists() && subFile.isDirectory())
        {
          dirs.add(subFile.getAbsolutePath());
          size += subFile.length();
        }
    }
    return size;
  }
}
