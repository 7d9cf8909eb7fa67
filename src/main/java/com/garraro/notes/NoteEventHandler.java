/*
 * Runs editor work on the handler's looper thread in response to numbered messages. Codes 1 to 4
 * show toasts and close the editor, 5 and 6 send delete and space key presses into the edit text,
 * and 7 saves the scrawl page and re-enables input. Code 8 sets the undo and redo buttons, 10 and
 * 12 update the title and name, and 11 stores tag results and saves. Codes not listed, such as 9,
 * are ignored.
 */
package com.garraro.notes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;

import java.io.File;

class NoteEventHandler extends Handler {
    final NoteViewEditorActivity activity;
    
    NoteEventHandler (NoteViewEditorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            ToastHelper.showToastResId(activity,
                    R.string.fih_notepad_share_fail);
            break;
        case 2:
            activity.finish();
            break;
        case 3:
            ToastHelper.showToastResId(
                    activity,
                    R.string.fih_note_viewedit_note_corrupt);
            activity.finish();
            break;
        case 4:
            // For code 4 the note's directory is deleted before finishing, but only when a note
            // path is set.
            if (!TextUtils.isEmpty(activity.notePath)) {
                DimenUtils
                        .deleteFile(new File(activity.notePath), true);
            }
            activity.finish();
            break;
        case 5:
        {
            int keyCode = KeyEvent.KEYCODE_DEL;
            // Only an ACTION_DOWN event is sent; no matching key-up is dispatched.
            KeyEvent keyEventDown = new KeyEvent(
                    KeyEvent.ACTION_DOWN, keyCode);
            activity.editText.dispatchKeyEvent(keyEventDown);
            break;
        }
        case 6:
        {
            int keyCode = KeyEvent.KEYCODE_SPACE;
            KeyEvent keyEventDown = new KeyEvent(
                    KeyEvent.ACTION_DOWN, keyCode);
            activity.editText.dispatchKeyEvent(keyEventDown);
            break;
        }
        case 7:
            activity.saveScrawlPage();

            // enable click event
            activity.editLayout.setEditable(true);
            activity.toolView.setEnabled(true);
            break;

        case 8:
            Bundle bundle = msg.getData();
            boolean bRedo = bundle.getBoolean("can_redo");
            boolean bUndo = bundle.getBoolean("can_undo");

            // The argument order puts redo first and undo second, read from the "can_redo" and
            // "can_undo" bundle keys.
            activity.toolView.setUndoRedoEnabled(bRedo, bUndo);
            break;

        case 10:
            activity.titleView.setText((String) msg.obj);
            break;

        case 11:
            Bundle bd = msg.getData();
            if (bd != null) {
                AppFlags.setOneImage(true);
                // The tag ids and names come from the "checkTagsId" and "checkTagsNames" keys, and
                // the id list size becomes the tag count before the save, so the id list must be
                // present whenever the bundle is.
                activity.attachments = bd
                        .getIntegerArrayList("checkTagsId");
                activity.checkedTagNames = bd
                        .getStringArrayList("checkTagsNames");
                activity.setTagCount(activity.attachments.size());
                activity.saveNote();
            }
            break;

        case 12:
            activity.noteName = (String) msg.obj;
            break;
        }
    }
}
