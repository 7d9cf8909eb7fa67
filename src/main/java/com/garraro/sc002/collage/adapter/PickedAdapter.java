package com.garraro.sc002.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The strip of picked pictures, in pick order; tapping one removes it.
 */
public class PickedAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public PickedAdapter(Context context, Bitmap first) {
		this.context = context;
		bitmaps.add(first);
	}

	public void addBitmap(Bitmap bitmap) {
		bitmaps.add(bitmap);
	}

	public void removeBitmap(int position) {
		bitmaps.remove(position);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
		}
		image.setImageBitmap(bitmaps.get(position));
		return image;
	}
}
