/*
 * Sort choices, matched to spinner positions by ordinal.
 */
package com.garraro.sc002.note3.view.adapter;

public enum SortByType {
	ACTIONBAR_SORTBY_TITLE,
	ACTIONBAR_SORTBY_TAG,
	ACTIONBAR_SORTBY_ALL
}
