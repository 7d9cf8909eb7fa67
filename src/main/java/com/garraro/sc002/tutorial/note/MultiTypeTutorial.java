/*
 * Shows one of several tutorials, chosen by a TutorialType, as a full-screen translucent overlay
 * added to the activity's window manager, with orientation locked while it is up. The constructor
 * inflates the layout for the type and wires its OK and finish views to one shared
 * TutorialConfirmListener. That listener may save a never-show flag and then calls dismiss. Flags
 * live in the NoteTutorialManager preferences, keyed by the constant's name, and shouldShow reads
 * them with true as the default. For SHOW_ALL_TUTORIAL the content is a pager whose adapter gets
 * the same listener through getClickListener.
 */
package com.garraro.sc002.tutorial.note;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.garraro.notes.R;
import com.garraro.sc002.device.OrientationLocker;
import com.garraro.sc002.tutorial.ClickListenerProvider;
import com.garraro.sc002.tutorial.MenuPagerAdapter;
import com.garraro.sc002.tutorial.TutorialLayout;
import com.garraro.sc002.tutorial.TutorialOverlay;
import com.garraro.sc002.tutorial.TutorialType;
import com.garraro.shape.view.ViewPageIndicator;

@Deprecated
public class MultiTypeTutorial extends TutorialOverlay implements ClickListenerProvider {

	private static final String TAG = MultiTypeTutorial.class.getSimpleName();
	private Context context;
	private View view;
	CheckBox checkBox;
	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * inflateView wires it.
	 */
	private View.OnClickListener clickListener = new TutorialConfirmListener(
			this);
	private TutorialLayout layout;
	private WindowManager windowManager;
	private Activity activity;
	private OrientationLocker helper;
	private boolean shown;

	private TutorialType type;

	public MultiTypeTutorial(Activity activity, TutorialType type) {

		// type must be set before inflateView, which picks the layout from it.
		this.type = type;
		this.context = new ContextThemeWrapper(activity.getApplicationContext(),
				R.style.CustomCheckBoxActivated);
		this.windowManager = activity.getWindowManager();

		inflateView(context,
				(ViewGroup) activity.getWindow().getDecorView());

		this.activity = activity;
		helper = new OrientationLocker(this.activity);

		layout = new TutorialLayout(context);
		layout.setTutorial(this);
	}

	/**
	 * Inflates the view for the current tutorial type.
	 */
	private void inflateView(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null type, or a type with no case here such as BRUSH_SWITCH, leaves view null; show
		// and dismiss then do nothing.
		if (type != null) {
			switch (type) {
			case NOTE_LIST:
				view = inflater.inflate(R.layout.navi_detail_notelist, parent,
						false);
				break;
			case TEMPLATE_PAGE:
				view = inflater.inflate(R.layout.navi_detail_template_list,
						parent, false);
				break;
			case EDIT_TOOL:
				view = inflater.inflate(R.layout.navi_detail_edit, parent,
						false);
				View divider = view.findViewById(R.id.navi_detail_divider);
				if(divider != null) {
					divider.setVisibility(View.GONE);
				}
				break;
			case TOUCH_SCALE:
				view = inflater.inflate(
						R.layout.navi_detail_scale, parent, false);
				break;
			case SHOW_ALL_TUTORIAL:
				view = inflater.inflate(
						R.layout.navi_in_menu, parent, false);
				ViewPager pager = (ViewPager) view.findViewById(R.id.navi_view_pager);
				MenuPagerAdapter pagerAdapter = new MenuPagerAdapter(inflater, this);
				pagerAdapter.bindIndicator((ViewPageIndicator) view.findViewById(R.id.navi_in_menu_indicator));
				pager.setAdapter(pagerAdapter);
				// The adapter listens to its own pager, so page changes move the indicator and
				// wire each selected page's finish view.
				pager.setOnPageChangeListener(pagerAdapter);
			default:
				break;
			}

			if (view != null) {
				View okButton = view.findViewById(R.id.navi_ditail_okbt);
				if (okButton != null) {
					okButton.setOnClickListener(clickListener);
					// The tag carries the type to TutorialConfirmListener, which reads it back
					// with valueOf.
					okButton.setTag(type);
				}

				View checkboxView = view.findViewById(R.id.navi_detail_notshow);
				if (checkboxView instanceof CheckBox) {
					checkBox = (CheckBox) checkboxView;
				} else {
					checkBox = null;
				}
				
				View finishView = view.findViewById(R.id.navi_in_menu_finish);
				if(finishView != null) {
					finishView.setOnClickListener(clickListener);
				}
			}
		}
	}

	public void show() {
		Log.d("nsjnsjlllog", "showUserTutorial..2.isShow="
				+ shown + ",mType=" + type);
		// Each instance is added to the window at most once, except SHOW_ALL_TUTORIAL, which skips
		// the shown check.
		if ((!shown || type == TutorialType.SHOW_ALL_TUTORIAL)
				&& windowManager != null && view != null) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

			if(helper != null) {
				helper.unlockOrientation();
				helper.detach();
			}
			helper = new OrientationLocker(activity);
			helper.lockOrientation();
			
			layout.addView(view);
			windowManager.addView(layout, layoutParams);

			shown = true;
		}
	}

	@Override
	public void dismiss() {
		
		if (windowManager != null && view != null) {
			windowManager.removeView(layout);
			// Taking view back out of layout lets a later show add it again without it already
			// having a parent.
			layout.removeView(view);
			if(helper != null) {
				helper.unlockOrientation();
				helper.detach();
				helper = null;
			}
		}
	}

	// SharedPreference
	void saveState(TutorialType type, boolean isShow) {
		String tutorialName = "";
		if (type != null) {
			tutorialName = type.toString();
		}
		context.getSharedPreferences("NoteTutorialManager",
				Context.MODE_PRIVATE).edit().putBoolean(tutorialName, isShow)
				.commit();
	}

	public static boolean shouldShow(Context context, TutorialType type) {
		String tutorialName = "";
		if (type != null) {
			tutorialName = type.toString();
		}
		SharedPreferences preference = context.getSharedPreferences("NoteTutorialManager",
				Context.MODE_PRIVATE);
		// Missing keys default to true, so a tutorial is shown until false has been saved for it.
		return preference.getBoolean(tutorialName, true);
	}

	@Override
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
