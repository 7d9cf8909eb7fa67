/*
 * Holds pending requests in ten buckets indexed by priority and tracks retry timing per entry.
 * insert appends to a bucket. removeFirst finds the lowest-numbered non-empty bucket, sorts it by
 * due time and returns its first payload once due. delete removes the first entry whose request
 * matches a key. Each mutating method is synchronized and also takes a one-permit fair Semaphore;
 * isEmpty takes neither.
 */
package com.melrolia.DataCollect.Common.queue;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.EventListener;
import com.melrolia.DataCollect.Common.MessageKey;
import com.melrolia.DataCollect.Common.QueueEntry;
import com.melrolia.DataCollect.Common.RequestInfo;
import com.melrolia.DataCollect.device.PayloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class PriorityRequestQueue
{
    public static final String TAG = PriorityRequestQueue.class.getSimpleName();
    protected ArrayList buckets = new ArrayList();
    protected final Semaphore lock = new Semaphore(1, true);
    protected EventListener dispatcher = null;

    public PriorityRequestQueue(EventListener dispatcher)
    {
        this.dispatcher = dispatcher;
        this.buckets.clear();
        // Valid priorities are 0 to 9; insert with any other value throws
        // IndexOutOfBoundsException inside its try, which is logged and returns false.
        for (int i = 0; i < 10; i++)
            this.buckets.add(new LinkedList<Object>());
    }

    public synchronized boolean insert(int priority, Object payload, RequestInfo request)
    {
        boolean isOk = false;
        try {
            this.lock.acquire();
            LinkedList bucket = (LinkedList)this.buckets.get(priority);
            isOk = bucket.add(new QueueEntry(priority, payload, request));
        }
        catch (Exception e) {
            DebugLogger.logError(TAG, "insert() Exception = " + e);
        }
        finally {
            this.lock.release();
        }
        return isOk;
    }

    public synchronized Object removeFirst()
    {
        Object payload = null;
        try {
            this.lock.acquire();
            int iPri = 0;
            // Only the first non-empty bucket is examined, so an entry there that is waiting for
            // its retry time makes removeFirst return null even when higher-numbered buckets hold
            // entries.
            for (iPri = 0; (iPri < 10) && (
                    ((LinkedList)this.buckets.get(iPri)).isEmpty()); iPri++);
            if (iPri < 10)
            {
                payload = pollBucket(iPri);
            }
        }
        catch (Exception e) {
            DebugLogger.logError(TAG, "removeFirst() Exception = " + e);
        }
        finally {
            this.lock.release();
        }
        return payload;
    }

    // Returns the due entry's payload of the bucket, or null while it waits for its retry time.
    private Object pollBucket(int iPri)
    {
        boolean drop = false;
        LinkedList bucket = (LinkedList)this.buckets.get(iPri);
        // After sorting, the first entry is the one due earliest, so only that entry needs
        // checking.
        sortBucket(bucket);
        long timestamp = System.currentTimeMillis();
        QueueEntry entry = (QueueEntry)bucket.getFirst();
        RequestInfo req = entry.request;
        Object payload;
        // With retries 0, the payload is returned at once and the entry is left in the bucket,
        // where it stays until delete removes it.
        if (req.retries == 0) {
            payload = entry.payload;
        }
        else {
            // Example: timestamp 1000, timeout 5000 and status 1 make the entry due once the clock
            // passes 6000; with status 0 it is due immediately.
            long timeout = entry.timestamp + req.timeout * (entry.status == 0 ? 0 : 1);
            if (timestamp > timeout)
            {
                // Each send restamps the entry and counts one attempt; with retries 3, the third
                // send sets status to 3 and marks the entry dropped.
                entry.timestamp = timestamp;
                entry.status += 1;
                payload = entry.payload;
                drop = entry.status >= req.retries;
                if ((drop) && (this.dispatcher != null))
                    this.dispatcher.onEvent(new PayloadInfo(-1L));
                // An entry with expiry 0 leaves after its first due send; any other entry stays
                // for resending until it is dropped.
                if ((req.expiry == 0L) || (drop == true))
                    bucket.removeFirst();
                DebugLogger.info(TAG, "iPri = " + iPri + "(" + bucket.size() + ")");
            }
            else {
                payload = null;
            }
        }
        return payload;
    }

    private void sortBucket(LinkedList bucket)
    {
        Collections.sort(bucket, new EntryComparator(this));
    }

    public synchronized boolean delete(MessageKey key)
    {
        // The loop stops at the first bucket that yields a deletion, so each call removes at most
        // one entry.
        boolean deleted = false;
        try {
            this.lock.acquire();
            for (int iPri = 0; iPri < 10; iPri++) {
                deleted = deleteFromBucket(iPri, key);
                if (deleted == true)
                    break;
            }
        } catch (InterruptedException e) {
        } catch (Exception e) {
            DebugLogger.logError(TAG, "delete() Exception = " + e);
        } finally {
            this.lock.release();
        }
        return deleted;
    }

    private boolean deleteFromBucket(int iPri, MessageKey key) {
        boolean deleted = false;
        LinkedList bucket = (LinkedList)this.buckets.get(iPri);
        int size = bucket.size();
        for (int i = 0; i < size; i++) {
            QueueEntry entry = (QueueEntry)bucket.get(i);
            // remove(i) shifts later entries down, so the loop breaks right after a removal
            // instead of continuing with stale indices.
            if ((!entry.request.matchesKey(key)) || ((QueueEntry)bucket.remove(i) == null)) continue;
            deleted = true;
            DebugLogger.info(TAG, "delete iPri = " + iPri + "(" + bucket.size() + ")");
            break;
        }
        return deleted;
    }

    public boolean isEmpty()
    {
        // Reads the buckets without the monitor or the semaphore, so another thread can change the
        // result before the caller acts on it.
        boolean empty = true;
        for (int iPri = 0; iPri < 10; iPri++) {
            empty = ((LinkedList)this.buckets.get(iPri)).isEmpty();
            if (!empty) {
                break;
            }
        }
        return empty;
    }
}
