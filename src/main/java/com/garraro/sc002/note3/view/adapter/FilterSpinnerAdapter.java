/*
 * Spinner adapter over the filter labels in a string array resource, inflating a title view for
 * the closed spinner and a row view for the drop-down. getFilterType turns a selected position
 * into a FilterType by ordinal, so the array order must follow the enum order.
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

public class FilterSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

	private String currentTitle;
	private String[] items;
	Context context;
	private final LayoutInflater inflater;
	
	public FilterSpinnerAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = context.getResources().getStringArray(R.array.note3_item_list_value);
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
	  * Position 0 gives ACTIONBAR_SPINER_ALL_NOTES; a position of 3 or more throws
	  * ArrayIndexOutOfBoundsException.
	  */
	 public FilterType getFilterType(int position) {
		 return FilterType.values()[position];
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call rather than reusing convertView.
		View v = inflater.inflate(R.layout.note3_cust_actionbar_title, null);
		TextView titleView = (TextView) v.findViewById(R.id.item_title);
		currentTitle = items[position];
		// An empty label shows the fallback spinner title string instead.
		if (!TextUtils.isEmpty(currentTitle)) {
			titleView.setText(currentTitle);
		} else {
			titleView.setText(R.string.fih_note_spinner_title);
		}
		return v;
	}
	 
	 @Override
	 public boolean areAllItemsEnabled() {
		 // Returning false makes the list ask isEnabled for each row, and isEnabled here defers to
		 // BaseAdapter.
		 return false;
	 }
	 
	 @Override
	 public boolean isEnabled(final int pos) {
		 return super.isEnabled(pos);
	 }
	 
	 @Override
	 public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 View v = inflater.inflate(R.layout.note3_cust_actionbar_layout, null);
		 final TextView titleViewEnable = (TextView) v.findViewById(R.id.title_enable);
		 titleViewEnable.setText(items[position]);
		 return v;
	 }
}
