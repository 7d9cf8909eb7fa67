/*
 * Pairs a TagView with a tag list and an index, all held in fields that can be changed.
 */
package com.garraro.shape.view;

import java.util.ArrayList;

class TagLayoutState {
	public ArrayList tags;
	public int index;
	
	final TagView tagView;
	
	public TagLayoutState(TagView tagView, ArrayList tags, int index) {
		this.tagView = tagView;
		this.tags = tags;
		this.index = index;
	}
}
