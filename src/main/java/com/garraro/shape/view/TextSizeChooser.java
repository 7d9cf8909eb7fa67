/*
 * Shows a vertical list of text sizes read from a string array resource. A tap stores the row as
 * position and sends that entry, parsed as an int, to the OnTextSizeSelectedListener.
 * setSelectedSize works the other way: it picks the entry equal or closest to a given size, then
 * refreshes the adapter, which reads position to highlight its row.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garraro.notes.R;

public class TextSizeChooser extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private TextSizeAdapter adapter;
	private ListView listView;
	private OnTextSizeSelectedListener listener;
	/**
	 * These are package-visible because TextSizeAdapter reads them.
	 */
	String[] sizeNames;
	int position = 0;

	public TextSizeChooser(Context context) {
		super(context);
		initView();
	}

	private void initView() {

		sizeNames = getResources().getStringArray(R.array.text_size);
		this.setLayoutParams(new LayoutParams(-1, -1));
		this.setOrientation(VERTICAL);

		LayoutInflater loactionInflater = LayoutInflater.from(getContext());
		loactionInflater.inflate(R.layout.textsizechoose, this, true);

		this.listView = (ListView) findViewById(R.id.textsize);
		this.adapter = new TextSizeAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// A negative row is treated as the first row.
		if (paramInt < 0)
			paramInt = 0;

		this.position = paramInt;

		if (listener != null) {
			// Entries must parse as integers here, since a NumberFormatException is not caught in
			// this method.
			listener.onSizeSelected(Integer.valueOf(sizeNames[position]));
		}
	}

	public void setSizeChangeListener(
			OnTextSizeSelectedListener textSizeChangeListener) {
		this.listener = textSizeChangeListener;
	}

	public int getPosition() {
		return this.position;
	}

	public void setSelectedSize(int paramInt) {
		if ((this.sizeNames == null) || (this.sizeNames.length == 0))
			return;

		// p starts at the current position, so if no entry parses, the selection stays where it
		// was.
		int p = this.position;
		// The distance starts at the largest int, so any parsed entry is closer than that. A
		// request for 5 among 12, 16 and 20 selects 12.
		int d = Integer.MAX_VALUE;
		boolean find = false;

		for (int i = 0; i < this.sizeNames.length; i++) {

			try {
				// The catch below skips entries that are not plain integers.
				int s = Integer.valueOf(this.sizeNames[i]);

				if (s == paramInt) {
					find = true;
					this.position = i;

					if (this.adapter != null)
						this.adapter.notifyDataSetChanged();

					break;
				}
				int tmp = s - paramInt;
				tmp = Math.abs(tmp);

				// Only a strictly smaller distance replaces the best, so on a tie the earlier
				// entry wins: 14 among 12 and 16 picks 12.
				if (tmp < d) {
					p = i;
					d = tmp;
				}
			} catch (NumberFormatException localNumberFormatException) {

			}
		}

		// If not find the same size value in the size array, chooses
		// the closest one.
		if (!find) {
			this.position = p;
			if (this.adapter != null)
				this.adapter.notifyDataSetChanged();
		}
	}
}
