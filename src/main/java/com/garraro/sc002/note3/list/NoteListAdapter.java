/*
 * Binds a cursor of notes into list rows grouped by a SortField, converting each row to a NoteItem
 * and caching it by position. getNoteItem gives each note a group name based on the sort field and
 * stars the first note of every group. bindView shows that name as a header above starred rows,
 * except in title order. Rows also show a date and tag line, the note text and an asynchronously
 * loaded thumbnail. In selection mode they show a checkbox tied to the note's locked flag, which
 * setSelectAll sets; when selecting, it also returns every row's id.
 */
package com.garraro.sc002.note3.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.NoteSorter;
import com.garraro.sc002.note3.model.NoteItem;
import com.garraro.sc002.note3.model.SortField;
import com.garraro.sc002.note3.notes.ImageLoader;
import com.garraro.sc002.note3.notes.NoteCursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteListAdapter extends CursorAdapter {

    /**
     * Cache of notes by position, appended only at its end, so it holds a gapless prefix from 0.
     * Group starring compares each note with the cached entry before it.
     */
    private List items = new ArrayList();
    private SortField listType = SortField.TIME;
    /**
     * Consulted only when listType is null, to map a list position to the cursor row it reads.
     */
    private NoteSorter positionMapper = null;

    private boolean checkBoxVisible = false;
    private boolean selectAll = false;
    private HashMap selectedIds = new HashMap();
    private Cursor cursor;
    private ImageLoader thumbnailLoader;

    /**
     * Uses title order, and loads the shared NoteSorter with the cursor only when the cursor has
     * rows.
     */
    public NoteListAdapter(Context context, Cursor cursor)
    {
        this(context, cursor, SortField.TITLE, false);
        if (this.cursor != null && this.cursor.getCount() > 0)
            this.initPositionMapper(this.cursor);
    }

    public NoteListAdapter(Context context, Cursor cursor, SortField listType)
    {
        this(context, cursor, listType, false);
    }

    public NoteListAdapter(Context context, Cursor cursor, SortField listType, boolean checkBoxVisible)
    {
        // Integer.MIN_VALUE leaves both the auto-requery and content-observer flags unset.
        super(context, cursor, Integer.MIN_VALUE);
        this.checkBoxVisible = checkBoxVisible;
        this.cursor = cursor;
        this.listType = listType;
    }

    Context getContext()
    {
        return mContext;
    }

    private void initPositionMapper(Cursor cursor)
    {
        positionMapper = NoteSorter.getInstance();
        positionMapper.load(cursor, mContext);
    }

    public Object getItem(int position)
    {
        if (items.size() > position)
            return items.get(position);
        return null;
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        NoteItem note = getNoteItem(context, cursor, cursor.getPosition());
        TextView headView = (TextView) view.findViewById(R.id.item_head);
        // A starred note is the first of its group, and its group name is stored as the notebook
        // name.
        if ((note.isStarred()) && (listType != SortField.TITLE))
        {
            headView.setVisibility(View.VISIBLE);
            headView.setText(note.getNotebookName());
             headView.setOnClickListener(null);
        }
        else
        {
            headView.setVisibility(View.GONE);
        }
        NoteViewHolder viewHolder;
        if ((view != null) && (view.getTag() != null))
        {
            viewHolder = (NoteViewHolder) view.getTag();
        }
        else
        {
            viewHolder = new NoteViewHolder(this);
            viewHolder.titleView = ((TextView) view.findViewById(R.id.tv_note_title));
            viewHolder.contentView = ((TextView) view.findViewById(R.id.tv_note_content));
            viewHolder.tagView = ((TextView) view.findViewById(R.id.tv_note_tag));
            viewHolder.tagIconView = ((ImageView) view.findViewById(R.id.iv_tag_icon));
            viewHolder.thumbnailView = ((ImageView) view.findViewById(R.id.iv_note_thumbnail));
            viewHolder.checkBox = ((CheckBox) view.findViewById(R.id.iv_check_btn));

            view.setTag(viewHolder);
        }
        String content;
        viewHolder.titleView.setText(note.getTitle());
        // The tag views are reset to hidden first because a recycled row may still show them from
        // an earlier note.
        viewHolder.tagView.setVisibility(View.GONE);
        viewHolder.tagIconView.setVisibility(View.GONE);
        // When refreshEncrypted returns true, only the title is shown. Otherwise the date and tag
        // line appears, and the note's text, when non-empty, goes into the tag view together with
        // its icon.
        if (!note.refreshEncrypted())
        {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(note.formatDateAndTags(context));
            content = note.getText();
            if (!TextUtils.isEmpty(content))
            {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.tagIconView.setVisibility(View.VISIBLE);
                viewHolder.tagView.setText(content);
            }
        }
        else
        {
            viewHolder.contentView.setVisibility(View.GONE);
        }
        // The loader is created on the first bind, and clearThumbnails shuts it down.
        if (thumbnailLoader == null)
            thumbnailLoader = new ImageLoader();
        bindThumbnail(note, viewHolder);
        // The locked flag is the selection state that setSelectAll sets.
        if (checkBoxVisible)
        {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(note.isLocked());
        }
        else
        {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    private void bindThumbnail(NoteItem noteItem, NoteViewHolder viewHolder)
    {
        String path = noteItem.getPath();
        String content = noteItem.getContent();
        boolean isEncrypted = noteItem.refreshEncrypted();
        // The encrypted flag is taken at request time and decides which image the callback sets.
        // The row keeps the path it asked for last, so a late callback for a recycled row is
        // dropped.
        viewHolder.thumbnailPath = path;
        thumbnailLoader.loadBitmap(path, content, new NoteThumbnailCallback(this, isEncrypted, viewHolder));
    }

    /**
     * Returns the cached note for positions already seen. Otherwise it converts the current cursor
     * row, first remapping the position through the sorter when listType is null.
     */
    private NoteItem getNoteItem(Context context, Cursor cursor, int position)
    {
        NoteItem note;
        if (items.size() > position)
        {
            note = (NoteItem) items.get(position);
        }
        else
        {
            if ((listType == null) && (positionMapper != null))
                cursor.moveToPosition(positionMapper.getOriginalPosition(position));
            note = NoteCursorUtils.cursorToNote(context, cursor);
            if (selectAll)
                note.setLocked(true);
            // Group names by sort field: for tags, the tag_name column when the cursor has a
            // note_id column, else a no-tag string resource; for notebooks, the bookname column,
            // or NoBook when it is absent; for time, the note's formatted year and month.
            if (listType == SortField.TAG)
            {
                if (cursor.getColumnIndex("note_id") > -1)
                    note.setNotebookName(cursor.getString(cursor.getColumnIndex("tag_name")));
                else
                    note.setNotebookName(mContext.getResources().getString(R.string.item_head_no_tag));
            }
            else if (listType == SortField.NOTEBOOK)
            {
                if (cursor.getColumnIndex("bookname") > -1)
                    note.setNotebookName(cursor.getString(cursor.getColumnIndex("bookname")));
                else
                    note.setNotebookName("NoBook");
            }
            else if (listType == SortField.TIME)
            {
                note.setNotebookName(note.formatYearMonth(context));
            }
            else if (listType == SortField.TITLE)
            {
                // Title order caches the note without starring it, and a note at any other
                // position is returned uncached.
                if (position == items.size()){
                    items.add(note);
                    return note;
                }
            }
            // The first item of each group is marked so its header is shown
            if (position == 0)
            {
                note.setStarred(true);
                items.add(note);
            }
            else if (position == items.size())
            {
                // A note is starred when its group name differs from the previous cached note's.
                // With names Work, Work, Home, positions 0 and 2 are starred. A position past the
                // end of the cache is returned neither starred nor cached.
                String head = ((NoteItem) items.get(position - 1)).getNotebookName();
                if (!note.getNotebookName().equals(head))
                    note.setStarred(true);
                items.add(note);
            }
        }
        return note;
    }

    /**
     * Shuts down the thumbnail loader if any bind has created one.
     */
    public void clearThumbnails(){
        if(thumbnailLoader != null)
            thumbnailLoader.shutdown();
    }

    /**
     * Returns an empty map when deselecting. notifyDataSetChanged rebinds the visible rows so
     * their checkboxes follow the new flags.
     */
    public HashMap setSelectAll(boolean selected)
    {
        HashMap map = new HashMap();
        selectAll = selected;
        if (selectAll)
            map = getSelectedIds();
        for (int i = 0; i < items.size(); i++)
        {
            NoteItem noteItem = ((NoteItem) items.get(i));
            if (selectAll)
                noteItem.setLocked(true);
            else
                noteItem.setLocked(false);
        }
        this.notifyDataSetChanged();
        return map;
    }

    private HashMap getSelectedIds()
    {
        // The map is rebuilt only when its size differs from the row count, and every value is an
        // empty string. Cached positions take the cached note's id. The remaining rows read _id
        // after moving the cursor, through the sorter when listType is null, which leaves the
        // cursor on the last row read.
        if (selectedIds.size() != cursor.getCount())
            for (int i = 0; i < cursor.getCount(); i++)
                if (i < items.size()){
                    selectedIds.put(((NoteItem)items.get(i)).getNoteId(), "");
                }
                else
                {
                    if ((listType == null) && (positionMapper != null))
                    {
                        int originalPos = positionMapper.getOriginalPosition(i);
                        cursor.moveToPosition(originalPos);
                    } else
                        cursor.moveToPosition(i);
                    long noteId = cursor.getLong(cursor.getColumnIndex("_id"));
                    selectedIds.put(noteId, "");
                }
        return selectedIds;
    }

    /**
     * Inflates against the parent without attaching, so the item's layout parameters are resolved
     * for the list.
     */
    public View newView(Context context, Cursor cursor,
                        ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.note3_list_item_note, parent, false);
    }
}
