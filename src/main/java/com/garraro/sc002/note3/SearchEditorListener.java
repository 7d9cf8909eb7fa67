/*
 * Keyboard action listener on the search field that starts a search when the search or enter
 * action fires, ignoring repeats that come within 200 ms.
 */
package com.garraro.sc002.note3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garraro.notes.R;

class SearchEditorListener implements TextView.OnEditorActionListener {
	
	SearchEditorListener(Note3SearchActivity a) {
		activity = a;
	}

    @Override
    public boolean onEditorAction(TextView exampleView, int actionId,KeyEvent event){
        //when click the return key which in the keyboard, starts the search of notes
        if (exampleView.getId() == R.id.search_text) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_NULL) {
                	activity.searchTime = System.currentTimeMillis();
                	// Repeats closer than 200 ms are dropped but still return true. For example,
                	// presses at 1000 and 1150 ms start one search, because lastSearchTime stays
                	// at 1000.
                	if(activity.searchTime - activity.lastSearchTime > 200) {
                	        activity.lastSearchTime = activity.searchTime;
                	        activity.startSearch();
                	}
                    handled = true;
                }
            return handled;
        }
        // Actions from other views are left to default handling.
        return false;
    }
    final Note3SearchActivity activity;
}
