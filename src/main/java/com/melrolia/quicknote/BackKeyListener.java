/*
 * Watches key events on the note editors: releasing the back key saves the note and closes the
 * float window, and every key event is still passed on because onKey returns false.
 */
package com.melrolia.quicknote;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

    final FloatWindowView window;

    BackKeyListener(FloatWindowView window) {
        this.window = window;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    window.saveAndClose();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
