package com.garraro.sc002.view.component;

import android.util.Log;
import android.view.View;

import com.garraro.notes.NoteViewEditorActivity;

/**
 * Keeps the container's focus flag, the handles and the activity's edit-text tracking in step with
 * focus.
 */
class EditTextFocusListener implements View.OnFocusChangeListener {
    final TextBoxView owner;

    EditTextFocusListener(TextBoxView view) {
        this.owner = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("TextBox", "onFocusChange, hasFocus: " + hasFocus);
        owner.container.setTextBoxFocus(hasFocus);
        if (owner.mContext instanceof NoteViewEditorActivity) {
            if (((NoteViewEditorActivity) owner.mContext).isEditing()) {
                // Handles show while unfocused and hide while typing.
                owner.setBoundsState(!hasFocus);
            }
        }

        if (!hasFocus) {
            ((NoteViewEditorActivity) owner.mContext).requestRequiredPermissions().detachEditText(owner.editText);
            // Blur moves the caret back to the start.
            owner.editText.setSelection(0);
            if (owner.mContext instanceof NoteViewEditorActivity) {
                ((NoteViewEditorActivity) owner.mContext).setTextEditing(false);
            }
        } else {
            ((NoteViewEditorActivity) owner.mContext).requestRequiredPermissions().attachEditText(owner.editText);
        }
    }
}
