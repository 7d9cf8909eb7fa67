/*
 * Owns a TextMeta list created empty at construction; getItems returns that same list for callers
 * to fill.
 */
package com.garraro.sc002.note.data;

import java.util.ArrayList;

public class ElementList {

	ArrayList<TextMeta> items = null;
	
	public ElementList() {
		this.items = new ArrayList<TextMeta>();
	}
	
    public ArrayList<TextMeta> getItems() {
		return this.items;
	}
    
}
