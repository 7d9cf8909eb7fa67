/*
 * Holds one document's metadata: title, author, page, word and character counts, category,
 * summary, path, source URL, modification time, a completeness flag and a chapter list of
 * StyleRecord. Every String setter turns null into "", so no String field ever holds null.
 */
package com.garraro.sc002.note.data;

import java.util.ArrayList;

public class DocumentInfo {
	
	private String title = "";
	private String author = "";
    private int pageCount = 0;
    private int wordCount = 0;
    private int charCount = 0;
    private boolean complete = true;
    private String category = "";
    private String summary = "";
    
	/**
	 * Stays at -1 until setModifiedTime is called.
	 */
	private long modifiedTime = -1;
    private String path = "";
    private String sourceUrl =  "";
    /**
     * Package-private and created empty by the constructor; getChapters returns this same list, so
     * callers add chapters to it directly.
     */
    ArrayList<StyleRecord> chapters = null;

	
    public DocumentInfo( ) {
    	this.chapters = new ArrayList<StyleRecord>();
	}
    
    public void setModifiedTime(long modifiedTime) {
    	this.modifiedTime = modifiedTime;
	}
	
    public String getTitle(){
    	return this.title;
    }
    
    public void setTitle(String title){
    	this.title = (title == null)? "" : title;
    }
    
    public String getAuthor(){
    	return this.author;
    }
    public void setAuthor(String author){
    	this.author = (author == null)? "" : author;
    }

    public ArrayList<StyleRecord> getChapters() {
		return this.chapters;
	}
    
    public void setSourceUrl(String url) {
		this.sourceUrl = url == null? "" : url;
	}
    
    public void setPath(String path){
    	this.path = (path == null)? "" : path;
    }
    
    public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
    public void setWordCount(int wordCount) {
    	this.wordCount = wordCount;
	}
    public void setCharCount(int charCount){
    	this.charCount = charCount;
    }
	public void setSummary(String summary) {
		this.summary = summary == null? "" : summary;
	}
    public void setComplete(boolean complete) {
		this.complete = complete;
	}
    public String getCategory(){
    	return this.category;
    }
    public void setCategory(String category){
    	this.category = (category == null)? "" : category;
    }
}
