package com.garraro.sc002.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garraro.notes.R;

/**
 * Action-bar spinner of the folder list with one entry: the open folder's title, or the
 * fih_note_spinner_title string at the top level (empty title).
 */
public class FolderSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private String title = "";
    private final LayoutInflater inflater;

    public FolderSpinnerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return title;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.cust_actionbar_title, null);
        TextView titleView = (TextView) v.findViewById(R.id.item_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.fih_note_spinner_title);
        } else {
            titleView.setText(title);
        }
        return v;
    }
}
