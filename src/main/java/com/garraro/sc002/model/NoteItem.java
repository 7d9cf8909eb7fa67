/*
 * Declares a single object placed on a note page. It covers the object's image and thumbnail,
 * text, colour, style and alpha. It also covers position, size, bounds, rotation, scale, layer and
 * visibility, plus its identity: name, identifier, order, type, and file and source paths.
 */
package com.garraro.sc002.model;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

public interface NoteItem {
	void setImage(Bitmap bitmap);

	void setColor(int color);

	void setPosition(float dx, float dy);

	void setUrl(String source);

	void saveImage(Bitmap image, String path);

	void setScale(float scale);

	void setStyle(int style);

	void setSize(float width, float height);

	void setRotation(float angle);

	void setBounds(float left, float top, float right, float bottom);

	void setThumbnail(Bitmap thumb);

	void setDescription(String desc);

	Bitmap getThumbnail();

	int getColor();

	Bitmap getImage(boolean rotation);

	float getAlpha();

	String getIdentifier();

	int getOrder();

	Bitmap getImageBitmap();

	boolean isItemVisible();

	Bitmap renderImage(boolean useThumb, float targetWidth, float targetHeight);

	float getRotationValue();

	SpannableStringBuilder getItemText();

	int getWidth();

	int getHeight();

	void setText(SpannableStringBuilder text);

	void setLabel(String label);

	void setLayer(int level);

	void setVisible(boolean visible);

	/**
	 * NoteObjectType.getCategory maps this value to category 0, 1 or 2.
	 */
	NoteObjectType getObjectType();

	void setTag(String path);

	Bitmap getScaledImage(float maxWidth, float maxHeight);

	String getName();

	int getStyle();

	int getType();

	String getFilePath();

	String getSourcePath();

	float[] getBoundsArray();

}
