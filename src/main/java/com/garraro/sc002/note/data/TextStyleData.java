/*
 * Holds character and paragraph style settings (typeface, font size, color as text, bold, italic,
 * underline, margins, spacing, alignment, scale, font family and language) together with a list of
 * NamedEntry. Int and long fields start at -1, scale at 1.0f, flags at false and Strings at "".
 * setTypeface, setColor and setFontFamily turn null into "", but setLanguage stores its value as
 * given.
 */
package com.garraro.sc002.note.data;

import java.util.ArrayList;

public class TextStyleData {
	
	private String typeface = "";
	private int fontSize = -1;
	private long timestamp = -1;
	/**
	 * Kept as a String, unlike StyleRecord's int color.
	 */
	private String color = "";
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private int leftMargin = -1;
    private int spacingBefore = -1;
    private int alignment = -1;
    private int rightMargin = -1;
    private int spacingAfter = -1;
    /**
     * Defaults to 1.0f, making it the one numeric field that does not start at -1.
     */
    private float scale = 1.0f;
    
    private String fontFamily = "";
    private String language = "";

	/**
	 * Created empty by the constructor; getSpans returns this same list, so callers add entries to
	 * it directly.
	 */
	ArrayList<NamedEntry> spans = null;
    
    public TextStyleData() {
    	this.spans = new ArrayList<NamedEntry>();
	}
    
    public String getTypeface(){
    	return this.typeface;
    }
    public void setTypeface(String face){
    	this.typeface = (face == null)? "" : face;
    }
    public void setFontSize(int size){
    	this.fontSize = size;
    }
    public long getTimestamp() {
		return this.timestamp;
	}
    public void setTimestamp(long ts) {
    	this.timestamp = ts;
	}
    public String getColor(){
    	return this.color;
    }
    public void setColor(String color){
    	this.color = (color == null)? "" : color;
    }
    public boolean getBold() {
		return this.bold;
	}
    public void setBold(boolean b){
    	this.bold = b;
    }
    public boolean getItalic() {
		return this.italic;
	}
    public void setItalic(boolean it){
    	this.italic = it;
    }
    public boolean getUnderline() {
		return this.underline;
	}
    public void setUnderline(boolean ud) {
    	this.underline = ud;
	}
    public void setLeftMargin(int lm){
    	this.leftMargin = lm;
    }
    public ArrayList<NamedEntry> getSpans() {
		return this.spans;
	}
    
	public int getSpacingBefore() {
		return this.spacingBefore;
	}
	public void setSpacingBefore(int spacingBefore) {
		this.spacingBefore = spacingBefore;
	}
	
	public int getRightMargin() {
		return this.rightMargin;
	}
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	
	public int getSpacingAfter() {
		return this.spacingAfter;
	}
	public void setSpacingAfter(int spacingAfter) {
		this.spacingAfter = spacingAfter;
	}
	
	public int getAlignment() {
		return this.alignment;
	}
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
    
	public String getFontFamily(){
		return this.fontFamily;
	}
	
	public void setLanguage(String lang){
		this.language = lang;
	}
	/**
	 * Can return null, because setLanguage keeps a null value as given.
	 */
	public String getLanguage(){
		return this.language;
	}
	
    public void setFontFamily(String family){
    	this.fontFamily = (family == null)? "" : family;
    }
    
    
}
