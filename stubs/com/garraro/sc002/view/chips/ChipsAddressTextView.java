// Stand-in for the recipient "chips" widget library: the address field that shows chips. Here it
// keeps its addresses as plain text.
package com.garraro.sc002.view.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

public class ChipsAddressTextView extends MultiAutoCompleteTextView implements ChipsEditable {

    public ChipsAddressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initChips() {
    }

    public void setChipHeight(int height) {
    }

    @Override
    public void refreshChips() {
    }

    @Override
    public void finishEditing() {
        clearComposingText();
    }
}
