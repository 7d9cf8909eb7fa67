/*
 * Handles popup menu items on SelectPageActivity: item 1 selects all pages and item 2 clears the
 * selection. In edit mode only a toast is shown.
 */
package com.garraro.notes;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garraro.sc002.device.ToastHelper;

class PageMenuItemListener
implements PopupMenu.OnMenuItemClickListener {
    final SelectPageActivity activity;

    PageMenuItemListener(SelectPageActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        if (this.activity.editMode) {
            ToastHelper.showToastResId(this.activity, R.string.fih_note_paste_select_page);
        } else {
            switch (item.getItemId()) {
                case 1: {
                    SelectPageActivity.accessSelectAll(this.activity, true);
                    break;
                }
                case 2: {
                    SelectPageActivity.accessSelectAll(this.activity, false);
                }
            }
        }
        // Always returns true, marking the click handled even in edit mode or for other item ids.
        return true;
    }
}
