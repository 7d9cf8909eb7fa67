/*
 * Holds the check icon, icon and title views of one list item together with the editor activity
 * that created the holder.
 */
package com.garraro.notes;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder
{
    ImageView checkIcon;
    ImageView icon;
    TextView title;
    final NoteViewEditorActivity activity;

    ListItemHolder(NoteViewEditorActivity notes_note_view_editor)
    {
        super();
        activity = notes_note_view_editor;
    }
}
