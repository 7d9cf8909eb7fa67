/*
 * List adapter for icon-and-label rows: each item is an int pair of drawable and string resource
 * ids, which getView binds into a dialog_item row.
 */
package com.garraro.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IconListAdapter extends ArrayAdapter
{
	public IconListAdapter(Context context)
	{
		// The resource id 0 given to the superclass is not used for rows, since getView inflates
		// and fills its own layout.
		super(context, 0);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_item, parent, false);
		}

		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		// each item holds {icon resource id, text resource id}
		iconView.setImageResource(((int[]) this.getItem(position))[0]);
		textView.setText(((int[]) this.getItem(position))[1]);
		return convertView;
	}
}
