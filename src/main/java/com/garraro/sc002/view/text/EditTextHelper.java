package com.garraro.sc002.view.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an edit text and reports each change of its text to the edit text's content listener.
 */
public class EditTextHelper implements TextWatcher {
	private final MyEditText editText;

	public EditTextHelper(MyEditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editText.notifyContentChanged();
	}
}
