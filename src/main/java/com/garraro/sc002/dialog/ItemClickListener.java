package com.garraro.sc002.dialog;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final NoteActivity activity;
    /**
     * The position is fixed at construction, so each row needs its own listener.
     */
    private final int position;

    ItemClickListener(NoteActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSelectAllPopup(this.position);
    }
}
