/*
 * Back-key handler for NoteListTutorial: when the key is released it calls the owner's dismiss,
 * and it never consumes the event, so other handlers still see it.
 */
package com.garraro.sc002.tutorial.note;

import android.view.KeyEvent;
import android.view.View;

class NoteListKeyListener implements View.OnKeyListener {
    final NoteListTutorial owner;

    NoteListKeyListener(NoteListTutorial their) {
        owner = their;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                owner.dismiss();
            }
            break;
        default:
            break;
        }
        return false;
    }
}
