/*
 * Keeps a first-in, first-out list of objects; add and removeFirst each run under both the object
 * monitor and a one-permit fair Semaphore.
 */
package com.melrolia.DataCollect.Common.queue;

import com.melrolia.DataCollect.Common.DebugLogger;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class SyncQueue
{
    public static final String TAG = SyncQueue.class.getSimpleName();
    private LinkedList items = new LinkedList();
    private final Semaphore lock = new Semaphore(1, true);

    public synchronized boolean add(Object item)
    {
        boolean isOk = false;
        try {
            this.lock.acquire();
            isOk = this.items.add(item);
        } catch (Exception e) {
            DebugLogger.logError(TAG, "insert() Exception = " + e);
        } finally {
            this.lock.release();
        }
        return isOk;
    }

    public synchronized Object removeFirst()
    {
        Object item = null;
        try {
            this.lock.acquire();
            // On an empty list, removeFirst throws NoSuchElementException, which is logged and
            // becomes a null return; a null that was stored with add cannot be told apart from
            // this.
            item = this.items.removeFirst();
        } catch (Exception e) {
            DebugLogger.logError(TAG, "remove() Exception = " + e);
        } finally {
            this.lock.release();
        }
        return item;
    }

    public boolean isEmpty()
    {
        // This read takes no lock, so its answer can be out of date once another thread adds or
        // removes.
        return this.items.isEmpty();
    }
}
