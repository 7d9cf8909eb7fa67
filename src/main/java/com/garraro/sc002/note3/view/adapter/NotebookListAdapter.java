/*
 * Shows notebooks as rows with a name and a checkbox, backed by a public list of SelectableItem
 * objects that row listeners update in place.
 */
package com.garraro.sc002.note3.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.note3.list2.SelectableItem;

import java.util.List;

public class NotebookListAdapter extends BaseAdapter {
	public List notebooks;
	private Context context;
	private LayoutInflater inflater;

	public NotebookListAdapter(Context context, List notebooks) {
		this.notebooks = notebooks;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public void setNotebooks(List notebooks) {
		this.notebooks = notebooks;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no row is requested from it.
		return notebooks == null ? 0 : notebooks.size();
	}

	@Override
	public Object getItem(int position) {
		return notebooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SelectableItem item = (SelectableItem) notebooks.get(position);
		NotebookViewHolder holder;
		
		// A new row inflates its views and caches them in a holder tag. A recycled row takes the
		// holder back from the tag and rebinds both views to this position's item.
		if (view == null) {
			view = inflater.inflate(R.layout.note3_notebook_dialog_list_item,
					null);
			holder = new NotebookViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			holder.nameView = (TextView) view.findViewById(R.id.notebook_name);
			holder.nameView.setText(item.getLabel());
			holder.checkBox.setChecked(item.getSelected());
			view.setTag(holder);
		} else {
			holder = (NotebookViewHolder) view.getTag();
			holder.checkBox.setChecked(item.selected);
			holder.nameView.setText(item.label);
		}
		// A fresh listener is set on each bind, so a recycled checkbox updates the item now at
		// this position, not the one it showed before.
		holder.checkBox.setOnClickListener(new NotebookCheckClickListener(this,position));
		return view;
	}
}
