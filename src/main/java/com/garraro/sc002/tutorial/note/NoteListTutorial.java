/*
 * Shows the note-list tutorial as a full-screen translucent overlay added to the activity's window
 * manager, with orientation locked while it is up. The constructor inflates the content and
 * prepares a TutorialLayout wired both to this tutorial and to a NoteListKeyListener. show adds
 * the content and the layout to the window, and dismiss removes the layout and releases the
 * locker. The checkbox state is saved in default shared preferences under a note-list key.
 */
package com.garraro.sc002.tutorial.note;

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
import com.garraro.sc002.tutorial.TutorialLayout;
import com.garraro.sc002.tutorial.TutorialOverlay;

public class NoteListTutorial extends TutorialOverlay implements View.OnClickListener {

    private TutorialLayout layout;
    private final WindowManager windowManager;
    private final View view;
    private final Context context;
    private CheckBox checkBox;
    private Activity activity;
    private OrientationLocker helper;
    /**
     * The listener is initialised before the constructor body runs, so it is ready when the layout
     * registers it.
     */
    private View.OnKeyListener keyListener = new NoteListKeyListener(this);

    public NoteListTutorial(Activity activity){
        // The application context, wrapped in this theme, styles the inflated checkbox.
        this.context = new ContextThemeWrapper(activity.getApplicationContext(), R.style.CustomCheckBoxActivated);
        this.windowManager = activity.getWindowManager();

        view = inflateView(context, (ViewGroup) activity.getWindow().getDecorView());
        this.activity = activity;
        helper = new OrientationLocker(this.activity);

        layout = new TutorialLayout(context);
        layout.setTutorial(this);
        layout.setOnKeyListener(keyListener);
    }

    private View inflateView(Context context, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The decor view lends only layout params; with attachToRoot false, the activity's view
        // hierarchy is unchanged.
        View view = inflater.inflate(R.layout.tutorial_note3_notelist_activity, parent, false);

        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);

        return view;
    }

    public void show() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        // The previous locker is unlocked and detached before a new one takes the lock, so only
        // one stays attached.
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
        // The content view remains a child of the layout after the layout leaves the window.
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
        if (R.id.checkbox == viewId) {
            boolean notshow = ((CheckBox) v)
                    .isChecked();
            saveNoShowPreference(notshow);
        } else if (R.id.ok == viewId) {
            // OK saves the checkbox's current state again before closing; a tick alone has already
            // saved it.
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
                        "tutorial_note3_notelist_never_show_again",
                        notshow).commit();
    }
}
