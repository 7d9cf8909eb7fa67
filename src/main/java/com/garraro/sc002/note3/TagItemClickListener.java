/*
 * Toggles the selected flag of the tapped tag in Note3TagDialogActivity's list;
 * ConfirmTagSelectionListener later reads these flags.
 */
package com.garraro.sc002.note3;

import android.view.View;
import android.widget.AdapterView;

import com.garraro.sc002.note3.list2.SelectableItem;

class TagItemClickListener implements AdapterView.OnItemClickListener {
    final Note3TagDialogActivity activity;

    TagItemClickListener(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id) {
        // Flips the flag at the tapped position, then notifyDataSetChanged redraws the list with
        // the new state.
        boolean ischeck = ((SelectableItem)activity.tagAdapter.getItem(position)).selected;
        if (ischeck) {
            ((SelectableItem)activity.tagAdapter.getItem(position)).setSelected(false);
        } else {
            ((SelectableItem)activity.tagAdapter.getItem(position)).setSelected(true);
        }
        activity.tagAdapter.notifyDataSetChanged();
    }
}
