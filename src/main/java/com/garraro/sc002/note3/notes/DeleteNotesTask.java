/*
 * Deletes the selected items in the background under a wait dialog, then notifies the manager's
 * handler. It also warns if any affected note has an encryption marker. The selection map's keys
 * are item ids, and in mode 2 each value is the tag passed along with the delete. The encryption
 * check runs in onPostExecute, after deletion. It gathers note paths according to manager.mode and
 * probes each one with NoteQuery.hasEncryptFile.
 */
package com.garraro.sc002.note3.notes;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class DeleteNotesTask extends AsyncTask<Void, Void, Integer> {

    private final NoteManager manager;
    private HashMap selectedIds;
    private int messageWhat;

    public DeleteNotesTask(final NoteManager manager, HashMap selectedIds, int messageWhat) {
        this.manager = manager;
        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        this.messageWhat = messageWhat;
        manager.pg = manager.createWaitDialog();
        manager.pg.show();
        // Copying the map keeps both the delete loop and the later encryption check independent of
        // changes to the caller's selection.
        this.selectedIds = new HashMap(selectedIds);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return deleteNotes(params);
    }

    protected Integer deleteNotes(Void... params) {
        if (selectedIds == null || selectedIds.isEmpty()) {
            return 0;
        }

        Iterator it = selectedIds.keySet().iterator();
        int itemNum = 0;

        while (it.hasNext()) {
            try {
                // Pauses one millisecond per item. An interrupt is only logged, and deletion
                // continues.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long id = (Long) it.next();

            String tag = "";
            // only this is tag mode, and then need tag
            if (manager.mode == 2) {
                // Here the map value for the id is taken as the tag. Other modes pass an empty
                // tag.
                tag = (String) selectedIds.get(id);
            }
            manager.deleteByMode(id, tag);
            // itemNum counts attempts, not confirmed deletions, because deleteByMode's outcome is
            // not checked.
            itemNum++;
        }
        return itemNum;
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    protected void showResult(Integer itemNum) {
        if (manager.pg != null && manager.pg.isShowing()) {
            manager.pg.dismiss();
        }
        // The refresh message goes out before the encryption check, and this check then runs on
        // the main thread.
        manager.mHandler.sendEmptyMessage(messageWhat);
        if (containsEncrypted(selectedIds)) {
            manager.showDeleteWarning();
        }
    }

    /**
     * Stops at the first path that has a marker. A mode other than 0, 1 or 2 leaves the list empty
     * and returns false.
     */
    private boolean containsEncrypted(HashMap selectedIds) {
        boolean ret = false;
        List<String> list = new LinkedList<String>();
        // due to the different cases of path, need to traverse item by item
        // mode 0: all notes, 1: notebooks, 2: tags
        if (manager.mode == 0) {
            list = collectPaths(selectedIds);
        } else if (manager.mode == 1) {
            list = collectPathsFromTags(selectedIds);
        } else if (manager.mode == 2) {
            list = collectTagIds(selectedIds);
        }
        for (String path : list) {
            if (NoteQuery.hasEncryptFile(path)) {
                // if there is encrypted.ml
                ret = true;
                break;
            }
        }
        return ret;
    }

    private List collectPaths(HashMap selectedIds) {
        List<String> retList = new LinkedList<String>();
        // Mode 0: each selected id is a note, and NoteQuery.getNoteText gives its path. Null and
        // empty results are skipped.
        for (long id : (Set<Long>) selectedIds.keySet()) {
            String path = NoteQuery.getNoteText(manager.mContext, id);
            if (path != null && !path.isEmpty()) {
                retList.add(path);
            }
        }
        return retList;
    }

    // here is a two step process
    private List collectPathsFromTags(HashMap selectedIds) {
        // Mode 1: the child ids of every selected id are gathered first, then each child's path is
        // looked up. Only null paths are dropped here.
        List<Long> ids = new LinkedList<Long>();
        for (long id : (Set<Long>) selectedIds.keySet()) {
            ids.addAll(NoteQuery.getChildIds(manager.mContext, id));
        }

        List<String> retList = new LinkedList<String>();
        for (long id : ids) {
            String path = NoteQuery.getNoteText(manager.mContext, id);
            if (path != null) {
                retList.add(path);
            }
        }

        return retList;
    }

    private List collectTagIds(HashMap selectedIds) {
        List<String> paths = new LinkedList<String>();
        // Mode 2: for each selected id, the paths NoteQuery.getTagNotes returns are added
        // directly. Duplicates across selected ids are kept.
        for (long id : (Set<Long>) selectedIds.keySet()) {
            paths.addAll(NoteQuery.getTagNotes(manager.mContext, id));
        }
        return paths;
    }
}
