/*
 * Toggles the selected flag of a tapped tag in a TagDialog and redraws the list.
 */
package com.garraro.sc002.note3;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.sc002.note3.list2.SelectableItem;

class TagDialogItemClickListener implements AdapterView.OnItemClickListener {
    final TagDialog dialog;

    TagDialogItemClickListener(TagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id) {
        // The list position indexes tagAdapter directly. For example, tapping selected row 2
        // unselects item 2, and tapping again selects it.
        boolean ischeck = ((SelectableItem)dialog.tagAdapter.getItem(position)).selected;
        Log.d("NotePadProvider", "onItemClick****** arg2=" + position + ",count=" + dialog.tagAdapter.getCount() + ",ischeck=" + ischeck);
        if (ischeck) {
            ((SelectableItem)dialog.tagAdapter.getItem(position)).setSelected(false);
        } else {
            ((SelectableItem)dialog.tagAdapter.getItem(position)).setSelected(true);
        }
        // Redraws the rows so they show the new selected state.
        dialog.tagAdapter.notifyDataSetChanged();
    }
}
