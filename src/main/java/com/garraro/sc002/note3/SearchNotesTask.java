/*
 * Searches notes in the mode held by activity.searchType and shows the hits in activity.listView.
 * doInBackground reads the lowercased query and logs analytics. It then either queries the
 * provider by title or tag, or scans each mounted volume's .notes directory and collects matching
 * note ids in activity.itemIdList. onPostExecute turns those ids into one provider query, or uses
 * the adapter built in the background, and sets it on the list. The task writes titleCursor,
 * tagCursor and itemIdList on the activity, so those fields hold the latest run's results.
 */
package com.garraro.sc002.note3;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.TemplateIds;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.note3.list.FolderListAdapter;
import com.garraro.sc002.note3.list.NoteListAdapter;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.SortField;
import com.garraro.sc002.provider.NoteUriContract;
import com.melrolia.storage.StorageVolume;
import com.melrolia.storage.StorageVolumeManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the search for Note3SearchActivity off the UI thread, then sets the matching adapter on
 * listView. The mode comes from activity.searchType.
 */
class SearchNotesTask extends AsyncTask<Void, ArrayList, Void> {
    final Note3SearchActivity activity;
    /**
     * Built in doInBackground for mode 1 and read in onPostExecute; stays null in the other modes.
     */
    private FolderListAdapter tagAdapter = null;
    /**
     * Built in doInBackground for mode 0 or in onPostExecute for mode 2. If it stays null,
     * onPostExecute sets a null adapter.
     */
    private NoteListAdapter noteAdapter = null;
    
    SearchNotesTask(Note3SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... voids) {
        activity.actionBar.getSelectedNavigationIndex();
        // Lowercased so the later contains() checks against lowercased file text ignore case; for
        // example, "Work" becomes "work" and matches "WORK" in meta.xml. An empty query returns
        // before any search, leaving both adapters null.
        String searchContent = activity.searchEdit.getEditableText().toString().toLowerCase();
        if(searchContent == null || TextUtils.isEmpty(searchContent)) {
            return null;
        }
        Log.d(activity.logTag, "searchContent=" + searchContent + ",flag=" + activity.searchType);
        // 0: search by title, 1: search by tag, 2: search note files on storage
        switch(activity.searchType) {
            case 0:
                AnalyticsTracker.trackEvent(activity, TemplateIds.BUTTON_NAMES[17], "pass", 1);
                AnalyticsTracker.recordEvent(activity, 433, 404,
                        "search_title_btn");
                try {
                    activity.titleCursor = activity.searchByTitle(searchContent);
                    Log.d(activity.logTag, "mNoteFileCursor getCount=" + activity.titleCursor.getCount());
                    // If searchByTitle or getCount throws, the catch skips this line, so
                    // noteAdapter stays null.
                    noteAdapter = new NoteListAdapter(activity, activity.titleCursor, SortField.TITLE);
                } catch (Exception e) {
                    
                }
                break;
            case 1:
                AnalyticsTracker.trackEvent(activity, "search_tag_button", "pass", 1);
                AnalyticsTracker.recordEvent(activity, 4010, 4010,
                        "search_tag_button");
                try {
                    activity.tagCursor = activity.searchByTag(searchContent);
                    Log.d(activity.logTag, "mNoteTagCursor getCount=" + activity.tagCursor.getCount());
                } catch (Exception e) {
                }
                // Runs after the try, so it is built from activity.tagCursor whether or not the
                // query above completed.
                tagAdapter = new FolderListAdapter(activity, activity.tagCursor, FilterMode.TAGS);
                break;
            case 2:
                AnalyticsTracker.trackEvent(activity, TemplateIds.BUTTON_NAMES[18], "pass", 1);
                AnalyticsTracker.recordEvent(activity, 433, 405,
                        "search_all_btn");
                StorageVolumeManager sv = StorageVolumeManager.getInstance(activity);
                StorageVolume[] volumes = sv.getVolumes();
                // A new list each run, so ids from an earlier search never mix in. Volumes are
                // visited in the order getVolumes returns them.
                activity.itemIdList = new ArrayList<Long>();
                for (StorageVolume v : volumes) { 
                    // Only non-null volumes whose state is MEDIA_MOUNTED are scanned.
                    if (v != null && Environment.MEDIA_MOUNTED.equals(sv.getVolumeState(v.getPath()))) {
                        String path = v.getPath();
                        File f = new File(path + File.separator + ".notes");
                        Log.d(activity.logTag, "searchByName directory is:"+f);
                        // A missing .notes directory skips this volume, and later volumes are
                        // still scanned.
                        if(!f.exists()){
                            Log.d(activity.logTag, "searchByName directory is not exist");
                            Log.d(activity.logTag, ">>>itemIdList size==" + activity.itemIdList.size());
                            for(int i = 0; i < activity.itemIdList.size(); i++){
                                Log.d(activity.logTag, ">>>itemIdList id==" + activity.itemIdList.get(i));
                            }
                            continue;
                        }
                        // listFiles returns null on an I/O error or when f is not a directory, so
                        // length falls back to 0 and the volume adds nothing.
                        File[] files = f.listFiles();
                        int length = files == null ? 0 : files.length;
                        Log.d(activity.logTag, "searchByName length "+length);
                        for(int i = 0; i < length; i++){
                            File item = files[i];
                            Log.d(activity.logTag, "searchByName folder is:"+item);
                            // Only readable directories whose names end in .note count as notes;
                            // plain files and other folders are ignored.
                            if(item.exists() && item.canRead() && item.isDirectory()
                                    && item.getName().endsWith(".note")) {
                                // Matching stops at the first hit: meta.xml is checked first, then
                                // content.xml, then tag names. A note whose meta.xml matches
                                // therefore never has its content read.
                                boolean result = false;
                                // Stays -1 unless the tag step matched. Later, -1 means the hit
                                // came from file text, and the note is added without a tag check.
                                long noteType = -1;
                                ArrayList<Long> noteTypes = new ArrayList<Long>();
                                String meta = NoteExporter.readContent(item.getAbsolutePath()+File.separator + "meta.xml");
                                if(meta != null) {
                                    // meta.xml text is lowercased like the query, so "Shopping
                                    // List" matches the query "list". A null read leaves result
                                    // false.
                                    result = meta.toLowerCase().contains(searchContent);
                                }              
                                Log.d(activity.logTag, ">>>>>>result2="+result);
                                if(!result) {
                                    String content = NoteExporter.readContent(
                                            item.getAbsolutePath()+File.separator+"content.xml");
                                    Log.d(activity.logTag, ">>>>>>content="+content);
                                    if(content != null) {
                                        content = content.toLowerCase();
                                        // Reached only when meta.xml did not match, so result is
                                        // false here and this is the content.xml match alone.
                                        result = result || content.contains(searchContent);
                                    }
                                }
                                // The same tag query runs once per unmatched folder. If any tag
                                // name matches, the folder becomes a candidate, the _id of every
                                // matching tag row is collected in noteTypes, and the folder is then
                                // filtered by NoteExporter.matchesNote below.
                                if(!result){
                                    Cursor c = activity.searchByTag(searchContent);
                                    if(c != null && c.getCount() > 0){
                                        c.moveToFirst();
                                        do{
                                            noteType = c.getLong(c.getColumnIndex("_id"));
                                            noteTypes.add(noteType);
                                            result = true;
                                        }while(c.moveToNext());
                                    }
                                    if(c != null) {
                                        c.close();
                                    }
                                }
                                Log.d(activity.logTag, ">>>>>>result3="+result);
                                if(result) {
                                    // Looks up provider rows whose note column equals this
                                    // folder's absolute path. No row means the folder is not in
                                    // the database, and it is skipped.
                                    Cursor cItem = activity.getContentResolver().query(NoteUriContract.CONTENT_URI, null, 
                                            "note=?", new String[] { item.getAbsolutePath() }, null);
                                    if(cItem == null || cItem.getCount() <= 0) {
                                        if(cItem != null) {
                                            cItem.close();
                                        }
                                        continue;
                                    }
                                    cItem.moveToFirst();
                                    do{
                                        long noteid = cItem.getLong(cItem.getColumnIndex("_id"));
                                        // Example: query "work" misses the text of a.note but
                                        // matches tag rows 3 and 8, so noteTypes is [3, 8]. For
                                        // the folder's row id 12, the loop calls matchesNote for
                                        // tag 3 and then tag 8, and adds 12 at the first true. A
                                        // text match leaves noteType at -1 and adds 12 directly.
                                        if(noteType != -1){
                                            for(Long t : noteTypes){
                                                // The break keeps a row that matches several tags
                                                // from being added more than once.
                                                if(NoteExporter.matchesNote(activity, (int)(long)t, (int)noteid)){
                                                    activity.itemIdList.add(noteid);
                                                    break;
                                                }
                                            }
                                        }else{
                                            activity.itemIdList.add(noteid);
                                        }
                                        Log.d(activity.logTag, ">>>>>>noteid="+noteid);
                                        Log.d(activity.logTag, ">>>>>>itemIdList="+activity.itemIdList.size());
                                    }while(cItem.moveToNext());
                                    cItem.close();
                                }
                            }
                        }
                    }
                }
                Log.d(activity.logTag, ">>>itemIdList size==" + activity.itemIdList.size());
                for(int i = 0; i < activity.itemIdList.size(); i++){
                    Log.d(activity.logTag, ">>>itemIdList id==" + activity.itemIdList.get(i));
                }
                break;
            default:
                break;
        }
        return null;
    }
    
    @Override
    protected void onProgressUpdate(ArrayList... values) {
        super.onProgressUpdate(values);
        ArrayList<Long> ids = (ArrayList<Long>) values[0];
    }
    
    @Override
    protected void onPostExecute(Void result) {
        Log.d(activity.logTag, "searchTask...onPostExecute");
        // Mode 2 only. The ids are joined into one IN clause, so [4, 9, 15] gives "_id IN
        // (4,9,15)", and the rows come back sorted by title. The ids are longs, so the clause
        // holds only digits and commas.
        if(activity.searchType == 2 && activity.itemIdList != null && activity.itemIdList.size() > 0) {
            StringBuffer selection = new StringBuffer();
            selection.append("_id IN (");
            for(int i=0; i<activity.itemIdList.size(); i++){
                selection.append(activity.itemIdList.get(i));
                if(i < activity.itemIdList.size() - 1) {
                    selection.append(",");
                }
            }
            selection.append(")");
            Cursor c = activity.getContentResolver().query(NoteUriContract.CONTENT_URI, null, 
                    selection.toString(), null,
                    "title");       
            Log.d(activity.logTag, "searchTask...c getCount===" + c.getCount());
            // This two-argument NoteListAdapter is used for file-scan results. An empty itemIdList
            // skips this block and leaves noteAdapter null.
            noteAdapter = new NoteListAdapter(activity, c);
        }
        // Mode 1 uses tagAdapter. Every other case, including modes 0 and 2 and an empty query,
        // falls through to noteAdapter, which may be null.
        if(activity.searchType == 1 && tagAdapter != null) {
            activity.listView.setAdapter(tagAdapter);
        } else if(activity.searchType == 0 && noteAdapter != null) {
            activity.listView.setAdapter(noteAdapter);
        } else {
            activity.listView.setAdapter(noteAdapter);
        }
    }
}
