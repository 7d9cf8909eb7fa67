/*
 * Switches the notes list between all notes, notebooks and tags when the spinner selection
 * changes. Indexes 0 to 2 each set the activity's viewState and the static NotesActivity.viewMode
 * and record two analytics events; any other index keeps the previous values. The index is then
 * passed to scopeListener. Finally the list is either refreshed directly or, when showGuide is
 * set, rebuilt by a NotesRefreshTask after the guide preference is cleared.
 */
package com.garraro.notes;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.note3.model.FilterMode;

class ViewSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final NotesActivity activity;

    ViewSpinnerListener(NotesActivity notesactivity)
    {
        super();
        activity = notesactivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Selections are ignored completely until the activity has set scopeListener.
        if(activity.scopeListener == null)
        {
            return;
        }
        switch(i)
        {
        case 0:
            activity.viewState = NoteViewScope.OPTION_VIEW_ALL_NOTES;
            // viewMode is static, so this value is shared by every NotesActivity instance and
            // outlives this one.
            NotesActivity.viewMode = FilterMode.ALLNOTES;
            AnalyticsTracker.trackEvent(activity, "all_notes_view_spinner", "pass", 1);
            AnalyticsTracker.recordEvent(activity, 4318, 4318, "all_notes_view_spinner");
            break;
        case 1:
            activity.viewState = NoteViewScope.OPTION_VIEW_NOTES;
            NotesActivity.viewMode = FilterMode.NOTEBOOKS;
            AnalyticsTracker.trackEvent(activity, "notebooks_view_spinner", "pass", 1);
            AnalyticsTracker.recordEvent(activity, 4317, 4317, "notebooks_view_spinner");
            break;
        case 2:
            activity.viewState = NoteViewScope.OPTION_VIEW_TAGS;
            NotesActivity.viewMode = FilterMode.TAGS;
            AnalyticsTracker.trackEvent(activity, "tags_view_spinner", "pass", 1);
            AnalyticsTracker.recordEvent(activity, 4316, 4316, "tags_view_spinner");
            break;
        // An unmatched index leaves both view fields unchanged, but it is still forwarded and
        // still triggers a refresh.
        default:
            break;
        }
        Log.d("nsjnsjlog", (new StringBuilder("mOptionViewState0=")).append(String.valueOf(activity.viewState)).toString());
        // scopeListener receives the raw spinner position, not the viewState value.
        activity.scopeListener.onIndexSelected(i);
        Log.d(NotesActivity.TAG, (new StringBuilder("===istene222=updateDB=")).append(activity.showGuide).toString());
        // When showGuide is set, the guide preference is cleared and a refresh task runs instead of
        // a plain reload. commit() writes synchronously on the UI thread.
        if(activity.showGuide)
        {
            // Only the stored preference is cleared. activity.showGuide itself is not changed
            // here, so later selections in this activity keep taking this branch.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                .putBoolean("note3_update_db_show_guide", false).commit();
            NotesRefreshTask notesrefreshtask = new NotesRefreshTask(activity);
            Void avoid[] = new Void[0];
            notesrefreshtask.execute(avoid);
        } else
        {
            activity.refreshList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
