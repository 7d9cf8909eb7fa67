// Stand-in for the recipient "chips" widget library: contact suggestions for a chips address field.
package com.garraro.sc002.view.chips;

import android.content.Context;

public class ChipsAutoCompleteAdapter extends ChipsAdapterBase {

    public ChipsAutoCompleteAdapter(Context context, ChipsAddressTextView view) {
        super(context);
    }
}
