/*
 * Tells the layout's editor when an edit grows the text by exactly one character, comparing the
 * length recorded before the change with the sequence seen after it.
 */
package com.garraro.shape.view;

import android.text.Editable;
import android.text.TextWatcher;

class LayoutTextWatcher implements TextWatcher {
    final EditLayout layout;
    CharSequence lastText;
    int lengthBefore;

    LayoutTextWatcher(EditLayout editLayout) {
        this.layout = editLayout;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Going from "abc" to "abcd" gives 1 and fires; a two-character paste gives 2 and does
        // not. lastText is set in onTextChanged, which runs before this method.
        if (this.lastText.length() - this.lengthBefore == 1) {
            this.layout.editText.onCharacterAdded();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int before, int count, int after) {
        this.lengthBefore = charSequence.length();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int before, int count, int after) {
        this.lastText = charSequence;
    }
}
