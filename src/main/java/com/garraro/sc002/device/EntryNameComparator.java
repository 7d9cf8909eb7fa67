/*
 * Orders SortEntry records for the owning NoteSorter by priority, then by collated String key,
 * then by Long timestamp. The last two comparisons flip when owner.ascending is false.
 */
package com.garraro.sc002.device;

import java.util.Comparator;

class EntryNameComparator implements Comparator
{
	final NoteSorter owner;

	EntryNameComparator(NoteSorter owner)
	{
		this.owner = owner;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		return compareByName((SortEntry) object1, (SortEntry) object2);
	}

	public int compareByName(SortEntry entry1, SortEntry entry2)
	{
		int i;

		// Higher priority sorts first in both directions: priorities 2 and 1 give 1 − 2 = −1,
		// which places entry1 ahead.
		if (entry1.priority != entry2.priority)
		{
			i = entry2.priority - entry1.priority;
		}
		else if (owner.ascending)
		{
			i = owner.collator.compare((String) entry1.key,(String) entry2.key);
			if (i == 0)
			    i = owner.compareLong(((Long) entry1.timestamp).longValue() - ((Long) entry2.timestamp).longValue());
		}
		else
		{
			i = owner.collator.compare((String) entry2.key,(String) entry1.key);
			if (i == 0)
			    i = owner.compareLong(((Long) entry2.timestamp).longValue() - ((Long) entry1.timestamp).longValue());
		}
		return i;
	}
}
