/*
 * Backs a list of place names for LocationSelectionActivity: setItems swaps in a new list and
 * tells the view to redraw, and the other methods read that list by position.
 */
package com.garraro.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class LocationListAdapter extends BaseAdapter
{
	final LocationSelectionActivity activity;

	/**
	 * Stays null until setItems is called; getCount then reports 0, so getView is not asked for
	 * any row.
	 */
	private ArrayList items = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public LocationListAdapter(LocationSelectionActivity activity, Context context)
	{
		super();
		this.activity = activity;
		LocationListAdapter.this.context = context;
		LocationListAdapter.this.inflater = (LayoutInflater) LocationListAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList newItems)
	{
		LocationListAdapter.this.items = newItems;
		LocationListAdapter.this.notifyDataSetChanged();
	}

	public int getCount()
	{
		return LocationListAdapter.this.items == null ? 0 : LocationListAdapter.this.items.size();
	}

	public Object getItem(int position)
	{
		// Items are read as Strings, so the list must hold only Strings or this cast throws.
		return LocationListAdapter.this.items == null ? null : (String) LocationListAdapter.this.items.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids only match positions in the current list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LocationListAdapter.this.inflater.inflate(R.layout.alternative_location_item, null);
		}

		((TextView) convertView.findViewById(R.id.location)).setText((CharSequence) LocationListAdapter.this.items.get(position));
		return convertView;
	}
}
