/*
 * NoteMenus uses each ordinal as both the menu item id and its order.
 */
package com.garraro.sc002.device;

public enum MenuItemId
{
	MENU_RENAME,
	MENU_COPY,
	MENU_DELETE,
	MENU_FAVORITE
}
