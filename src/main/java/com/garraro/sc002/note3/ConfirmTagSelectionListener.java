/*
 * On the confirm button, collects every selected tag from the activity's tagAdapter into two
 * parallel lists and stores them on the activity. It then returns them in the result Intent with
 * result code 2010 and closes the activity.
 */
package com.garraro.sc002.note3;

import android.content.Intent;
import android.view.View;

import com.garraro.sc002.note3.list2.SelectableItem;

import java.util.ArrayList;

class ConfirmTagSelectionListener implements View.OnClickListener {
    final Note3TagDialogActivity activity;

    ConfirmTagSelectionListener(Note3TagDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both lists are replaced on each click. Index i of both lists describes the same item;
        // for example, ids [2, 5] pair with names ["home", "work"].
        activity.checkedTagIds = new ArrayList<Integer>();
        activity.checkedTagNames = new ArrayList<String>();
        String tagTitle;
        int tagId;
        for (int i = 0; i < activity.tagAdapter.getCount(); i++) {
            if (((SelectableItem) activity.tagAdapter.getItem(i)).selected) {
                tagTitle = ((SelectableItem) activity.tagAdapter.getItem(i)).label;
                // The item's position field is what gets returned as the tag id.
                tagId = ((SelectableItem) activity.tagAdapter.getItem(i)).position;
                activity.checkedTagIds.add(Integer.valueOf(tagId));
                activity.checkedTagNames.add(tagTitle);
            }
        }
        Intent intent = new Intent();        
        intent.putIntegerArrayListExtra(
                "checkTagsId", activity.checkedTagIds);
        intent.putStringArrayListExtra(
                "checkTagsNames", activity.checkedTagNames);       
        activity.setResult(2010, intent);
        activity.finish();
        
    }
}
