/*
 * Dialog click handler that runs its stored Runnable on every click, whichever button index was
 * pressed.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class RunnableClickListener
    implements android.content.DialogInterface.OnClickListener
{
    private final Runnable action;
    final NotesActivity activity;

    RunnableClickListener(NotesActivity notesactivity, Runnable runnable)
    {
        super();
        activity = notesactivity;
        action = runnable;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        action.run();
    }
}
