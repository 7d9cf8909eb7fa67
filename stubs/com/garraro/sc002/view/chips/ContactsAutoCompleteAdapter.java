// Stand-in for the recipient "chips" widget library: contact suggestions for a plain address field.
package com.garraro.sc002.view.chips;

import android.content.Context;

public class ContactsAutoCompleteAdapter extends ChipsAdapterBase {

    public ContactsAutoCompleteAdapter(Context context) {
        super(context);
    }
}
