/*
 * Gives PriorityRequestQueue the sort order for a bucket, with the entry due earliest placed
 * first.
 */
package com.melrolia.DataCollect.Common.queue;

import com.melrolia.DataCollect.Common.QueueEntry;

import java.util.Comparator;

class EntryComparator
        implements Comparator
{
    final PriorityRequestQueue queue;

    EntryComparator(PriorityRequestQueue queue)
    {
        super();
        this.queue = queue; }

    @Override
    public int compare(Object a, Object b) {
        return compareEntries((QueueEntry)a, (QueueEntry)b);
    }

    // Orders entries by their next due time.
    public int compareEntries(QueueEntry first, QueueEntry second) {
        // An entry with status 0 is due at its timestamp; once status is non-zero, request.timeout
        // is added. Example: status 2, timeout 3000 and timestamp 500 give 3500.
        int firstDue = (int)(first.request.timeout * (first.status == 0 ? 0 : 1) + first.timestamp);
        long secondTimeout = second.request.timeout;
        return firstDue - (int)((second.status != 0 ? 1 : 0) * secondTimeout + second.timestamp);
    }
}
