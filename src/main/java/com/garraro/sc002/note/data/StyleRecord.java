/*
 * Mutable record of text and paragraph style values (color, gravity, line height, text size,
 * indents, max lines, spacing, letter spacing, bold and typeface) plus identity data (timestamp,
 * name, id, width, height, label and source). Numeric fields start at -1 and bold starts at false.
 * Every String setter turns null into "", so no String field holds null.
 */
package com.garraro.sc002.note.data;

public class StyleRecord {
	
	/**
	 * -1 is also the int form of opaque white (0xFFFFFFFF), so this default and that color are the
	 * same value.
	 */
	private int color = -1;
    private int gravity = -1;
    private float lineHeight = -1;
    private float textSize = -1;
    private int indentFirst = -1;
    private int indentLeft = -1;
    private int maxLines = -1;
    private int spaceAfter = -1;
    private float letterSpacing = -1;
    
    private long timestamp = -1;
    private String name = "";
    private long id = -1;
    private int width = -1;
    private int height = -1;
    
    private String label = "";
    private String source = "";
	private boolean bold = false;
	private String typeface = "";
    
    public StyleRecord() {
	}
	
	public boolean getBold() {
		return this.bold;
	}
	
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
	public String getTypeface() {
		return this.typeface;
	}
	
	public void setTypeface(String typeface) {
		this.typeface = (typeface == null)? "" : typeface;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	public float getLineHeight() {
		return this.lineHeight;
	}
	
	public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
	}

	public float getTextSize() {
		return textSize;
	}
	
	/**
	 * Takes the value as fontSize but stores it in textSize, which getTextSize reads back.
	 */
	public void setTextSize(float fontSize) {
		this.textSize = fontSize;
	}
	
	public int getIndentFirst() {
		return indentFirst;
	}
	
	public void setIndentFirst(int indentFirst) {
		this.indentFirst = indentFirst;
	}
	
	public int getIndentLeft() {
		return indentLeft;
	}
	
	public void setIndentLeft(int indentLeft) {
		this.indentLeft = indentLeft;
	}
	
	public int getSpaceAfter() {
		return spaceAfter;
	}
	
	public void setSpaceAfter(int spaceAfter) {
		this.spaceAfter = spaceAfter;
	}
	
	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String label){
		this.label = (label == null)? "" : label;
	}
	
	public String getSource(){
		return this.source;
	}
	
	public void setSource(String source){
		this.source = (source == null)? "" : source;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
    public void setTimestamp(long timestamp) {
    	this.timestamp = timestamp;
	}
    public void setName(String name) {
		this.name = (name == null)? "" : name;
	}
    /**
     * Returns -1 until setId is called.
     */
    public long getId() {
    	return this.id;
    }
    public void setId(long id) {
    	this.id = id;
    }
    public void setWidth(int width) {
    	this.width = width;
    }
    public void setHeight(int height) {
    	this.height = height;
    }
	
}
