/*
 * A mutable pair of a page and an int index, used as the result of NotePage.hitTest.
 */
package com.garraro.sc002.model;

public class PagePosition {
	public NotePage page = null;
	public int index = 0;

	public PagePosition(NotePage page, int index) {
		this.page = page;
		this.index = index;
	}
}
