/*
 * Single menu group; NoteMenus passes its ordinal, 0, as the group id.
 */
package com.garraro.sc002.device;

public enum MenuGroup
{
	MENU_GROUP_COMMON,
}
