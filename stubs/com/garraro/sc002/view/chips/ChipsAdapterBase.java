// Stand-in for the recipient "chips" widget library: suggestions for an address field, read from
// the phone contacts whose name or number match what is typed.
package com.garraro.sc002.view.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public abstract class ChipsAdapterBase extends CursorAdapter {
    private static final String[] PROJECTION = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };

    protected ChipsAdapterBase(Context context) {
        super(context, null, 0);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
        return mContext.getContentResolver().query(uri, PROJECTION, null, null, null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return new Rfc822Token(cursor.getString(1), cursor.getString(2), null).toString();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(1) + " " + cursor.getString(2));
    }
}
