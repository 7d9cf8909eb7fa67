/*
 * Button listener for the tag dialog that reads the name field, trims it and hands any non-empty
 * name to TagCreator.createTag.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garraro.notes.R;

class TagNameClickListener implements DialogInterface.OnClickListener {
    final TagCreator creator;
    private final View view;

    TagNameClickListener(TagCreator creator, View view) {
        this.creator = creator;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative or neutral presses do nothing beyond the dialog's own dismissal.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EditText editText = (EditText) view.findViewById(R.id.new_tag_name);
            String newTagName = editText.getText().toString().trim();
            // Whitespace-only names trim to empty and are dropped.
            if(newTagName == null || newTagName.isEmpty()) {
                return;
            }
            creator.createTag(newTagName);
        }
    }
}
