/*
 * Applies a sort choice from a dialog, where which 0 to 3 map to time, title, notebook and tag.
 * The enum name is saved to the default shared preferences under "SortId_ShowNoteList", then the
 * list is reloaded and the dialog closed.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garraro.sc002.note3.model.SortField;

class SortOptionClickListener
implements DialogInterface.OnClickListener {
    final NotesActivity activity;

    SortOptionClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index keeps the current sortBy but still saves it and refreshes the list.
        if (which == 0) {
            this.activity.sortBy = SortField.TIME;
        } else if (which == 1) {
            this.activity.sortBy = SortField.TITLE;
        } else if (which == 2) {
            this.activity.sortBy = SortField.NOTEBOOK;
        } else if (which == 3) {
            this.activity.sortBy = SortField.TAG;
        }
        Log.d("nsjnsjllogj", "mState.toString()===" + NotesActivity.viewMode.toString());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
        editor.putString("SortId_ShowNoteList", this.activity.sortBy.toString());
        // commit writes synchronously, so the value is stored before the list is reloaded.
        editor.commit();
        this.activity.refreshList();
        dialog.dismiss();
    }
}
