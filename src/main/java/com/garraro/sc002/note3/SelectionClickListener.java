/*
 * Click listener for the file manager's multi-select list. Depending on the activity's current
 * mode, it toggles a row between selected and unselected. The flag is stored on the row's model
 * (hidden for notebook and tag summaries, locked for notes), the activity's selectedTags map is
 * kept in step and the row's checkbox is synced. After any click, even one in an unhandled mode,
 * the activity receives the new selection count.
 */
package com.garraro.sc002.note3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.garraro.notes.R;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.NoteSummary;

class SelectionClickListener implements AdapterView.OnItemClickListener {
        final NotesFileManagerActivity activity;
     
        SelectionClickListener(NotesFileManagerActivity a) {
            activity = a;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Object obj = parent.getItemAtPosition(position);
            switch (activity.currentMode) {
            case NOTEBOOKS: 
            	// Rows of any other type are skipped and leave the selection unchanged.
            	if(obj instanceof NoteSummary) {
            		NoteSummary task = (NoteSummary) obj;
            		long tagId = task.getNoteId();  

            		if(!task.isHidden()) {
            			// Notebooks are keyed by id with an empty value, and the hidden flag
            			// serves as their selected mark.
            			activity.selectedTags.put(tagId, "");
            			task.setHidden(true);
            		} else {
            			if(activity.selectedTags.containsKey(tagId)) {
            				activity.selectedTags.remove(tagId);
            			}
            			task.setHidden(false);
            		}
            		CheckBox cb = (CheckBox) view.findViewById(R.id.iv_check_btn);
            		cb.setChecked(task.isHidden());
            	}
                break;
            case ALLNOTES:
            	if(obj instanceof NoteItem) {
            		NoteItem note = (NoteItem) obj;
            		long noteId = note.getNoteId();
            		
            		if(!note.isLocked()) {
            			// Notes use the locked flag as their selected mark, also with an empty
            			// value.
            			activity.selectedTags.put(noteId, "");
            			note.setLocked(true);
            		} else {
            			if(activity.selectedTags.containsKey(noteId)) {
            				activity.selectedTags.remove(noteId);
            			}
            			note.setLocked(false);
            		}
            		CheckBox cb = (CheckBox) view.findViewById(R.id.iv_check_btn);
            		cb.setChecked(note.isLocked());
            	}
            	break;
            case TAGS:
            	if(obj instanceof NoteSummary) {
            		NoteSummary task = (NoteSummary) obj;
            		long tagId = task.getNoteId();
            		String tagName = task.getTitle();

            		if(!task.isHidden()) {

            			// Unlike notebooks, tags store the tag name, so the map holds names in
            			// this mode.
            			activity.selectedTags.put(tagId, tagName);
            			task.setHidden(true);
            		} else {
            			if(activity.selectedTags.containsKey(tagId)) {
            				activity.selectedTags.remove(tagId);
            			}
            			task.setHidden(false);
            		}

            		CheckBox cb = (CheckBox) view.findViewById(R.id.iv_check_btn);
            		cb.setChecked(task.isHidden());
            	}
            	break;
            default:
                     break;
            }
            // The count is the map size; for example, selecting two tags and then deselecting one
            // reports 1.
            activity.updateSelectionCount(activity.selectedTags.size());
        }
    }
