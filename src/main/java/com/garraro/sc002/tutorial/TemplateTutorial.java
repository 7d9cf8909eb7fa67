/*
 * Shows the template-list tutorial as a full-screen translucent overlay added to the activity's
 * window manager, with orientation locked while it is up. The constructor inflates the content
 * once. show places that content in a TutorialLayout and adds the layout to the window. dismiss,
 * reached from OK or from the back key through the layout, removes the layout and releases the
 * locker. The checkbox choice is kept in default shared preferences under a template-specific key.
 */
package com.garraro.sc002.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.garraro.notes.R;
import com.garraro.sc002.device.OrientationLocker;

public class TemplateTutorial extends TutorialOverlay implements View.OnClickListener {

    private TutorialLayout layout;
    private final WindowManager windowManager;
    private final View view;
    private final Context context;
    private CheckBox checkBox;
    private Activity activity;
    private OrientationLocker helper;

    public TemplateTutorial(Activity activity){
        // Wrapping the application context in this theme styles the checkbox in the inflated
        // layout.
        this.context = new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomCheckBoxActivated);
        this.windowManager = activity.getWindowManager();

        view = inflateView(context, (ViewGroup) activity.getWindow().getDecorView());

        this.activity = activity;
        helper = new OrientationLocker(this.activity);

        layout = new TutorialLayout(context);
        layout.setTutorial(this);
    }

    private View inflateView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The decor view only supplies layout params; with attachToRoot false, the activity's
        // views are left as they are.
        View view = inflater.inflate(R.layout.navi_detail_template_list, parent, false);
        checkBox = (CheckBox) view.findViewById(R.id.navi_detail_notshow);
        checkBox.setOnClickListener(this);
        view.findViewById(R.id.navi_ditail_okbt).setOnClickListener(this);
        return view;
    }

    public void show() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        // The locker from the constructor or a previous show is released before locking again, so
        // no stale locker stays attached.
        if(helper != null) {
            helper.unlockOrientation();
            helper.detach();
        }
        helper = new OrientationLocker(activity);
        helper.lockOrientation();

        layout.addView(view);
        windowManager.addView(layout, layoutParams);
    }

    @Override
    public void dismiss() {
        // The content view stays a child of the layout after the layout leaves the window.
        windowManager.removeView(layout);
        if(helper != null) {
            helper.unlockOrientation();
            helper.detach();
            helper = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tick saves its new state at once, so the choice is stored even without OK; OK saves
        // the current state again and then dismisses.
        if (R.id.navi_detail_notshow == viewId) {
            boolean notshow = ((CheckBox) v)
                    .isChecked();
            saveNoShowPreference(notshow);
        } else if (R.id.navi_ditail_okbt == viewId) {
            boolean notshow = checkBox
                    .isChecked();
            saveNoShowPreference(notshow);
            dismiss();
        }
    }

    private void saveNoShowPreference(boolean notshow) {
        PreferenceManager.getDefaultSharedPreferences(this.context)
                .edit()
                .putBoolean(
                        "tutorial_template_never_show_again",
                        notshow).commit();
    }
}
