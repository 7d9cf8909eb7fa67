/*
 * Maps the sort spinner's chosen position to a SortByType through the adapter and records it on
 * the activity as sortMode 0 for title or 1 for all.
 */
package com.garraro.notes;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.sc002.note3.view.adapter.SortByType;

class SortSelectListener implements AdapterView.OnItemSelectedListener {
    final NoteSearchActivity activity;

    SortSelectListener(NoteSearchActivity act) {
        activity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long id) {
        Log.d("nsjnsjlog","arg2="+arg2);
        if(activity.sortAdapter != null){
            SortByType menuId = activity.sortAdapter.getSortByType(arg2);
            Log.d("nsjnsjlog","menuId="+menuId);
            // Other sort types leave sortMode unchanged. Every selection is logged, and nothing
            // changes when the adapter is not yet set.
            switch (menuId) {
                case ACTIONBAR_SORTBY_TITLE:
                    Log.d("nsjnsjlog","=====ACTIONBAR_SORTBY_TITLE======");
                    activity.sortMode = 0;
                    break;
                case ACTIONBAR_SORTBY_ALL:
                    Log.d("nsjnsjlog","=====ACTIONBAR_SORTBY_ALL======");
                    activity.sortMode = 1;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
