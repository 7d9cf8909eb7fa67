/*
 * Lists five page operations, from adding a page to restoring one.
 */
package com.garraro.shape.view;

public enum TagAction {

	ADD_PAGE, DELETE_PAGE, SWITCH_PAGE, SWAP_PAGE, RESTORE_PAGE;

	private TagAction() {
	}
}
