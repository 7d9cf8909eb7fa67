/*
 * Pairs an int id with a name; only the name can be read back.
 */
package com.garraro.sc002.note.data;

public class NamedEntry {
	private int id = 0;
	private String name = "";

	public NamedEntry() {
	}
	
	public NamedEntry(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public String getName()	{
		return this.name;
	}
}
