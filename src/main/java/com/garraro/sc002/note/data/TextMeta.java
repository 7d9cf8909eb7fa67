/*
 * Mutable record of an index, offset, label, count and description. Only the description can be
 * read back, and both String setters turn null into "", so neither String field ever holds null.
 */
package com.garraro.sc002.note.data;

public class TextMeta {

	private int index = 0;
	private int offset = 0;
	private String label = "";
	private int count = 0;
	private String description = "";
    
    public void setIndex(int index) {
		this.index = index;
	}
    public void setOffset(int offset) {
		this.offset = offset;
	}
    public void setLabel(String label) {
        this.label = (label == null)? "" : label;
	}
    public String getDescription(){
    	return description;
    }
    public void setDescription(String desc){
    	this.description = (desc == null)? "" : desc;
    }
    public void setCount(int count) {
		this.count = count;
	}
}
