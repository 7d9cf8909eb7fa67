package com.garraro.sc002.note3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garraro.notes.R;

import java.util.List;

/**
 * Notebook rows of NotebookDialog; the note's current notebook shows checked.
 */
class TagListAdapter extends ArrayAdapter<TagItem> {

    TagListAdapter(Context context, List<TagItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.note3_notebook_dialog_list_item, parent, false);
            // The row, not the box, takes the tap.
            view.findViewById(R.id.check).setClickable(false);
        }
        TagItem item = getItem(position);
        ((TextView) view.findViewById(R.id.notebook_name)).setText(item.name);
        ((CheckBox) view.findViewById(R.id.check)).setChecked(item.checked);
        return view;
    }
}
