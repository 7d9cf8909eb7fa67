/*
 * Holds a group of handwritten strokes: an x and y position, an optional bounding Rect, a color, a
 * font size, a line width and a list of ScrawlPath strokes. Its text form joins these values with
 * '@' and joins the strokes with '&'. One constructor parses that text; the other builds it from a
 * path list. serialize recreates the text from the current fields, but getEncoded returns the text
 * captured at construction. The hidden, editable and selectable flags are plain state. toPaths
 * turns each stroke into an android Path.
 */
package com.garraro.shape.view;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScrawlData {

	private String encoded;

	private int x;
	private int y;

	private boolean hasBounds;
	private Rect bounds;

	/**
	 * Holds ScrawlPath elements in stroke order.
	 */
	private List paths;

	private int color;
	private int lineWidth;
	private int fontSize;

	private boolean hidden;
	private boolean editable;

	private boolean selectable;

	public ScrawlData(String encoded) {
		paths = new ArrayList();
		hasBounds = false;
		color = 0xff000000;
		lineWidth = 2;
		fontSize = 28;
		hidden = false;
		editable = false;
		selectable = false;
		// Text that is null or lacks the marker every ScrawlPath string starts with is rejected
		// with IllegalArgumentException. Malformed numbers throw NumberFormatException from
		// valueOf.
		if (encoded == null || !encoded.contains("FIHPATH")) {
			throw new IllegalArgumentException("invalid scrawl text path");
		} else {
			this.encoded = encoded;

			// x@y[@left@top@right@bottom]@color@fontSize@lineWidth@path&path...
			String[] settings = encoded.split("@");
			x = Integer.valueOf(settings[0]);
			y = Integer.valueOf(settings[1]);
			// Without bounds there are exactly 6 fields, so more than 6 means the four bounds are
			// present. For example, "10@20@1@2@3@4@-16777216@28@2@FIHPATH..." has 10 fields and
			// gives bounds 1, 2, 3, 4.
			if (settings != null && settings.length > 6) {
				bounds = new Rect();
				bounds.left = Integer.valueOf(settings[2]);
				bounds.top = Integer.valueOf(settings[3]);
				bounds.right = Integer.valueOf(settings[4]);
				bounds.bottom = Integer.valueOf(settings[5]);
				hasBounds = true;
			}
			// Reading from the end finds color, font size and line width whether or not bounds are
			// present.
			color = Integer.valueOf(settings[settings.length - 4]).intValue();
			fontSize = Integer.valueOf(settings[settings.length - 3]).intValue();
			lineWidth = Integer.valueOf(settings[settings.length - 2]).intValue();

			String encodedPaths = settings[settings.length - 1];
			// Each '&'-separated piece is parsed by ScrawlPath.
			String ppaths[] = encodedPaths.split("\\&");
			paths = new ArrayList();
			String parts[];
			int j = (parts = ppaths).length;
			for (int i = 0; i < j; i++) {
				String p = parts[i];
				paths.add(new ScrawlPath(p));
			}

		}
	}

	public ScrawlData(List paths, int x, int y) {
		this.paths = new ArrayList();
		hasBounds = false;
		color = 0xff000000;
		lineWidth = 2;
		fontSize = 28;
		hidden = false;
		editable = false;
		selectable = false;
		// The caller's list is copied into a new list, but the ScrawlPath elements themselves are
		// shared.
		this.paths.addAll(paths);
		this.x = x;
		this.y = y;
		StringBuilder sb = new StringBuilder();
		sb.append((new StringBuilder(String.valueOf(this.x))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(this.y))).append("@").toString());
		// hasBounds is still false at this point, so this encoded text never includes bounds.
		if (hasBounds) {
			sb.append((new StringBuilder(String.valueOf(bounds.left))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.top))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.right))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.bottom))).append("@").toString());
		}
		sb.append((new StringBuilder(String.valueOf(color))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(fontSize))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(lineWidth))).append("@").toString());
		int size = this.paths.size();
		for (int i = 0; i < size; i++) {
			sb.append(((ScrawlPath) this.paths.get(i)).toString());
			if (i != size - 1) {
				sb.append("&");
			}
		}

		encoded = sb.toString();
	}

	public String getEncoded() {
		return encoded;
	}

	public boolean hasRect() {
		return hasBounds;
	}

	/**
	 * After this, serialize writes the four bound fields, but getEncoded stays as it was.
	 */
	public void setBounds(Rect bounds) {
		hasBounds = true;
		this.bounds = bounds;
	}

	public Rect getBounds() {
		return bounds;
	}

	/**
	 * Builds the same format as the parsing constructor, using the current field values.
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		sb.append((new StringBuilder(String.valueOf(x))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(y))).append("@").toString());
		if (hasBounds) {
			sb.append((new StringBuilder(String.valueOf(bounds.left))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.top))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.right))).append("@").toString());
			sb.append((new StringBuilder(String.valueOf(bounds.bottom))).append("@").toString());
		}
		sb.append((new StringBuilder(String.valueOf(color))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(fontSize))).append("@").toString());
		sb.append((new StringBuilder(String.valueOf(lineWidth))).append("@").toString());
		int size = paths.size();
		for (int i = 0; i < size; i++) {
			sb.append(((ScrawlPath) paths.get(i)).toString());
			if (i != size - 1) {
				sb.append("&");
			}
		}

		return sb.toString();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int c) {
		color = c;
	}

	@Deprecated
	public int getLineWidth() {
		return lineWidth;
	}

	public void setHidden(boolean h) {
		hidden = h;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int s) {
		fontSize = s;
	}

	public void setEditable(boolean e) {
		editable = e;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setSelectable(boolean e) {
		selectable = e;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Returns a new list each call, with one Path per stroke in the same order.
	 */
	public List toPaths(Matrix m) {
		List tmp = new ArrayList(paths.size());
		for (Iterator it = paths.iterator(); it.hasNext(); tmp.add(((ScrawlPath) it.next()).toPath(m)))
			;
		return tmp;
	}

	public int getPathCount() {
		return paths.size();
	}
}
