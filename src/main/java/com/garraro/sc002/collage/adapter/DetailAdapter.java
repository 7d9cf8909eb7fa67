package com.garraro.sc002.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The pictures of one folder. The grid shows those whose thumbnails have arrived, in order;
 * getLoadedCount is the number of pictures listed from the folder.
 */
public class DetailAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList paths;
	private final ArrayList<String> shownPaths = new ArrayList<String>();
	private final ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();

	public DetailAdapter(Context context, ArrayList imgPaths) {
		this.context = context;
		this.paths = imgPaths;
	}

	public void putThumbnail(String path, Bitmap bitmap) {
		shownPaths.add(path);
		thumbnails.add(bitmap);
	}

	public int getLoadedCount() {
		return paths.size();
	}

	public ArrayList getPaths() {
		return paths;
	}

	@Override
	public int getCount() {
		return shownPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return shownPaths.get(position);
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
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (96 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		image.setImageBitmap(thumbnails.get(position));
		return image;
	}
}
