/*
 * Overlay view for the trash can. It inflates the trash_can layout into itself and publishes that
 * layout's height so FloatWindowManager can size the window. It switches between a normal icon and
 * a red icon by changing their visibility.
 */
package com.melrolia.quicknote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garraro.notes.R;

/**
 * 
 *         垃圾箱控件。
 */
public class TrashCanView extends RelativeLayout {

	/**
	 * 记录垃圾箱的高度。
	 */
	public static int height;

	/**
	 * 垃圾箱布局的参数。
	 */
	public WindowManager.LayoutParams params;

	/**
	 * 系统的窗口管理器。
	 */
	public WindowManager windowManager;

	private ImageView trashCanIcon;
	private ImageView trashCanIconRed;
	/**
	 * 垃圾箱构造函数。
	 * 
	 * @param context
	 *            上下文。
	 */
	public TrashCanView(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.trash_can, this);
		View view = findViewById(R.id.trash_can);
		trashCanIcon = (ImageView) findViewById(R.id.trash_can_icon);
		trashCanIconRed = (ImageView) findViewById(R.id.trash_can_icon_red);
		// Static, so it holds the height from the most recently constructed view. A match_parent
		// or wrap_content layout height gives -1 or -2 instead of pixels.
		height = view.getLayoutParams().height;
	}

	/**
	 * 将垃圾箱的参数传入。
	 * 
	 * @param params
	 *            垃圾箱的布局参数。
	 */
	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
	}
	
	public void setTrashCanRed (Context c) {
		// After either method, exactly one of the two icons is visible.
		trashCanIcon.setVisibility(View.GONE);
		trashCanIconRed.setVisibility(View.VISIBLE);
	}
	
	public void setTrashCanWhite (Context c) {
		trashCanIcon.setVisibility(View.VISIBLE);
		trashCanIconRed.setVisibility(View.GONE);
	}
}
