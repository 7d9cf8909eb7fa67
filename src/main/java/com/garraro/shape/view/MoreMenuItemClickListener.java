/*
 * Translates picks in the overflow popup menu into the toolbar's pair-selected callback. Each pick
 * is passed under the toolbar's own action id, with 0 as the second value, to the handler behind
 * itemClickListener.
 */
package com.garraro.shape.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garraro.notes.R;

class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final EditorToolView toolView;

    MoreMenuItemClickListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more_edit_share:
                this.toolView.itemClickListener.onPairSelected(R.id.share, 0);
                break;
            case R.id.menu_more_edit_rename:
                this.toolView.itemClickListener.onPairSelected(R.id.rename, 0);
                break;
            case R.id.menu_more_edit_delete_page:
                this.toolView.itemClickListener.onPairSelected(R.id.delete_page, 0);
                break;
            case R.id.menu_more_edit_background:
                this.toolView.itemClickListener.onPairSelected(R.id.setbg, 0);
                break;
            case R.id.menu_more_edit_export:
                this.toolView.itemClickListener.onPairSelected(R.id.export, 0);
                break;
            case R.id.menu_more_edit_encrypt:
                this.toolView.itemClickListener.onPairSelected(R.id.note_edit_encrypt, 0);
                break;
            case R.id.menu_more_edit_cancel_encrypt:
                this.toolView.itemClickListener.onPairSelected(R.id.note_edit_cancel_encrypt, 0);
                break;
        }
        // Unmatched ids are ignored, and false is returned for every item, handled or not.
        return false;
    }
}
