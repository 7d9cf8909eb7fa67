/*
 * Shows the view-mode top bar with two buttons: one opens a popup menu whose item clicks go to
 * menuItemClickListener, and the other opens a popup for picking a play type, centred under the
 * transition group. playType is static, so every instance and the static getter share one value,
 * which becomes 0 when the first instance is built. Both popups are closed on a configuration
 * change.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;

public class ViewModeTopView extends FrameLayout implements OnClickListener, OnMenuItemClickListener {
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * Shared by all instances; -1 until the first instance is initialised.
	 */
	private static int playType = -1;
	private ImageView actionModeButton;
	private ImageTextView insertImageButton;

	private PopupMenu morePopupMenu;
	private ViewGroup transitionGroup;

	private TransitionTypeChooser playTypeView;
	PlayTypeApplier playTypeClickListener;
	DismissablePopupWindow playTypePopup;

	public ViewModeTopView(Context context) {
		this(context, null);
	}

	public ViewModeTopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewModeTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void setOnPlayTypeClickListener(PlayTypeApplier l) {
		playTypeClickListener = l;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		menuItemClickListener = onMenuItemClickListener;
	}

	private void initViews() {
		// The host Context must implement OnMenuItemClickListener or this cast throws;
		// setOnMenuItemClickListener can replace it later.
		menuItemClickListener = (OnMenuItemClickListener) getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.note_viewmode_top_button, this, true);
		insertImageButton = (ImageTextView) this.findViewById(R.id.tr_insertimage);
		insertImageButton.setOnClickListener(this);
		actionModeButton = (ImageView) this.findViewById(R.id.tool_view_action_mode);
		actionModeButton.setOnClickListener(this);
		transitionGroup = (ViewGroup) findViewById(R.id.transition_group);

		initPlayType();
	}

	private void initPlayType() {
		// Only the first instance sets 0; later instances keep the current value.
		if (playType == -1) {
			playType = 0;
		}
	}

	public void setPlayType(int playType) {
		// This writes the static field, so every instance sees the change.
		this.playType = playType;
	}

	public static int getPlayType() {
		return playType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tool_view_action_mode:
			showMoreMenu(actionModeButton);
			break;
		case R.id.tr_insertimage:
			showPlayTypePopup();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Clicks on the menu itself go to menuItemClickListener, set on the menu when it is shown.
		return false;
	}

	private void showMoreMenu(View v) {
		// A new menu is built for each click and replaces the one that dismissPopups will close.
		morePopupMenu = new PopupMenu(mContext, v);
		morePopupMenu.inflate(R.menu.menu_more_viewer);
		morePopupMenu.setOnMenuItemClickListener(menuItemClickListener);
		morePopupMenu.show();
	}

	private void showPlayTypePopup() {
		// The chooser and its window are built once and reused for each later click.
		if (playTypePopup == null) {
			playTypeView = new TransitionTypeChooser(getContext());
			playTypeView.setOnChangeListener(new PlayTypeListener(this));
			int w = getResources().getDimensionPixelOffset(
					R.dimen.popup_play_type_width);
			playTypePopup = new DismissablePopupWindow(playTypeView, w,
					LayoutParams.WRAP_CONTENT);
			playTypePopup.setOnDismissListener(new PopupDismissListener(this));
		}
		// The host must be a NoteViewEditorActivity; its content editor's keyboard is hidden
		// before the popup appears.
		DimenUtils.hideSoftInput(getContext() ,((NoteViewEditorActivity)getContext()).getContentEditor());
		// Centres the popup under the group: a group 600 wide and a popup 400 wide give xoff 200
		// and an offset of 100.
		int xoff = transitionGroup.getWidth() - playTypePopup.getWidth();
		playTypePopup.showAsDropDown(transitionGroup, xoff / 2, 0);
	}

	// package access so the popup listeners of this view can call it
	boolean dismissPopupIfShowing(DismissablePopupWindow p) {
		// Returns true only when the popup was open and has just been closed.
		if (p != null && p.isShowing()) {
			p.dismiss();
			return true;
		} else {
			return false;
		}
	}

	public void dismissPopups() {
		if (morePopupMenu != null) {
			morePopupMenu.dismiss();
		}
		if (playTypePopup != null) {
			playTypePopup.dismiss();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Popups anchored to the old layout are closed after the base class handles the change.
		dismissPopups();
	}

}
