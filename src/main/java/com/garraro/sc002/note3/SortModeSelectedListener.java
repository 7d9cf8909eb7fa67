/*
 * Spinner listener for the search activity that sets the search type from the chosen sort entry.
 * Each mode discards the current results, sets the activity's adapter to null and gives the list
 * that null adapter. The list therefore shows nothing until a new search fills it.
 */
package com.garraro.sc002.note3;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.garraro.sc002.note3.view.adapter.SortByType;

class SortModeSelectedListener implements OnItemSelectedListener {

  
    SortModeSelectedListener(Note3SearchActivity a) {
        activity = a;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int arg2,
            long arg3) {
        Log.d("nsjnsjlog","arg2="+arg2);
        // Without a type adapter, the selection cannot be mapped to a mode and is ignored.
        if (activity.typeAdapter != null) {
            SortByType selected = activity.typeAdapter.getSortByType(arg2);
            
            Log.d(activity.logTag, "menuId="+selected);
            switch (selected) {
           
            case ACTIONBAR_SORTBY_TITLE:
                Log.d(activity.logTag, "=====ACTIONBAR_SORTBY_TITLE======");
                // Setting the adapter to null before setAdapter empties the list view, and
                // RefreshHandler skips its refresh while the adapter stays null.
                activity.adapter=null;
                if(activity.results!=null)
                {
                    activity.results.clear();
                }
                activity.listView.setAdapter(activity.adapter);
                // searchType values are 0 for title, 1 for tag and 2 for all.
                activity.searchType=0;
                break;
            case ACTIONBAR_SORTBY_TAG:
                Log.d(activity.logTag, "=====ACTIONBAR_SORTBY_TAG======");
                activity.adapter=null;
                if(activity.results!=null)
                {
                    activity.results.clear();
                }
                activity.listView.setAdapter(activity.adapter);
                activity.searchType=1;
                break;
            case ACTIONBAR_SORTBY_ALL:
                Log.d(activity.logTag, "=====ACTIONBAR_SORTBY_ALL======");
                activity.adapter=null;
                if(activity.results!=null)
                {
                    activity.results.clear();
                }
                activity.listView.setAdapter(activity.adapter);
                activity.searchType=2;
                break;
            // Any other mode leaves the results and the search type unchanged.
            default:
                break;
            }
        }
        
    
    
    }
    final Note3SearchActivity activity;
    
    /**
     * When nothing is selected, the previous search type is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }
}
