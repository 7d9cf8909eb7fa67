/*
 * Shows a toast when an edit would make a title longer than the configured maximum, then lets
 * LengthFilter trim the edit.
 */
package com.garraro.sc002.view.component;

import android.text.InputFilter;
import android.text.Spanned;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

class MaxTitleLengthFilter extends InputFilter.LengthFilter {
    final TextBoxView owner;

    MaxTitleLengthFilter(TextBoxView view, int i) {
        super(i);
        this.owner = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Resulting length is the current length minus the replaced range plus the inserted text,
        // e.g. 18 - 2 + 5 = 21, which exceeds a limit of 20 and shows the toast.
        if ((dest.length() - (dend - dstart) + source.length()) > owner.getResources().getInteger(R.integer.note_single_line_max_length)) {
            ToastHelper.showToastResId(owner.getContext(), R.string.fih_notepad_max_title_length);
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
