/*
 * Declares a single page of a note. A page holds NoteItems that can be added (optionally at an
 * index), selected, deleted, removed and moved to the top or back layer. It also carries page
 * text, a description, a label, a tag, a background image and rendered bitmaps. hitTest answers
 * with a PagePosition.
 */
package com.garraro.sc002.model;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public interface NotePage {

	void setLabel(String label);

	boolean isVisible();

	void setBackground(String imagePath);

	boolean isEmpty();

	void setText(SpannableStringBuilder text);

	String getTag();

	void clear();
	
	void deleteItem(NoteItem selected);
	
	PagePosition hitTest(SpannableStringBuilder focus, int mode, String materialDesc);

	void selectItem(NoteItem pageItem);

	void removeItem(NoteItem item);

	void bringToTopLayer(NoteItem current);

	SpannableStringBuilder getDescription();

	void sendToBackLayer(NoteItem item);

	void setBitmap(Bitmap bitmap);

	Bitmap getBitmap(boolean b, int width);

	boolean isModified();

	/**
	 * The index is a position in the list that getItems returns.
	 */
	public void addItemAt(NoteItem item, int index);

	String getLabel();

	ArrayList getItems();

	boolean isSelected();

	float[] getBounds();
	
	Bitmap renderBitmap(boolean flag);
	
	Bitmap renderPreview(boolean flag,int width);

	public String saveBitmap(Bitmap bitmap);

	public void addItem(NoteItem pageItem);

	public SpannableStringBuilder getText();

	public boolean matchesQuery(int preTag, int tagCount, boolean modified,String material);

	public String resolveImagePath(String previewName);
}
