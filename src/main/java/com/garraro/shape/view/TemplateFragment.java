/*
 * Shows one page of template choices as a grid. newInstance packs the page position, the image and
 * text id arrays, the template, dir and line count into the arguments, and onCreate reads them
 * back. onCreateView builds a SharingResourceIds adapter whose start offset is the position times
 * 3, 6 or 9, chosen by the line count. updateData swaps new arrays and a new template into the
 * live adapter.
 */
package com.garraro.shape.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garraro.notes.R;
import com.garraro.sc002.view.adapter.SharingResourceIds;

public class TemplateFragment extends Fragment {

	private int[] imageIds;
	private int position = 0;
	private int[] textIds;
	private int template = -1;
	private long dir = -1;
	private int lineCount;
	private SharingResourceIds adapter;
	/**
	 * Static, so all instances share it and each newInstance call replaces it. It is not stored in
	 * the arguments, so a fragment the system recreates gets whichever handler was set last.
	 */
	private static Handler handler;
	/**
	 * Fragments need a public no-argument constructor, because the framework recreates them by
	 * reflection.
	 */
	public TemplateFragment() {

	}

	public static TemplateFragment newInstance(Handler handler,int paramInt, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt2, long paramInt3, int lineCount) {
		TemplateFragment localBrandItemFragment = new TemplateFragment();
		Bundle localBundle = new Bundle();
		localBundle.putInt("position", paramInt);
		localBundle.putIntArray("imageIds", paramArrayOfInt1);
		localBundle.putIntArray("textIds", paramArrayOfInt2);
		localBundle.putInt("template", paramInt2);
		localBundle.putLong("dir", paramInt3);
		localBundle.putInt("lineCount", lineCount);
		localBrandItemFragment.setArguments(localBundle);
		TemplateFragment.handler = handler;
		return localBrandItemFragment;
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// These fallbacks apply only when there are no arguments: position and line count become
		// 0, template and dir become -1.
		this.position = ((getArguments() != null) ? getArguments().getInt("position") : 0);
		this.imageIds = ((getArguments() != null) ? getArguments().getIntArray("imageIds") : null);
		this.textIds = ((getArguments() != null) ? getArguments().getIntArray("textIds") : null);
		this.template = ((getArguments() != null) ? getArguments().getInt("template") : -1);
		this.dir = ((getArguments() != null) ? getArguments().getLong("dir") : -1);
		this.lineCount = ((getArguments() != null) ? getArguments().getInt("lineCount") : 0);
	}

	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(R.layout.fragment_template, paramViewGroup, false);
		// The offset is position times 3, 6 or 9. With lineCount 2 and position 3 the adapter
		// starts at 18, and any lineCount other than 1 or 2 uses 9.
		if (this.lineCount == 1)
			this.adapter = new SharingResourceIds(getActivity(), handler, this.imageIds, this.textIds, 3 * this.position, this.template, this.dir, lineCount);
		else if (this.lineCount == 2)
			this.adapter = new SharingResourceIds(getActivity(), handler, this.imageIds, this.textIds, 6 * this.position, this.template, this.dir, lineCount);
		else
			this.adapter = new SharingResourceIds(getActivity(), handler, this.imageIds, this.textIds, 9 * this.position, this.template, this.dir, lineCount);
		((GridView) localView).setAdapter(this.adapter);
		return localView;
	}

	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
	}

	public void updateData(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt) {
		// Before onCreateView has built the adapter, this does nothing: the new data is dropped
		// and the fields keep their old values.
		if (this.adapter != null) {
			this.imageIds = paramArrayOfInt1;
			this.textIds = paramArrayOfInt2;
			this.template = paramInt;
			this.adapter.setData(paramArrayOfInt1, paramArrayOfInt2, paramInt);
			this.adapter.notifyDataSetChanged();
		}
	}
}
