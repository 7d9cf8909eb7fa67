/*
 * Binds a cursor of folder rows, either notebooks or tags depending on listType, into item_folder
 * views. It converts each row to a NoteSummary and caches it by position. In normal mode each row
 * shows a settings icon wired to FolderClickListener. In selection mode each row shows a checkbox
 * driven by the summary's hidden flag. setSelectAll sets that flag on every cached summary and on
 * summaries built later, and when selecting it returns an id map for every cursor row, which
 * getSelectedIds builds.
 */
package com.garraro.sc002.note3.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.model.FilterMode;
import com.garraro.sc002.note3.model.NoteSummary;
import com.garraro.sc002.note3.notes.NoteCursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderListAdapter extends CursorAdapter {

    /**
     * Cache of summaries indexed by cursor position. Entries are only appended at the end, so it
     * holds a gapless prefix starting at position 0.
     */
    private List items = new ArrayList();
    FilterMode listType = FilterMode.NOTEBOOKS;
    private boolean checkBoxVisible = false, selectAll = false;
    private HashMap selectedIds = new HashMap();
    private Cursor cursor = null;

    public FolderListAdapter(Context context, Cursor cursor, FilterMode type, boolean checkBoxVisible){
        // Integer.MIN_VALUE sets only the sign bit, so neither FLAG_AUTO_REQUERY nor
        // FLAG_REGISTER_CONTENT_OBSERVER is set.
        super(context, cursor, Integer.MIN_VALUE);
        listType = type;
        this.checkBoxVisible = checkBoxVisible;
        this.cursor = cursor;
    }

    public FolderListAdapter(Context ctx, Cursor cursor, FilterMode type) {
        this(ctx, cursor, type, false);
    }

    Context getContext() {
        return mContext;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_folder, null);
    }

    /**
     * Only the cache is consulted, so a position whose row has not been bound yet returns null.
     */
    public Object getItem(int position) {
        if (items.size() > position){
            return items.get(position);
        }
        return null;
    }

    public void bindView(View view, Context context, Cursor cursor){
        int currentPos = cursor.getPosition();
        NoteSummary folder = getFolderItem(context, cursor, currentPos);
        FolderViewHolder holder;
        // A recycled row already carries its holder as the tag, so the view lookups run once per
        // inflated view.
        if ((view != null) && (view.getTag() != null)) {
            holder = (FolderViewHolder) view.getTag();
        } else {
            holder = new FolderViewHolder(this);
            holder.nameView = ((TextView) view.findViewById(R.id.tv_note_name));
            holder.countView = ((TextView) view.findViewById(R.id.tv_note_num));
            holder.clickArea = ((FrameLayout) view.findViewById(R.id.set_click));
            holder.settingView = ((ImageView) view.findViewById(R.id.iv_setting));
            holder.checkBox = ((CheckBox) view.findViewById(R.id.iv_check_btn));
            view.setTag(holder);
        }
        if (checkBoxVisible) {
            holder.settingView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The hidden flag serves as the selection state here, and setSelectAll sets it.
            holder.checkBox.setChecked(folder.isHidden());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.settingView.setVisibility(View.VISIBLE);
            bindSettingClick(holder, folder, currentPos);
            holder.settingView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.nameView.setText(folder.getTitle());
        holder.countView.setText(folder.getSubtitle());
    }

    private void bindSettingClick(FolderViewHolder holder, NoteSummary folder,
                                  int position) {
        holder.settingView.setOnClickListener(new FolderClickListener(this, folder, position));
    }

    /**
     * Returns an empty map when deselecting. notifyDataSetChanged rebinds the visible rows so
     * their checkboxes pick up the new flags.
     */
    public HashMap setSelectAll(boolean selected){
        HashMap map = new HashMap();
        selectAll = selected;
        if (selectAll) {
            map = getSelectedIds();
        }
        for (int i = 0;i < items.size();i++) {
            NoteSummary folder = (NoteSummary)items.get(i);
            if (selected) {
                folder.setHidden(true);
            } else {
                folder.setHidden(false);
            }
        }
        this.notifyDataSetChanged();
        return map;
    }

    // Maps each id to its tag name when listing tags, otherwise to an empty string
    private HashMap getSelectedIds(){
        int i = 0;
        if (listType == FilterMode.TAGS) {
            i = 1;
        }
        // The map is rebuilt only when its size differs from the row count. For example, with 5
        // rows and 3 cached summaries, rows 0 to 2 come from the cache, while rows 3 and 4 are
        // read by moving the cursor, which is left on the last row read.
        if (selectedIds.size() != cursor.getCount()){
            for (int j = 0; j < cursor.getCount(); j++) {
                String str = "";
                if (j < items.size()) {
                    if (i != 0) {
                        str = ((NoteSummary) items.get(j)).getTitle();
                    }
                    selectedIds.put(((NoteSummary) items.get(j)).getNoteId(), str);
                } else {
                    cursor.moveToPosition(j);
                    long noteId = cursor.getLong(cursor.getColumnIndex("_id"));
                    if (i != 0) {
                        str = cursor.getString(cursor.getColumnIndex("tag_name"));
                    }
                    selectedIds.put(noteId, str);
                }
            }
        }
        return selectedIds;
    }

    private NoteSummary getFolderItem(Context ctx,
                                  Cursor cur, int position) {
        NoteSummary folder;
        // A position past the end of the cache is converted afresh on each bind and is cached only
        // when it is exactly the next one. Summaries created while selectAll is on start out
        // hidden.
        if (items.size() > position) {
            folder = (NoteSummary) items.get(position);
        } else {
            folder = NoteCursorUtils.cursorToSummary(ctx, cur, listType);
            if (selectAll) {
                folder.setHidden(true);
            }
            if (items.size() == position) {
                items.add(folder);
            }
        }
        return folder;
    }
}
