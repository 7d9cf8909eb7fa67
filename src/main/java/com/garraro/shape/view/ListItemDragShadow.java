package com.garraro.shape.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 
 * 
 * An implementation of {@link DragShadowProvider} used to create shadow view
 * for a list item.
 * 
 *
 */
public class ListItemDragShadow implements DragShadowProvider {

	private ListView listView;

	private ImageView dragView;

	private Bitmap dragBitmap;

	/**
	 * A background color for the shadow view.
	 */
	private int backgroundColor = Color.BLACK;

	/**
	 * Constructs an object with a {@link ListView} object.
	 * 
	 * @param listView
	 *            the target list view.
	 */
	public ListItemDragShadow(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Sets the background color of the shadow view.
	 * 
	 * @param bgColor
	 *            The background color.
	 */
	public void setBackgroundColor(int bgColor) {
		backgroundColor = bgColor;
	}

	/**
	 * @see com.garraro.shape.view.DragShadowProvider#createShadowView(int)
	 */
	@Override
	public View createShadowView(int position) {
		// Converts an adapter position to a child index. Headers shift positions and children
		// start at the first visible row: position 5 with one header and first visible 3 gives
		// child 3.
		View itemView = listView.getChildAt(listView.getHeaderViewsCount() + position
				- listView.getFirstVisiblePosition());

		// A row that is scrolled off screen has no child view, so no shadow is made.
		if (itemView == null)
			return null;

		// Unpressed first so the snapshot does not show the pressed highlight.
		itemView.setPressed(false);

		itemView.setDrawingCacheEnabled(true);
		// The cache is copied because turning caching off next releases it.
		dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false);

		// One ImageView is reused across drags; only its image, background and size change.
		if (dragView == null) {
			dragView = new ImageView(listView.getContext());
		}

		dragView.setBackgroundColor(backgroundColor);
		dragView.setPadding(0, 0, 0, 0);
		dragView.setImageBitmap(dragBitmap);
		dragView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getWidth(), itemView.getHeight()));

		return dragView;
	}

	/**
	 * @see com.garraro.shape.view.DragShadowProvider#onMoveShadowView(android.view.View,
	 *      Point, Point)
	 */
	@Override
	public void onMoveShadowView(View shadow, Point offset, Point center) {
		// do nothing
	}

	/**
	 * @see com.garraro.shape.view.DragShadowProvider#destroyShadowView(android.view.View)
	 */
	@Override
	public void destroyShadowView(View shadow) {
		ImageView view = (ImageView) shadow;
		view.setImageDrawable(null);

		// The image is detached from the view first, so the view never draws a recycled bitmap.
		dragBitmap.recycle();
		dragBitmap = null;
	}

}
