/*
 * Text watcher for a title dialog that keeps the OK button enabled only while the title has
 * non-whitespace text. It also shows a toast when the field reaches the configured maximum title
 * length.
 */
package com.garraro.sc002.note3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

class TitleLengthWatcher implements TextWatcher {
        final NotesFileListActivity activity;
        private final AlertDialog dialog;
        private final EditText text;
        TitleLengthWatcher(NotesFileListActivity a, AlertDialog d, EditText et) {
            activity = a;
            dialog = d;
            text = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editText) {
            // A null, empty or whitespace-only edit disables OK; for example, "   " trims to
            // length 0.
            if (editText == null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else if (editText.toString().length() == 0 || editText.toString().trim().length() == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
            // This second check reads the watched field directly and can only disable the button,
            // never enable it.
            if (text.getText().toString().trim().length() == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
            int length = activity.getResources().getInteger(R.integer.note_title_max_length);
            // The check is for equality, so the toast shows when the length hits the limit
            // exactly, for example on the 30th character with a limit of 30; text past the limit
            // shows no toast.
            if (text.length() == length) {
                ToastHelper.showToast(activity, activity.getString(R.string.fih_notepad_max_title_length));
            }
        }

    }
