/*
 * Supplies notebook titles to the float window's spinner. The constructor queries the notes
 * provider for rows of type 1, most recently modified first, and copies their titles into a list.
 * It then moves the quick-note notebook title to position 0, adding it if it is missing. The list
 * does not change after construction, and getView and getDropDownView inflate a fresh row on each
 * call.
 */
package com.melrolia.quicknote;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.List;

/**
 * NotebookSpinnerAdapter is used for showing a list of notebooks in
 * a Spinner.
 */
public class NotebookSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Raw list of String titles; after construction, position 0 always holds the quick-note title.
     */
    private List books;

    public int getCount() {
        return books.size();
    }

    public Object getItem(int position) {
        return books.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Constructor
     *
     * @param context Indicates the context of the application
     */
    public NotebookSpinnerAdapter(Context context) {
        this.context = context;

        this.inflater
                = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        books = loadBooks(queryBooks());

        selectDefaultBook();
    }
    /**
     * Bring default notebook to the head
     */
    private void selectDefaultBook() {
        String quickNotebookTitle
            = context.getResources().getString(R.string.note3_fih_notebook_name_quicknote);
        // Only the first match is removed, so later duplicates stay. Example: [Work, Quick, Home]
        // becomes [Quick, Work, Home], and [Work] becomes [Quick, Work].
        int position = -1;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).equals(quickNotebookTitle)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            books.remove(position);
        }
        books.add(0, quickNotebookTitle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.quick_note_spinner_title, null);
        TextView bookTitle = (TextView) view.findViewById(R.id.enabled_title);
        String book = (String) books.get(position);
        // Empty or null titles show a fallback string instead of blank text.
        if (!TextUtils.isEmpty(book)) {
            bookTitle.setText(book);
        } else {
            bookTitle.setText(R.string.fih_note_spinner_title);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.quick_note_dropdown_item, null);
        TextView bookTitle = (TextView) view.findViewById(R.id.book_title);
        bookTitle.setText((String) books.get(position));

        return view;
    }

    private List loadBooks(Cursor cursor) {

        List list = new ArrayList(2);
        // With no provider result or no rows, the list holds only the quick-note title, which
        // selectDefaultBook then removes and re-adds, leaving one entry.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            list.add(context.getResources().getString(R.string.note3_fih_notebook_name_quicknote));
            return list;
        }

        cursor.moveToFirst();
        // Reads the title column row by row and stops early if the cursor cannot advance.
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(cursor.getString(cursor.getColumnIndex("title")));
            if (!cursor.moveToNext()) {
                break;
            }
        }
        // The cursor is closed here, so callers of loadBooks never own it.
        cursor.close();

        return list;

    }

    private Cursor queryBooks() {
        return context.getContentResolver().query(NoteUriContract.CONTENT_URI, null, "type = 1",
                null, "modified DESC");
    }
}
