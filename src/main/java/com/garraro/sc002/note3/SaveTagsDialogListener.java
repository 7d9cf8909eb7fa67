package com.garraro.sc002.note3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.garraro.sc002.note3.list2.SelectableItem;

import java.util.ArrayList;

/**
 * Positive button of the tag dialog: hands the ids and names of the checked tags to the caller's
 * handler as message 11 ("checkTagsId", "checkTagsNames").
 */
class SaveTagsDialogListener implements DialogInterface.OnClickListener {
    final TagDialog dialog;

    SaveTagsDialogListener(TagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < dialog.tagAdapter.getCount(); i++) {
            SelectableItem item = (SelectableItem) dialog.tagAdapter.getItem(i);
            if (item.selected) {
                // position holds the tag's _id.
                ids.add(Integer.valueOf(item.position));
                names.add(item.label);
            }
        }
        dialog.checkedTags = ids;
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("checkTagsId", ids);
        bundle.putStringArrayList("checkTagsNames", names);
        Message m = dialog.callbackHandler.obtainMessage(11);
        m.setData(bundle);
        dialog.callbackHandler.sendMessage(m);
    }
}
