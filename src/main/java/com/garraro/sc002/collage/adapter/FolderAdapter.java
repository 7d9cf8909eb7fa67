package com.garraro.sc002.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders holding pictures, each with its first picture as thumbnail. Folders are added as
 * the storage scan finds them.
 */
public class FolderAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList folderPaths;
	private final ArrayList folderNames;
	private final ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();

	public FolderAdapter(Context context, ArrayList folderPaths, ArrayList folderNames) {
		this.context = context;
		this.folderPaths = folderPaths;
		this.folderNames = folderNames;
	}

	public void putThumbnail(String folderPath, Bitmap bitmap) {
		folderPaths.add(folderPath);
		folderNames.add(new File(folderPath).getName());
		thumbnails.add(bitmap);
	}

	@Override
	public int getCount() {
		return folderPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return folderPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setPadding(8, 8, 8, 8);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			row.addView(image, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(8, 0, 0, 0);
			row.addView(name);
		}
		((ImageView) row.getChildAt(0)).setImageBitmap(thumbnails.get(position));
		((TextView) row.getChildAt(1)).setText((String) folderNames.get(position));
		return row;
	}
}
