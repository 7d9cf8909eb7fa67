package com.garraro.sc002.dialog;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final NoteActivity activity;

    PopupMenuItemListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item 1 turns select mode on and item 2 turns it off. Any other id is ignored but still
        // reported as handled.
        switch (item.getItemId()) {
            case 1:
                this.activity.selectAll(true);
                break;
            case 2:
                this.activity.selectAll(false);
                break;
        }
        return true;
    }
}
