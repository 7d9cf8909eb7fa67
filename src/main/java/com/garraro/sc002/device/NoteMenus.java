/*
 * Adds the common note menu entries: rename unless exclude is true, then delete. Each uses its
 * MenuItemId ordinal as both id and order, so rename sorts before delete.
 */
package com.garraro.sc002.device;

import android.view.Menu;

import com.garraro.notes.R;

public class NoteMenus 
{
	public static void addNoteMenuItems(Menu menu, boolean exclude) 
	{
		if (!exclude) {
			menu.add(MenuGroup.MENU_GROUP_COMMON.ordinal(),
					MenuItemId.MENU_RENAME.ordinal(),
					MenuItemId.MENU_RENAME.ordinal(),
					R.string.fih_notepad_menu_rename);
		}

		menu.add(MenuGroup.MENU_GROUP_COMMON.ordinal(),
				MenuItemId.MENU_DELETE.ordinal(),
				MenuItemId.MENU_DELETE.ordinal(),
				R.string.fih_notepad_menu_delete);
	}
}
