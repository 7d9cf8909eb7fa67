/*
 * Starts a note search when the search box reports a search or plain enter action. Repeats within
 * 200 ms of the last accepted action are ignored.
 */
package com.garraro.notes;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
    final NoteSearchActivity activity;

    SearchActionListener(NoteSearchActivity act) {
        activity = act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search
                && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
            activity.clickTime = System.currentTimeMillis();
            // Example: two actions 150 ms apart start one search. The action is still consumed by
            // returning true.
            if ((activity.clickTime - activity.lastSearchTime) > 200) {
                activity.lastSearchTime = activity.clickTime;
                activity.startSearch();
            }
            return true;
        }
        return false;
    }
}
