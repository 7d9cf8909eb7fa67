/*
 * Supplies TextSizeChooser's sizeNames strings to its ListView. It reads the chooser's fields
 * directly, so a change shows after notifyDataSetChanged. Each row is one TextView, and the row at
 * the chooser's position is marked selected.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garraro.notes.R;

class TextSizeAdapter extends BaseAdapter {
	final TextSizeChooser chooser;

	TextSizeAdapter(TextSizeChooser paramTextSizeChooser) {
		chooser = paramTextSizeChooser;
	}

	public int getCount() {
		// A null array counts as empty, so the list shows no rows.
		return this.chooser.sizeNames == null ? 0 : this.chooser.sizeNames.length;
	}

	public Object getItem(int paramInt) {
		return this.chooser.sizeNames == null ? null : this.chooser.sizeNames[paramInt];
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * A row is inflated only when convertView is null, with its TextView kept in a holder stored
	 * as the tag. A reused row gets its holder back from the tag.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		TextSizeViewHolder localTextSizeViewHolder;
		if (paramView == null) {
			localTextSizeViewHolder = new TextSizeViewHolder(this.chooser);

			LayoutInflater localLayoutInflater = (LayoutInflater) chooser.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With a null parent, the row root's layout_ attributes are not turned into layout
			// params.
			paramView = localLayoutInflater.inflate(R.layout.textsizeview,
					null);
			localTextSizeViewHolder.label = ((TextView) paramView
					.findViewById(R.id.textview));
			paramView.setTag(localTextSizeViewHolder);
		} else {
			localTextSizeViewHolder = (TextSizeViewHolder) paramView.getTag();
		}
		localTextSizeViewHolder.label.setText(this.chooser.sizeNames[paramInt]);

		// Selected is set both ways because a recycled row may still carry the flag from another
		// position.
		if (paramInt == this.chooser.position)
			localTextSizeViewHolder.label.setSelected(true);
		else
			localTextSizeViewHolder.label.setSelected(false);
		return paramView;
	}
}
