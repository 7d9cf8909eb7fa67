/*
 * Builds an AlertDialog around the note3_tag_add_dialog layout, with a tag list backed by tagItems
 * and a text field for new tags. show() wires the OK and Cancel buttons, the list and the editor
 * listener, and starts LoadTagsRunnable. Taps toggle selection through TagDialogItemClickListener,
 * and typed tags enter through addTag.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garraro.notes.R;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.note3.list2.SelectableItem;
import com.garraro.sc002.note3.view.adapter.NotebookListAdapter;
import com.garraro.sc002.provider.NoteUriContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog for adding tags to a note. The user can select existing tags or
 * add new tags.
 */
public class TagDialog {

    final EditText tagEditor;
    NotebookListAdapter tagAdapter;
    List tagItems;
    ArrayList loadedTags;
    ArrayList checkedTags;
    ArrayList existingTags;
    private AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    Handler callbackHandler;
    Context context;
    private Activity activity;
    Handler tagHandler = new TagDialogHandler(this); 
   
    AdapterView.OnItemClickListener itemClickListener = new TagDialogItemClickListener(this);

    private final ListView tagListView;

    private View dialogView;

    /**
     * Only inflates the views and creates the adapter over tagItems; the AlertDialog itself is not
     * built until show().
     */
    public TagDialog(Activity activity, Context context, Handler handler, ArrayList existingTags) {
        this.activity = activity;
        this.context = context;
        this.callbackHandler = handler;
        this.existingTags = existingTags;
        dialogBuilder = new AlertDialog.Builder(this.context);
        
        tagItems = new ArrayList();

        dialogView = LayoutInflater.from(this.context).inflate(R.layout.note3_tag_add_dialog, null);
        
        tagEditor = (EditText) dialogView.findViewById(R.id.tag_editor);
        tagListView = (ListView) dialogView.findViewById(R.id.tag_listView);
        tagAdapter = new NotebookListAdapter(this.context, tagItems);
        
    }

    /**
     * Each call rebuilds the dialog from the same builder and view before showing it.
     */
    public void show() {
        setupDialog();
        dialog.show();
    }

    private void setupDialog() {
        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(android.R.string.cancel,
                new DismissDialogListener(this));
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new SaveTagsDialogListener(this));


        dialog = dialogBuilder.create();

        // set list view content
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnItemClickListener(itemClickListener);
        
        
        LoadTagsRunnable t = new LoadTagsRunnable(this);
        // runOnUiThread runs the loader at once when called on the UI thread, and otherwise posts
        // it there.
        activity.runOnUiThread(t);
 
        tagEditor.setOnEditorActionListener(new TagDialogEditorActionListener(this));

    }

    /**
     * insertTag runs first so that the refresh includes the new item.
     */
    final void addTag(String tag) {
        insertTag(tag);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens for a name that NoteExporter.tagExists reports. A new name is inserted into
     * the provider's tag table and put at the top of tagItems, already selected, with the id taken
     * from the returned URI.
     */
    private void insertTag(String tagName) {
        boolean t = NoteExporter.tagExists(context, tagName);

        if (!t) {
            Uri uri = null;

            Uri notebookUri = Uri.withAppendedPath(
                    NoteUriContract.CONTENT_URI, "tag");
            ContentValues values = new ContentValues();
            values.put("tag_name", tagName);            
            uri = this.context.getContentResolver().insert(notebookUri,
                    values);            
            // parseId reads the last URI segment, so .../tag/14 gives 14, which is narrowed to int
            // for SelectableItem.
            int noteId = (int) ContentUris.parseId(uri);
            SelectableItem s = new SelectableItem(noteId, tagName, true);                 
            tagItems.add(0, s);
        }
    }

}
