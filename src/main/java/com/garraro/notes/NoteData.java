/*
 * Mutable holder for a single note's data and its list selection state, where copy builds a
 * separate NoteData that starts with the same values.
 */
package com.garraro.notes;

public class NoteData
{
	private int kind = 0;
	private long timestamp = 0L;
	/**
	 * Strings start empty rather than null, so a new note reads back blank text until its setters
	 * are called.
	 */
	private String title = "";
	private String content = "";
	private String location = "";
	public boolean selected = false;
	private boolean flag = false;

	/**
	 * Gives the same result as copy, typed as Object.
	 */
	public Object clone()
	{
		return copy();
	}

	public void setSelected(boolean flag)
	{
		this.selected = flag;
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public int getKind()
	{
		return this.kind;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return this.content;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getLocation()
	{
		return this.location;
	}

	/**
	 * Strings are shared between the two objects, which is harmless since String is immutable;
	 * later setter calls on one do not affect the other.
	 */
	public NoteData copy()
	{
		NoteData data = new NoteData();
		data.selected = this.selected;
		data.timestamp = this.timestamp;
		data.location = this.location;
		data.content = this.content;
		data.title = this.title;
		data.kind = this.kind;
		return data;
	}
}
