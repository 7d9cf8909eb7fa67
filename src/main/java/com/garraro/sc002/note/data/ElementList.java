package com.garraro.sc002.note.data;

import java.util.ArrayList;

public class ElementList {

	ArrayList items = null;
	
	public ElementList() {
		this.items = new ArrayList();
	}
	
    /**
     * Returns the live list rather than a copy, so callers' changes affect this object.
     */
    public ArrayList getItems() {
		return this.items;
	}
    
}
