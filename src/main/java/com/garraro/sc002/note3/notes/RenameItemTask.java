package com.garraro.sc002.note3.notes;

import android.os.AsyncTask;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

/**
 * Applies a rename in the background with a different sequence of manager calls per mode. It warns
 * when the name is already taken.
 */
class RenameItemTask extends AsyncTask<Void, Void, Void> {
    private final NoteManager mainActivity;
    private long itemId;
    private String newName;
    private String parentName;
    private int messageWhat;
    /**
     * Only mode 1 can clear this flag, so other modes never show the name-exists toast.
     */
    boolean nameAvailable = true;

    public RenameItemTask(final NoteManager mainActivity, long itemId, String newName, String parentName,
                          int messageWhat) {
        this.mainActivity = mainActivity;
        if (mainActivity.pg != null && mainActivity.pg.isShowing()) {
            mainActivity.pg.dismiss();
        }
        this.messageWhat = messageWhat;
        this.itemId = itemId;
        this.newName = newName;
        this.parentName = parentName;
        mainActivity.pg = mainActivity.createWaitDialog();
        mainActivity.pg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return renameItem(params);
    }

    protected Void renameItem(Void... params) {
        // mode 0: all notes, 1: notebooks, 2: tags
        if (mainActivity.mode == 2) {
            mainActivity.processTaggedNotes(itemId, newName, parentName);
            mainActivity.assignTag(parentName, itemId);
        } else if (mainActivity.mode == 1) {
            nameAvailable = mainActivity.updateNoteTitle(parentName, itemId);
        } else if (mainActivity.mode == 0) {
            mainActivity.applyNoteEdit(itemId, newName, parentName);
            mainActivity.renameNote(itemId, parentName);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        if (mainActivity.pg != null && mainActivity.pg.isShowing()) {
            mainActivity.pg.dismiss();
        }
        if (!nameAvailable) {
            ToastHelper.showToastResId(mainActivity.mContext, R.string.fih_note_list_name_already_exists);
        }
        mainActivity.mHandler.sendEmptyMessage(messageWhat);
    }
}
