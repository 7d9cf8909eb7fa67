/*
 * Orders SortEntry records whose key holds a Long time value. Higher priority comes first, then
 * the key ascending or descending as the owning NoteSorter's ascending flag says.
 */
package com.garraro.sc002.device;

import java.util.Comparator;

class EntryTimeComparator implements Comparator
{
    final NoteSorter owner;

    EntryTimeComparator(NoteSorter owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareEntries((SortEntry)object1, (SortEntry)object2);
    }

    public int compareEntries(SortEntry entry1, SortEntry entry2)
    {
        if (entry1.priority != entry2.priority)
        {
            return entry2.priority - entry1.priority;
        }
        else if (this.owner.ascending)
        {
            // owner.compareLong turns the key difference into the comparator's int result.
            // Swapping the operands in the else branch reverses the order.
            return this.owner.compareLong(((Long)entry1.key).longValue() - ((Long)entry2.key).longValue());
        }
        else
        {
            return this.owner.compareLong(((Long)entry2.key).longValue() - ((Long)entry1.key).longValue());
        }
    }
}
