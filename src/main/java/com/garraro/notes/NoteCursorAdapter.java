/*
 * Binds note and folder rows from a cursor into grid or list item views, filling in title, time,
 * size, favourite, folder and checkbox state. Each bind first moves the cursor to the row that
 * NoteSorter maps the displayed position to, so every later read in bindView comes from that
 * mapped row. Per-row state goes into a NoteData kept as the view's tag, reused when the view is
 * recycled and also posted to the owner's Handler. Folder rows run extra content-provider queries
 * for child count, favourite children, latest modified time and a preview path. Selection mode and
 * the checked id list decide whether each row's checkbox shows and whether it is ticked.
 */
package com.garraro.notes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.format.Formatter;
import com.melrolia.DataCollect.Common.DebugLogger;
import com.garraro.sc002.device.NoteSorter;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.provider.NoteUriContract;
import android.widget.CursorAdapter;

import java.io.File;
import java.util.ArrayList;

public class NoteCursorAdapter extends CursorAdapter {
    /**
     * Owner's handler, which receives a message with code 256 carrying each bound row's NoteData.
     */
    private Handler handler;
    private NotesListUtils infoHelper;
    /**
     * Shared NoteSorter that maps displayed positions to cursor indexes; bindView skips remapping
     * if it is null.
     */
    private NoteSorter positionMapper = NoteSorter.getInstance();

    /**
     * While this is 0, every bindView posts the row's NoteData to the handler.
     */
    private int pendingThumbnails = 0;
    private boolean gridMode = true;
    private boolean selectionMode = false;
    /**
     * Raw list of Long note ids, changed by toggleMark and setCheckedIds and read by
     * toggleMarkVisibility to tick boxes.
     */
    private ArrayList checkedIds = new ArrayList();

    public NoteCursorAdapter(Context ctx, Cursor records, Handler uiHandler) {
        // No auto-requery: the rows must stay in step with NoteSorter, which the owner reloads
        // together with the cursor.
        super(ctx, records, 0);
        this.mContext = ctx;
        this.handler = uiHandler;
        this.infoHelper = new NotesListUtils(ctx, uiHandler);
    }

    /**
     * newView reads this, so it applies to views inflated afterwards; recycled views keep the
     * layout they were created with.
     */
    public void setGridMode(boolean isGrid) {
        gridMode = isGrid;
    }

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Always empties the current list first. When enabled and ids is non-null, the adapter then
     * holds the caller's own list, so later toggles change it too; otherwise the now-empty list
     * stays.
     */
    public void setCheckedIds(boolean enabled, ArrayList ids) {
        if (checkedIds != null) {
            checkedIds.clear();
        }
        if (enabled && ids != null) {
            checkedIds = ids;
        }
    }

    public void toggleMark(long id, View row) {
        // Ids are stored as Long objects, so contains and remove match by value.
        if (checkedIds.contains(id)) {
            checkedIds.remove(Long.valueOf(id));
        } else {
            checkedIds.add(Long.valueOf(id));
        }
        ((CheckBox) row.findViewById(R.id.markButton)).toggle();
    }

    /**
     * The grid item is inflated with no parent, so its root's XML layout params are not applied.
     * The list item gets the parent's params without being attached, as an AdapterView requires.
     */
    public View newView(Context ctx, Cursor records, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (gridMode) {
            return inflater.inflate(R.layout.gridview_item, null);
        } else {
            return inflater.inflate(R.layout.listview_item_new, parent, false);
        }
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void bindView(View row, Context ctx, Cursor records) {
        int offset = records.getPosition();

        if (positionMapper != null) {
            // Clamps the mapped index into 0..count-1: with 10 rows, a mapped 12 moves the cursor
            // to row 9 and a mapped -3 to row 0.
            int mappedIndex = positionMapper.getOriginalIndex(offset);
            if (mappedIndex < 0) {
                mappedIndex = 0;
            }
            records.moveToPosition(mappedIndex >= records.getCount() ? records.getCount() - 1 : mappedIndex);
        }

        TextView title = (TextView) row.findViewById(R.id.tv_note_name);
        TextView modified = (TextView) row.findViewById(R.id.tv_note_time);
        TextView memory = (TextView) row.findViewById(R.id.tv_note_size);
        TextView childCount = (TextView) row.findViewById(R.id.tv_count);

        ImageView favoriteIcon = (ImageView) row.findViewById(R.id.favovite_icon_l);
        ImageView fileIcon = (ImageView) row.findViewById(R.id.file_icon_l);
        ImageView folderIcon = (ImageView) row.findViewById(R.id.folder_icon_l);

        // A type of 1 is shown as a folder below, 0 reads the row's own favorite flag, and any
        // other value uses the child favourite check.
        int kind = records.getInt(records.getColumnIndex("type"));
        // _id is read as a string and parsed, so a non-numeric value throws NumberFormatException.
        long id = Long.parseLong(records.getString(records.getColumnIndex("_id")));

        if (kind == 1) {
            folderIcon.setVisibility(View.VISIBLE);
            childCount.setVisibility(View.VISIBLE);
            childCount.setText(Integer.toString(NotesListUtils.countChildren(id, mContext.getContentResolver())));
        } else {
            folderIcon.setVisibility(View.GONE);
            childCount.setVisibility(View.GONE);
        }

        // A recycled view reuses its tagged NoteData, so every field is overwritten on each bind;
        // a fresh view gets a new one.
        NoteData model;
        Object tag = row.getTag();
        if (tag != null) {
            model = (NoteData) tag;
        } else {
            model = new NoteData();
            row.setTag(model);
        }

        model.setTimestamp(id);
        model.setKind(kind);

        if (kind == 0) {
            boolean favorite = records.getInt(records.getColumnIndex("favorite")) > 0;
            if (favorite) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }
        } else {
            if (hasFavoriteChildren(id)) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }
        }

        // The file icon is always shown and the thumbnail hidden here; nothing in this method
        // shows the thumbnail.
        ImageView thumb = (ImageView) row.findViewById(R.id.file_icon_thumb);
        fileIcon.setVisibility(View.VISIBLE);
        thumb.setVisibility(View.GONE);

        model.setContent(resolveDisplayPath(records, id, kind));

        String notePath = records.getString(records.getColumnIndex("note"));
        model.setLocation(notePath);
        // The model's selected flag is true only when a file named encrypt.ml exists under the
        // note path.
        String encryptedMarker = notePath + "//encrypt.ml";
        File marker = new File(encryptedMarker);
        if (marker.exists()) {
            model.setSelected(true);
        } else {
            model.setSelected(false);
        }

        // The posted object is the same NoteData tagged on the view, so a later bind of this
        // recycled view changes what the handler holds.
        if (pendingThumbnails == 0) {
            Message msg = new Message();
            msg.what = 256;
            msg.obj = model;
            handler.sendMessage(msg);
        }

        String titleText = records.getString(records.getColumnIndex("title"));
        title.setText(titleText);
        model.setTitle(titleText);

        long when;
        // Folders take their time from getFolderModified; a result of 0 falls back to the folder
        // row's own modified column.
        if (kind == 1) {
            when = NotesListUtils.getFolderModified(id, mContext.getContentResolver());
            if (when == 0L) {
                when = records.getLong(records.getColumnIndex("modified"));
            }
        } else {
            when = records.getLong(records.getColumnIndex("modified"));
        }
        modified.setText(DebugLogger.formatTime(when));

        // Folders hide the size with INVISIBLE rather than GONE, so the view keeps its space in
        // the layout.
        if (kind != 1) {
            long bytes = records.getLong(records.getColumnIndex("memory"));
            memory.setVisibility(View.VISIBLE);
            memory.setText(Formatter.formatFileSize(ctx, bytes));
        } else {
            memory.setText("");
            memory.setVisibility(View.INVISIBLE);
        }

        CheckBox markBox = (CheckBox) row.findViewById(R.id.markButton);
        toggleMarkVisibility(id, markBox);
    }

    /**
     * For a type 0 row, the content path is the note column when NoteFiles treats it as a note
     * directory and screen_short_cut otherwise. For any other type it is the newest usable child
     * path from findFirstNotePath, which may be null.
     */
    private String resolveDisplayPath(Cursor records, long parentId, int kind) {
        String notePath = records.getString(records.getColumnIndex("note"));
        if (kind == 0) {
            if (!NoteFiles.isNoteDirectory(notePath)) {
                notePath = records.getString(records.getColumnIndex("screen_short_cut"));
            }
        } else {
            notePath = findFirstNotePath(parentId);
        }
        return notePath;
    }

    /**
     * Walks the folder's children newest first and returns the first candidate path that is
     * non-empty and exists on disk. It returns null when the resolver is null, nothing qualifies
     * or any exception is thrown. If the newest child's file is missing and the second child's
     * exists, the second path is returned.
     */
    private String findFirstNotePath(long parentId) {
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            return null;
        }

        String where = "parent = " + parentId;
        String[] columns = new String[]{"note", "screen_short_cut"};
        Cursor cursor = null;
        String path = null;
        try {
            cursor = resolver.query(NoteUriContract.CONTENT_URI, columns, where, null, "modified DESC");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    path = cursor.getString(cursor.getColumnIndex("note"));
                    if (!NoteFiles.isNoteDirectory(path)) {
                        path = cursor.getString(cursor.getColumnIndex("screen_short_cut"));
                    }
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        break;
                    }
                    // Running past the last row resets path, so a last candidate that failed the
                    // check is not returned.
                    if (!cursor.moveToNext()) {
                        path = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns true as soon as any type 0 child under parentId has favorite above 0. It returns
     * false for no children, a null cursor or an exception. The return inside try still closes the
     * cursor through finally.
     */
    private boolean hasFavoriteChildren(long parentId) {
        Cursor cursor = null;
        try {
            String selection = "parent = " + parentId + " AND type = 0";
            String[] projection = {"favorite"};
            cursor = mContext.getContentResolver().query(NoteUriContract.CONTENT_URI, projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    if (favorite > 0) {
                        return true;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Outside selection mode the box is unchecked as well as hidden, so a recycled view shows no
     * stale tick when selection mode starts again.
     */
    private void toggleMarkVisibility(long noteId, CheckBox markBox) {
        if (isSelectionMode()) {
            markBox.setVisibility(View.VISIBLE);
            if (checkedIds != null) {
                if (checkedIds.contains(noteId)) {
                    markBox.setChecked(true);
                } else {
                    markBox.setChecked(false);
                }
            }
        } else {
            markBox.setChecked(false);
            markBox.setVisibility(View.GONE);
        }
    }
}
