/*
 * Mirrors edits of the owner's addressField into the note data. onTextChanged keeps the last text,
 * matches the drop-down width to the field and, while the field is focused, caches its screen
 * rectangle. afterTextChanged then sends a NOTE_OBJECT_SETTEXT command for the current page.
 */
package com.garraro.sc002.view.component;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;

class ContactBoxWatcher implements TextWatcher {

		final ContactBox owner;
		
		ContactBoxWatcher(ContactBox owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence c, int start, int before,
				int count) {
			owner.lastText = c;
			// Resynced on every change so the suggestion list spans the field's current width.
			owner.addressField.setDropDownWidth(owner.addressField
					.getWidth());
			if (owner.addressField.isFocused()) {
				owner.addressField.getGlobalVisibleRect(owner.visibleRect);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (owner.lastText != null && owner.lastText.length() >= 0) {
				// No command is sent while ContactBox.setText holds the warning flag, when the
				// text equals the item's stored text, or when the context is not the editor
				// activity.
				if (!AppFlags.isWarningEnabled()
						&& !s.toString().equals(
								owner.noteObject.getItemText()
										.toString())) {
					if (owner.context instanceof NoteViewEditorActivity) {
						NoteViewEditorActivity editor = (NoteViewEditorActivity) owner.context;
						int pageIndex = editor.getCurrentPageIndex();
						editor.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, owner.noteObject,
								new SpannableStringBuilder(s), pageIndex);
					}
				}
			}
		}

	}
