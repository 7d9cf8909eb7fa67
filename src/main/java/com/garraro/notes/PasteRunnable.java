/*
 * Loads the bitmap of a pasted clipboard snapshot into the new note item, or shows the
 * nothing-to-paste toast through the listener's activity when the snapshot yields no bitmap.
 */
package com.garraro.notes;

import android.util.Log;

import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.view.component.ObjectSnapshot;

class PasteRunnable implements Runnable {
    final PasteActionListener owner;

    private final ObjectSnapshot data;
    private final NoteItem item;

    PasteRunnable(PasteActionListener owner, ObjectSnapshot snapShot, NoteItem nitem) {
        this.owner = owner;

        data = snapShot;
        item = nitem;
    }

    @Override
    public void run() {
        // The two debug lines bracket the load with millisecond timestamps.
        Log.d("nsjnsjllog", ">>>>>>>>>a===" + System.currentTimeMillis());
        if (data.loadBitmap() == null) {
            ToastHelper.showToastResId(owner.activity, R.string.noting_to_paste);
        } else {
            item.setImage(data.loadBitmap());
            Log.d("nsjnsjllog", ">>>>>>>>>b===" + System.currentTimeMillis());
        }
    }
}
