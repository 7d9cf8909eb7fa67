/*
 * Binds a cursor of notebooks into item_folder rows that show each notebook's title and subtitle.
 * It converts rows to NoteSummary in notebook mode and caches them by position. It has no
 * selection or click handling, and getItem answers only from the cache.
 */
package com.garraro.sc002.note3.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteCursorUtils;

import java.util.ArrayList;
import java.util.List;

public class NotebookListAdapter extends CursorAdapter {
    /**
     * Fixed conversion mode for every row; it is static and only ever read.
     */
    private static FilterMode defaultListType = FilterMode.NOTEBOOKS;
    private List items = new ArrayList();

    public NotebookListAdapter(Context ctx, Cursor cur) {
        // Integer.MIN_VALUE leaves auto-requery and content observation off.
        super(ctx, cur, Integer.MIN_VALUE);
    }

    public void bindView(View view, Context ctx, Cursor cur) {
        NoteSummary noteFolder = getNotebookItem(ctx, cur, cur.getPosition());
        NotebookViewHolder holder;
        // The holder stored in the tag spares later binds of a recycled row the view lookups.
        if (view != null && view.getTag() != null) {
            holder = (NotebookViewHolder) view.getTag();
        } else {
            holder = new NotebookViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.tv_note_name);
            holder.countView = (TextView) view.findViewById(R.id.tv_note_num);
            view.setTag(holder);
        }
        holder.nameView.setText(noteFolder.getTitle());
        holder.countView.setText(noteFolder.getSubtitle());
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_folder, null);
    }

    /**
     * Returns null for positions not yet bound.
     */
    public Object getItem(int position) {
        if (items.size() > position){
            return items.get(position);
        }
        return null;
    }

    private NoteSummary getNotebookItem(Context ctx,
                                  Cursor cur, int position) {
        NoteSummary folder;
        // Summaries are appended only when the position is the next one, which keeps the cache a
        // gapless prefix. A farther position is converted again on each bind.
        if (items.size() > position) {
            folder = (NoteSummary) items.get(position);
        } else {
            folder = NoteCursorUtils.cursorToSummary(ctx, cur, defaultListType);
            if (items.size() == position) {
                items.add(folder);
            }
        }
        return folder;
    }

}
