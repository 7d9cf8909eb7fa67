/*
 * Shows the brush-switch tutorial as a focusable popup just below an anchor view and centred on
 * it. An arrow is moved so that it keeps pointing at the anchor when the popup would run off the
 * screen. Releasing the back key in the popup view closes it. On dismissal, a ticked checkbox
 * stores false for BRUSH_SWITCH in the NoteTutorialManager preferences, the same store that
 * MultiTypeTutorial.shouldShow reads.
 */
package com.garraro.sc002.tutorial.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.tutorial.TutorialType;

public class BrushSwitchTutorial implements View.OnKeyListener, PopupWindow.OnDismissListener {

	private PopupWindow popup;
	private Context context;
	private CheckBox checkBox;
	private TextView sumText;

	private TutorialType tutorialType = TutorialType.BRUSH_SWITCH;

	public BrushSwitchTutorial(Activity activity) {
		context = activity.getApplicationContext();
	}

	public void show(View anchorView) {
		int[] anchorPos = new int[] { 0, 0 };
		anchorView.getLocationOnScreen(anchorPos);
		LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.InLifeTheme));
		View popupView = inflater.inflate(R.layout.navi_detail_brush_switch, null);
		View arrow = (View) popupView.findViewById(R.id.memo_navi_detail_05_arrow);
		checkBox = (CheckBox) popupView.findViewById(R.id.navi_detail_notshow);
		sumText = (TextView) popupView.findViewById(R.id.memo_navi_detail_5_sum_01);

		// The arrow is measured up front so that getMeasuredWidth has a value when the arrow is
		// placed below.
		arrow.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// The popup is focusable, so its window receives key events for onKey.
		popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		//compute popup window width and height
		popupView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		int popupWidth = popupView.getMeasuredWidth();

		// Centres the popup under the anchor. For example, an anchor at x 100 that is 40 wide,
		// with a popup 200 wide, gives left 100 - 80 = 20.
		int popupPosLeft = anchorPos[0]
				- ((popupWidth - anchorView.getWidth()) / 2);
		int popupPosTop = anchorPos[1] + anchorView.getHeight();

		popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupPosLeft,
				popupPosTop);

		// Auto adjust arrow's x position
		int expandedPopupPosRight = popupPosLeft + popupWidth;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (popupWidth >= screenWidth) {
			arrow.setX(anchorPos[0] + (anchorView.getWidth() / 2)
					- (arrow.getMeasuredWidth() / 2));
		} else if (expandedPopupPosRight > screenWidth || popupPosLeft < 0) {
			if (popupPosLeft < 0) {
				arrow.setX((popupWidth / 2 - arrow.getMeasuredWidth() / 2)
						+ (popupPosLeft - 0));
			} else {
				arrow.setX((popupWidth / 2 - arrow.getMeasuredWidth() / 2)
						+ (popupPosLeft - (screenWidth - popupWidth)));
			}
		} else {
			// The popup lies fully on screen, so the arrow sits at the popup's centre, which is
			// above the anchor's centre.
			arrow.setX(popupWidth / 2 - arrow.getMeasuredWidth() / 2);
		}

		popup.setOnDismissListener(this);

		popupView.setOnKeyListener(this);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		if(event.getAction() == KeyEvent.ACTION_UP) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				
				popup.dismiss();
				break;
			default:
				break;
			}
		}
		// Every key is consumed, so nothing else handles keys while the popup view has focus.
		return true;
	}

	private void saveState(TutorialType type,boolean isShow) {
		if(context != null) {
			String tutorialName = "";
			if (type != null) {
				tutorialName = type.toString();
			}
			context.getSharedPreferences("NoteTutorialManager",
					Context.MODE_PRIVATE).edit().putBoolean(tutorialName, isShow)
					.commit();
		}
	}

	@Override
	public void onDismiss() {
		// Nothing is written when the box is unticked; clearing checkBox stops a repeated callback
		// from saving again.
		if(checkBox != null && checkBox.isChecked()) {
			saveState(tutorialType, false);
			checkBox = null;
		}
	}

}
