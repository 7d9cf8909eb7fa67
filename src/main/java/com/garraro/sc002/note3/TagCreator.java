/*
 * Creates tags through a dialog. showCreateDialog inflates a themed name field, and the OK
 * button's listener trims the name and calls createTag. createTag inserts the tag through the
 * content resolver only when no tag of that name exists, then posts code 1 to the supplied
 * handler.
 */
package com.garraro.sc002.note3;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.garraro.notes.R;
import com.garraro.sc002.note.data.NoteExporter;
import com.garraro.sc002.provider.NoteUriContract;

public class TagCreator {
    private Context context;
    private Handler handler;
    
    public TagCreator(Context c, Handler h) {
        context = c;
        handler = h;
    }
    
    public void showCreateDialog() {
        Context themefulContext = new ContextThemeWrapper(context, R.style.InLifeTheme);
        LayoutInflater inflater = LayoutInflater.from(themefulContext);
        View view = inflater.inflate(R.layout.create_tag_dialog, null);

        // One listener serves both buttons but acts only on the positive one, so cancel just
        // closes the dialog.
        DialogInterface.OnClickListener listener = new TagNameClickListener(this, view);
        AlertDialog dlg = new AlertDialog.Builder(context).setView(view)
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
        dlg.show();
    }

    final void createTag(String tagName) {
        // A duplicate name inserts nothing and posts no message.
        if(!NoteExporter.tagExists(context, tagName)) {
            insertTag(tagName);
            handler.sendEmptyMessage(1);
        }
    }
    
    private void insertTag(String tag) {
        // Each tag is inserted at the contract's base URI with the tag path segment appended,
        // carrying a single tag_name value.
        Uri tagUri = Uri.withAppendedPath(NoteUriContract.CONTENT_URI, "tag");
        ContentValues values = new ContentValues();
        values.put("tag_name", tag);
        context.getContentResolver().insert(tagUri, values);
    }
    
}
