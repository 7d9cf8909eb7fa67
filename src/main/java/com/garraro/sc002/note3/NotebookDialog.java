/*
 * An activity that lets the user pick a notebook. Notebooks are provider rows of type 1. It fills
 * two lists: a recent list, holding up to two titles that differ ignoring case and taken newest
 * first, and a full list, in which the entry matching the "note_book_name" extra is marked
 * checked. Tapping an entry, or creating a notebook whose name is not yet taken, returns the name
 * in "note_book_intent" with result code 2011 and finishes.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.List;

public class NotebookDialog extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView recentList;

    private ListView notebookList;

    private TagListAdapter recentAdapter;
    private TagListAdapter notebookAdapter;

    /**
     * A shared placeholder that either list gets when its query returns no rows or a null cursor,
     * so the same instance can sit in both adapters.
     */
    private static final TagItem defaultNotebook = new TagItem("notebook");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note3_book_dialog_select_notes);

        findViewById(R.id.add_notebook).setOnClickListener(this);

        // Each reader closes the cursor it is given, so the recent list and the full list are
        // built from two separate queries with the same filter and order.
        List recentData = readRecentNotebooks(queryNotebooks());
        recentAdapter = new TagListAdapter(this, recentData);
        recentList = (ListView) findViewById(R.id.recentlist);
        recentList.setAdapter(recentAdapter);
        recentList.setOnItemClickListener(this);

        List data = readNotebooks(queryNotebooks());
        notebookAdapter = new TagListAdapter(this, data);
        notebookList = (ListView) findViewById(R.id.notebook_list);
        notebookList.setAdapter(notebookAdapter);
        notebookList.setOnItemClickListener(this);
        notebookList.setEmptyView(findViewById(R.id.empty));
    }

    /**
     * A missing or empty extra falls back to "notebook", the same name as the placeholder entry.
     */
    private String getNotebookNameExtra() {
        String notebookName = getIntent().getStringExtra("note_book_name");
        return (null == notebookName || notebookName.isEmpty()) ? "notebook" : notebookName;
    }

    /**
     * Filters to notebook rows (type 1), newest modification first; that order is what makes the
     * first rows the recent ones.
     */
    private Cursor queryNotebooks() {
        return getContentResolver().query(
                NoteUriContract.CONTENT_URI,
                null,
                "type = 1",
                null,
                "modified DESC");
    }

    @Override
    public void onClick(View view) {
        if (R.id.add_notebook == view.getId()) {
            showCreateNotebookDialog();
        }
    }

    private void showCreateNotebookDialog() {
        // show create notebook dialog
        Context context = new ContextThemeWrapper(NotebookDialog.this, R.style.InLifeTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.create_notebook_dialog, null);
        EditText nameEditor = (EditText) view.findViewById(R.id.notebook_name);
        NotebookDialogOkListener okListener = new NotebookDialogOkListener(this, nameEditor);
        // One listener object receives both the OK click and the Cancel click, and it also holds
        // the name editor.
        AlertDialog alertDialog =
                new AlertDialog.Builder(context).setTitle(R.string.note3_notebook_dlg_title).setView(view)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, okListener).create();
        alertDialog.show();
    }

    /**
     * create new notebook and return notebook name.
     */
    void selectNotebook(String name) {
        // If the name already exists, or the existence check cannot run, nothing happens: no
        // insert, no refresh, and the activity stays open.
        if (!notebookExists(name)) {
            insertNotebook(name);
            refreshNotebookList();
            returnSelectedNotebook(name);
        }
    }

    // check if a notebook with same name has been inserted into database
    private boolean notebookExists(String name) {
        ContentResolver cr = getContentResolver();

        boolean exists = false;
        Cursor cursor = null;

        try {
            cursor = cr.query(NoteUriContract.CONTENT_URI, null,
                    "type = 1 AND title = ?",
                    new String[] { name }, null);

            // A null cursor counts as existing, so no insert is tried when the provider cannot be
            // queried. The title match is done by the selection, with the name bound as an
            // argument.
            exists = cursor == null || cursor.getCount() != 0;

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return exists;
    }

    // Create a new notebook
    private void insertNotebook(String name) {
        final ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", name);
        // Type 1 marks the new row as a notebook, the value every notebook query here filters on.
        values.put("type", Integer.valueOf(1));
        cr.insert(NoteUriContract.CONTENT_URI, values);
    }

    private void refreshNotebookList() {
        // Clears and refills the existing adapter so the ListView keeps the same adapter;
        // readNotebooks closes the new cursor.
        notebookAdapter.clear();
        List newData = readNotebooks(queryNotebooks());
        notebookAdapter.addAll(newData);
        notebookAdapter.notifyDataSetChanged();
    }

    private void returnSelectedNotebook(String name) {
        final Intent intent = new Intent();
        intent.putExtra("note_book_intent", name);
        // Uses the same result code and extra key as onItemClick, so the caller sees a created
        // notebook and a picked one the same way.
        setResult(2011, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Both lists hold TagItem entries, so one handler serves either ListView through the
        // clicked list's own adapter.
        TagItem item = (TagItem) adapter.getItem(position);
        String name = item.name;

        final Intent intent = new Intent();
        intent.putExtra("note_book_intent", name);
        setResult(2011, intent);
        finish();
    }

    private List readRecentNotebooks(Cursor cursor) {
        // Walks the rows newest first and keeps titles not already held ignoring case, stopping at
        // two. For example, "Work", "work", "Home" gives Work and Home.
        List data = new ArrayList(2);
        if (null == cursor || 0 == cursor.getCount()) {
            if (null != cursor) {
                cursor.close();
            }
            data.add(defaultNotebook);
            return data;
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            String name =
                    cursor.getString(cursor.getColumnIndex("title"));
            TagItem item = new TagItem(name);

            if (!containsTitle(data, name)) {
                data.add(item);
            }

            if (data.size() > 1) {
                break;
            }

            if (!cursor.moveToNext()) {
                break;
            }
        }

        cursor.close();
        return data;
    }

    private boolean containsTitle(List data, String name) {
        for (Object item : data) {
            if (((TagItem)item).name.equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    private List readNotebooks(Cursor cursor) {
        List data = new ArrayList(2);
        if (null == cursor || 0 == cursor.getCount()) {
            if (null != cursor) {
                cursor.close();
            }
            data.add(defaultNotebook);
            return data;
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            String name =
                    cursor.getString(cursor.getColumnIndex("title"));
            TagItem item = new TagItem(name);
            // Checks each row whose title matches the requested name ignoring case. With no extra,
            // a row titled "Notebook" is checked. Duplicate titles are all kept, and every match
            // is checked.
            item.checked = isDefaultNotebook(name);

            data.add(item);

            if (!cursor.moveToNext()) {
                break;
            }
        }

        cursor.close();
        return data;
    }

    private boolean isDefaultNotebook(String name) {
        // Reads the intent extra again on every call, which is once per row.
        return getNotebookNameExtra().equalsIgnoreCase(name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the picker instead of rebuilding it when a configuration change is delivered,
        // without setting a result here.
        finish();
    }
}
