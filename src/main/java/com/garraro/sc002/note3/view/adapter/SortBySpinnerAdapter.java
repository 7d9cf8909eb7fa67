/*
 * Spinner adapter over the sort labels in a string array resource, with a title view for the
 * closed spinner and a row view for its drop-down. getSortByType maps a position to a SortByType
 * by ordinal, so the array must follow the enum order.
 */
package com.garraro.sc002.note3.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garraro.notes.R;

public class SortBySpinnerAdapter extends BaseAdapter implements SpinnerAdapter{
	
	private String currentTitle;
	private String[] items;
	Context context;
	private final LayoutInflater inflater;
	
	public SortBySpinnerAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = context.getResources().getStringArray(R.array.note3_search_actionbar_item);
	}
	
	@Override
	public int getCount() {
		 return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	 /**
	  * Position 0 gives ACTIONBAR_SORTBY_TITLE; a position of 3 or more throws
	  * ArrayIndexOutOfBoundsException.
	  */
	 public SortByType getSortByType(int position) {
		 return SortByType.values()[position];
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call; convertView is not reused.
		View v = inflater.inflate(R.layout.cust_actionbar_title, null);
		TextView titleView = (TextView) v.findViewById(R.id.item_title);
		currentTitle = items[position];
		// An empty label falls back to the first label in the array.
		if (!TextUtils.isEmpty(currentTitle)) {
			titleView.setText(currentTitle);
		} else {
			titleView.setText(items[0]);
		}
		return v;
	}
	 
	 @Override
	 public boolean areAllItemsEnabled() {
		 // Returning false makes the list check each row through isEnabled, which defers to
		 // BaseAdapter.
		 return false;
	 }
	 
	 @Override
	 public boolean isEnabled(final int pos) {
		 return super.isEnabled(pos);
	 }
	 
	 @Override
	 public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 View v = inflater.inflate(R.layout.actionbar_spinner_list_menu, null);
		 final TextView titleViewEnable = (TextView) v.findViewById(R.id.title_enable);
		 titleViewEnable.setText(items[position]);
		 return v;
	 }
}
