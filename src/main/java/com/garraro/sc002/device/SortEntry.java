/*
 * Sort record read by both comparators; timestamp only breaks ties in name order.
 */
package com.garraro.sc002.device;

public class SortEntry
{
	public Object timestamp;
	public Object key;
	public int priority;
	public int position;
	final NoteSorter owner;

	public SortEntry(NoteSorter owner)
	{
		this.owner = owner;
	}
}
