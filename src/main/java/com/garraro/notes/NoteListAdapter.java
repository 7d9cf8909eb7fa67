/*
 * Backs the search results list with the owning activity's item list and binds each NoteItem into
 * a recycled row. A row shows the name, modified time, size and favorite mark, plus an icon and
 * child count for folder-type entries. On every bind the row's NoteData tag is refreshed, and
 * while the list is idle it is posted to the activity's work handler with code 272. addNotes and
 * clearNotes change the shared list and notify the view.
 */
package com.garraro.notes;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.sc002.dialog.NoteActivity;
import android.text.format.Formatter;
import com.melrolia.DataCollect.Common.DebugLogger;

import java.io.File;
import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter {
    final NoteSearchActivity activity;
    private Context context;
    private LayoutInflater inflater;
    
    public NoteListAdapter(NoteSearchActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The constructor replaces the activity's item list, so creating an adapter discards any
        // items held before.
        activity.items = new ArrayList<>();
    }

    /**
     * Null or empty input leaves the list untouched and sends no change notification.
     */
    public void addNotes(ArrayList nodes) {
        if (nodes != null && nodes.size() > 0) {
            activity.items.addAll(nodes);
            notifyDataSetChanged();
        }
    }

    public void clearNotes() {
        activity.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row view is inflated once and then reused, and every child view is looked up again on
        // each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_new, null);
        }

        TextView noteName = (TextView) convertView.findViewById(R.id.tv_note_name);
        TextView noteTime = (TextView) convertView.findViewById(R.id.tv_note_time);
        TextView noteSize = (TextView) convertView.findViewById(R.id.tv_note_size);

        TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);

        ImageView iv_favorite = (ImageView) convertView.findViewById(R.id.favovite_icon_l);
        ImageView file_icon_l = (ImageView) convertView.findViewById(R.id.file_icon_l);
        ImageView folder_icon_l = (ImageView) convertView.findViewById(R.id.folder_icon_l);        

        NoteItem item = null;
        // A position outside the list, or an element that is not a NoteItem, makes this row return
        // null.
        try {
            item = (NoteItem) activity.items.get(position);
        } catch (Exception ignor) {
            return null;
        }
        
        final int kind = item.type;
        final long timestamp = item.id;

        // type 1 entries show the folder icon and the child count
        if (kind != 1) {
            folder_icon_l.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        } else {
            folder_icon_l.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            
            // The child count is queried from the content resolver on every bind, using the item
            // id as the parent key.
            int count = NoteSearchActivity.countChildren(timestamp, activity.getContentResolver());
            tv_count.setText(Integer.toString(count));
        }

        // The tag object is created once per row view and then overwritten with the current item's
        // id, kind, shortcut, location and selected flag, so a recycled row does not keep the
        // previous item's data.
        NoteData noteData = (NoteData) convertView.getTag();
        if (null == noteData) {
            noteData = new NoteData();
            convertView.setTag(noteData);
        }
        noteData.setTimestamp(timestamp);
        noteData.setKind(kind);
        
        //set favorite here
        if (item.favorite > 0) {
            iv_favorite.setVisibility(View.VISIBLE);
        } else {
            iv_favorite.setVisibility(View.GONE);
        }
        
        ImageView thumbImageView = (ImageView) convertView
                .findViewById(R.id.file_icon_thumb);
        // Each bind resets the file icon to visible and the thumbnail to hidden.
        file_icon_l.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.GONE);

        noteData.setContent(item.screenShortCut);
        noteData.setLocation(item.note);
        
        // A row counts as selected when an "encrypt.ml" file exists in the note's directory; the
        // path is built by appending "//encrypt.ml" to the note column.
        String fileName = item.note + "//encrypt.ml"; 
        File encryptJournal = new File(fileName);
        
        if (encryptJournal.exists()) {
            noteData.setSelected(true);
            
        } else {
            noteData.setSelected(false);
        }

        // Work is posted only while scrollState is 0, so rows bound during a scroll get no
        // message.
        if (activity.scrollState == 0) {
            Message msg = new Message();
            msg.what = 272;
            msg.obj = noteData;
            activity.workHandler.sendMessage(msg);
        }
        noteName.setText(item.title);
        
        long modified = 0;
        // Folder entries show the newest modification time among their children and fall back to
        // their own time when that query returns 0; other entries use their own time.
        if (kind == 1) {

            modified = NoteSearchActivity
                    .getLatestModified(timestamp,
                            activity.getContentResolver());
            if (modified == 0) {
                modified = item.modified;
            }
        } else {
            
            modified = item.modified;
        }
        
        noteTime.setText(DebugLogger.formatTime(modified));
        
        long memory = 0;
        // For folders the size is summed over the children by a resolver query; otherwise the
        // stored memory value is used, and either is shown as a readable file size.
        if (kind == 1) {
            memory = NoteActivity.sumMemory(timestamp,
                    activity.getContentResolver());
        } else {
            memory = item.memory;
        }
        noteSize.setText(Formatter.formatFileSize(context, memory));
        return convertView;
    }
}
