/*
 * Static helpers for two animations. animatePopup scales the note window and cross-fades the OK
 * button against the float button. playShowHideAnimation flies the float button between its saved
 * corner and the note window's target point. Both work on the static fields of FloatButtonView and
 * FloatWindowView, so those views must be built first, and dpToPx converts using the default
 * display's density.
 */
package com.melrolia.quicknote;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;

public class WindowAnimator {

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = FloatWindowManager.getWindowManager(context);
        wm.getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.density;
    }

    /**
     * Example with the 1 and 0 that saveAndClose passes: the window shrinks from 1 to 0 in 160 ms,
     * then the OK button fades out while the float button fades in over 100 ms, and
     * AnimationEndMessageListener then sends message 1.
     */
    public static void animatePopup(Handler handler, float start, float end) {
        ObjectAnimator btnAlphaAnim = ObjectAnimator
                .ofFloat(FloatButtonView.buttonLayout, "button", start, end)
                .setDuration(100);
        ObjectAnimator wndAnim = ObjectAnimator
                .ofFloat(FloatWindowView.windowView, "window", start, end)
                .setDuration(160);
        btnAlphaAnim.setInterpolator(new LinearInterpolator());
        // Opening uses an accelerating scale. Closing uses an anticipating one, which briefly
        // moves past the start value before heading to the end.
        if (start < end) {
            wndAnim.setInterpolator(new AccelerateInterpolator());
        } else {
            wndAnim.setInterpolator(new AnticipateInterpolator());
        }
        btnAlphaAnim.addUpdateListener(new AlphaUpdateListener());
        wndAnim.addUpdateListener(new ScaleUpdateListener());
        btnAlphaAnim.addListener(new PivotAnimatorListener());
        AnimatorSet set = new AnimatorSet();

        // Order matters: opening fades the button before the window grows, and closing shrinks the
        // window before the button returns.
        if (start < end) {
            set.play(btnAlphaAnim).before(wndAnim);
        } else {
            set.play(wndAnim).before(btnAlphaAnim);
        }
        set.addListener(new AnimationEndMessageListener(start, end, handler));
        set.start();
    }

    public static void playShowHideAnimation(Context context, boolean isShowWnd, float[] points) {
        ObjectAnimator xMoveAnim;
        ObjectAnimator yMoveAnim;
        ObjectAnimator scaleAnim;
        if (isShowWnd) {
            Log.i("DisplayUtility", "Show window anim，In：(" + points[0] + ","
                    + points[1] + "), Out：(" + points[2]
                    + "," + points[3] + ")");
        } else {
            Log.i("DisplayUtility", "show button anim，In：(" + points[2] + ","
                    + points[3] + "), Out：(" + points[0] + "," + points[1]
                    + ")");
        }
        if (isShowWnd) {
            // The note view is shown before the button starts moving toward it.
            FloatWindowManager.showNoteView(context);
            xMoveAnim = ObjectAnimator
                    .ofFloat(
                            FloatButtonView.buttonLayout,
                            "xMove",
                            points[0], points[2])
                    .setDuration(320);
            yMoveAnim = ObjectAnimator
                    .ofFloat(
                            FloatButtonView.buttonLayout,
                            "yMove",
                            points[1], points[3])
                    .setDuration(320);
            // The button grows to 1.15 on the way out and returns to 1.0 on the way back, over the
            // same 320 ms as the moves.
            scaleAnim = ObjectAnimator.ofFloat(FloatButtonView.buttonLayout,
                    "scale", 1f, 1.15f)
                    .setDuration(320);
        } else {
            xMoveAnim = ObjectAnimator
                    .ofFloat(
                            FloatButtonView.buttonLayout,
                            "xMove",
                            points[2], points[0])
                    .setDuration(320);
            yMoveAnim = ObjectAnimator
                    .ofFloat(
                            FloatButtonView.buttonLayout,
                            "yMove",
                            points[3], points[1])
                    .setDuration(320);
            scaleAnim = ObjectAnimator.ofFloat(FloatButtonView.buttonLayout,
                    "scale", 1.15f, 1.0f)
                    .setDuration(320);
        }

        AnimatorSet set = new AnimatorSet();
        // A single accelerate-decelerate curve and playTogether keep x, y and scale in step.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(xMoveAnim, yMoveAnim, scaleAnim);
        set.start();
        set.addListener(new ShowHideAnimatorListener(isShowWnd));
        // These update listeners push each x and y value into the float button's window position
        // through FloatWindowManager, and each scale value into buttonLayout.
        xMoveAnim.addUpdateListener(new XMoveUpdateListener(context));
        yMoveAnim.addUpdateListener(new YMoveUpdateListener(context));
        scaleAnim.addUpdateListener(new ButtonScaleUpdateListener());
    }
}
