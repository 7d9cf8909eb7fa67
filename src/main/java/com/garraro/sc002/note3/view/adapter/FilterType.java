/*
 * Filter choices, matched to spinner positions by ordinal.
 */
package com.garraro.sc002.note3.view.adapter;

public enum FilterType {
	ACTIONBAR_SPINER_ALL_NOTES,
	ACTIONBAR_SPINER_NOTEBOOK,
	ACTIONBAR_SPINER_TAG
}
