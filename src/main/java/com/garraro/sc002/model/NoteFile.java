/*
 * Declares the contract for a multi-page note document: pages are created, inserted, looked up,
 * replaced and removed by an int label. It also covers the file's path, title and name, style
 * tables, text-length limits, zoom, scale and version. Callers can save the document, set dirty
 * and encrypted flags, and register a listener.
 */
package com.garraro.sc002.model;

import com.garraro.sc002.note.data.TextStyleData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface NoteFile {
	int getTotalTextLength();

	NotePage createPage(int label, String text);

	NotePage getPage(int label);

	ArrayList getPages();

	void replacePage(int label, NotePage page);

	void removePage(int label);

	void removeScreen(NotePage page);

	void setMaxTextLength(int maxLength);

	int getPageCount();

	String getPath();

	String getTitle();

	String getFileName();

	NotePage insertPage(int label, String text);

	void setStyles(LinkedHashMap style);

	void save();

	void saveAs(String path);

	void setPageList(ArrayList pageList);

	void addPageAt(int label, NotePage page);
	
	float getZoom();

	float getScale();

	int getVersion();

	void setFileNames(String[] files);

	void setPath(String path);

	void setTitle(String title);

	String[] getImageNames();

	void setTextStyle(TextStyleData style);

	LinkedHashMap getStyles();

	void addPage(NotePage page);
	
	void setDirty(boolean dirty);
	
	void setEncrypted(boolean encrypted);
	
	/**
	 * The listener is a NoteListener, which reports changed page ranges and page-count changes.
	 */
	void setListener(NoteListener listener);
	
	void setPage(int index, NotePage page);
}
