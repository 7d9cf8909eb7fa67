/*
 * Stores the notebook title picked in the float window's spinner into the window's selectedBook,
 * which saveAndClose then hands to NoteSaver.
 */
package com.melrolia.quicknote;

import android.view.View;
import android.widget.AdapterView;

class BookSelectListener implements AdapterView.OnItemSelectedListener {
    final FloatWindowView window;

    BookSelectListener(FloatWindowView window) {
        this.window = window;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        window.selectedBook = window.adapter.getItem(position).toString();
    }

    /**
     * Leaves the previous selection in place.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
