/*
 * Watches a title field in a dialog and enables the positive button only while the title contains
 * non-whitespace text. It also shows a toast whenever the field's length equals the
 * R.integer.note_title_max_length value.
 */
package com.garraro.notes;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garraro.sc002.device.ToastHelper;

class TitleWatcher
    implements android.text.TextWatcher
{
    private final AlertDialog dialog;
    private final EditText titleField;
    final NotesActivity activity;

    TitleWatcher(NotesActivity notesactivity, AlertDialog alertdialog, EditText edittext)
    {
        super();
        activity = notesactivity;
        dialog = alertdialog;
        titleField = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if(editable == null)
        {
            // -1 is DialogInterface.BUTTON_POSITIVE. A null Editable disables it.
            dialog.getButton(-1).setEnabled(false);
        } else
        if(editable.toString().length() == 0 || editable.toString().trim().length() == 0)
        {
            dialog.getButton(-1).setEnabled(false);
        } else
        {
            dialog.getButton(-1).setEnabled(true);
        }
        // The field itself is checked again, so a blank field keeps the button disabled whatever
        // the Editable contained.
        if(titleField.getText().toString().trim().length() == 0)
        {
            dialog.getButton(-1).setEnabled(false);
        }
        int i = activity.getResources().getInteger(R.integer.note_title_max_length);
        // The toast fires only on an exact match. For example, with a maximum of 50 it fires at 50
        // characters, not at 49, and it fires again on each later change while the length stays at
        // 50.
        if(titleField.length() == i)
        {
            String s = activity.getString(R.string.fih_notepad_max_title_length);
            ToastHelper.showToast(activity, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
