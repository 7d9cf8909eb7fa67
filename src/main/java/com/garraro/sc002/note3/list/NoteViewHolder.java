/*
 * Caches a note row's views in its tag. thumbnailPath holds the path of the row's latest thumbnail
 * request, which NoteThumbnailCallback checks results against.
 */
package com.garraro.sc002.note3.list;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteViewHolder {
    TextView titleView;
    TextView contentView;
    TextView tagView;
    ImageView tagIconView;
    ImageView thumbnailView;
    CheckBox checkBox;
    String thumbnailPath;

    final NoteListAdapter adapter;

    NoteViewHolder(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
