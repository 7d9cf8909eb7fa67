/*
 * Reports the free space on the filesystem holding a path, in whole megabytes.
 */
package com.melrolia.storage;

import android.os.StatFs;

public class StorageSpaceUtils {
    public static long getAvailableMegabytes(String path) {
        StatFs fs = new StatFs(path);
        long blockSize = fs.getBlockSize();
        long blocks = fs.getAvailableBlocks();
        // Integer division truncates: 1000 blocks of 4096 bytes give 3, not 3.9.
        return blocks * blockSize / 1024 / 1024;
    }
}
