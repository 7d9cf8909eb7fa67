/*
 * Floating button shown in its own window through WindowManager. Touches move the window under the
 * finger and show and highlight a trash can during a drag. On release the button either opens the
 * note window (tap), keeps its new position, or, if dropped in the bottom zone, stops
 * FloatWindowService and turns the setting off. After attach or a non-tap release the button dims
 * three seconds later unless it is touched again. The static points array holds the start and
 * target corners shared by the opening animation and animateToButton, which plays that path
 * backward.
 */
package com.melrolia.quicknote;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garraro.notes.R;

public class FloatButtonView extends RelativeLayout {
    public static int buttonHeight;
    public static int buttonWidth;
    public static int statusBarHeight;
    /**
     * Shared animation coordinates: [0] and [1] are the button's top-left when tapped, [2] and [3]
     * the target near the top-right. Being static, they stay in place until the reverse animation
     * reads them.
     */
    private static float[] points = new float[4];
    /**
     * Touch coordinate
     */
    private float touchX;
    private float touchY;
    /**
     * The coordinate where the finger touched
     */
    private float pressRawX;
    private float pressRawY;
    /**
     * The latest coordinate of the finger
     */
    private float downRawX;
    private float downRawY;
    public static View buttonLayout;
    public static ImageView shareIcon;
    WindowManager windowManager;
    /**
     * Supplied through setParams and must be set before any touch event or hide runnable, since
     * both write to it.
     */
    WindowManager.LayoutParams layoutParams;
    private final Handler hideHandler = new Handler();
    private final Runnable hideRunnable = new HideButtonRunnable(this);

    /**
     * Visual margin from the bottom of the screen
     */
    private int margin;

    /**
     * Constructor
     *
     * @param context Indicates the context of application
     */
    public FloatButtonView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_button, this);
        FloatButtonView.shareIcon = (ImageView) findViewById(R.id.share_icon);
        FloatButtonView.buttonLayout = findViewById(R.id.float_button_layout);
        FloatButtonView.buttonWidth = buttonLayout.getLayoutParams().width;
        FloatButtonView.buttonHeight = buttonLayout.getLayoutParams().height;
        // 60dp in pixels, e.g. 180 px at density 3; used as the height of the bottom drop zone in
        // isAtBottom.
        margin = (int) dpToPx(60);
    }

    @Override
    protected void onAttachedToWindow() {
        // Starts the fade countdown as soon as the button appears; onDetachedFromWindow cancels it
        // again.
        scheduleHide();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelHide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenHeight = (int) WindowAnimator.dpToPx(mContext, newConfig.screenHeightDp);
        int screenWidth = (int) WindowAnimator.dpToPx(mContext, newConfig.screenWidthDp);
        // While the note window is open, only the return path changes: the target is recomputed
        // for the new width and the origin becomes the right edge at half height. Otherwise the
        // button moves there at once.
        if (FloatWindowManager.isNoteViewShowing()) {
            getTargetPoint();
            points[0] = screenWidth;
            points[1] = screenHeight / 2;
        } else {
            FloatWindowManager.setFloatButtonPosition(screenWidth, screenHeight / 2);
            FloatWindowManager.updateFloatButton(mContext);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch so child views never receive it and onTouchEvent alone handles tap
        // and drag.
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, layoutParams);
                cancelHide();
                // Records the finger's offset inside the button and its screen position with the
                // status bar removed. Press and latest positions start equal, so isTapping stays
                // true until a move.
                touchX = event.getX();
                touchY = event.getY();
                pressRawX = event.getRawX();
                pressRawY = event.getRawY() - getStatusBarHeight();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                cancelHide();

                updateLayoutPosition();

                // The trash can appears once the drag passes 100dp, is highlighted while the
                // finger is in the bottom zone and unhighlighted when it leaves.
                if (isDragging() && !FloatWindowManager.isTrashCanShowing()) {
                    FloatWindowManager.showTrashCan(mContext);
                    FloatWindowManager.unhighlightTrashCan(mContext);
                }
                if (isAtBottom() && FloatWindowManager.isTrashCanShowing()) {
                    FloatWindowManager.highlightTrashCan(mContext);
                }
                if (!isAtBottom() && FloatWindowManager.isTrashCanShowing()) {
                    FloatWindowManager.unhighlightTrashCan(mContext);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5 px of the press opens the note window, and the button flies
                // from its current corner to the target point.
                if (isTapping()) {
                    cancelHide();
                    getInAndOutPoints();
                    WindowAnimator.playShowHideAnimation(mContext, true, points);
                } else {
                    if (!isAtBottom() && FloatWindowManager.isTrashCanShowing()) {
                        FloatWindowManager.dismissTrashCan(mContext);
                    }
                    if (!isAtBottom() && !isTapping()) {
                        scheduleHide();
                    }
                    if (!isAtBottom()) {
                        FloatWindowManager.setFloatButtonPosition(
                                (int) (downRawX - touchX), (int) (downRawY - touchY));
                    }
                    // Dropped in the trash zone: the service stops, the enabled setting is written
                    // false and the saved button position is reset.
                    if (isAtBottom()) {
                        FloatWindowManager.dismissTrashCan(mContext);
                        mContext.stopService(
                            new Intent(mContext, FloatWindowService.class));
                        FloatButtonSettings.setFloatButtonEnabled(mContext, false);
                        FloatWindowManager.resetFloatButtonParams();
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Judge whether the action is tapping
     *
     * @return If the action is tapping
     */
    private boolean isTapping() {
        // Example: a press at (100, 200) and a release at (104, 197) differ by at most 5 px per
        // axis, so this is a tap; a release at (106, 200) is not.
        return pressRawX <= downRawX + 5 && pressRawX >= downRawX - 5
                && pressRawY <= downRawY + 5 && pressRawY >= downRawY - 5;
    }

    /**
     * Judge whether the button has moved to the bottom of the screen
     *
     * @return If the button is at the bottom of the screen
     */
    private boolean isAtBottom() {
        // Example: screen height 1920, status bar 60 and margin 180 give 1680. The press must
        // start above that line and the finger must end below it, so a drag that begins inside the
        // zone never counts.
        int bottomThreshold = FloatWindowManager.getScreenHeight(mContext)
                - getStatusBarHeight() - margin;
        return pressRawY < bottomThreshold && downRawY > bottomThreshold;
    }

    /**
     * Judge whether the button is being dragged
     *
     * @return If the button is being dragged
     */
    private boolean isDragging() {
        // Either axis beyond 100dp counts, e.g. 200 px at density 2; the diagonal distance is not
        // used.
        float dragThreshold = WindowAnimator.dpToPx(mContext, 100);
        float movedX = Math.abs(pressRawX - downRawX);
        float movedY = Math.abs(pressRawY - downRawY);
        return movedX > dragThreshold || movedY > dragThreshold;
    }

    /**
     * Set the layout of the button to a specified value
     *
     * @param params Indicates the layout of the button
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void updateLayoutPosition() {
        // The window's top-left is the finger position minus the offset inside the view, so the
        // grip point stays under the finger.
        int newX = (int) (downRawX - touchX);
        int newY = (int) (downRawY - touchY);
        layoutParams.x = newX;
        layoutParams.y = newY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Get the status bar height
     *
     * @return The height of the status bar
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        return statusBarHeight;
    }

    private float dpToPx(float dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = FloatWindowManager.getWindowManager(mContext);
        wm.getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.density;
    }

    public void scheduleHide() {
        hideHandler.postDelayed(hideRunnable, 3000L);
    }

    public void cancelHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Play the animation moving the button back from the note window position
     *
     * @param context The context of the application
     */
    public static void animateToButton(Context context) {
        // Reuses the points from the last tap or configuration change and plays the path from the
        // target back to the origin.
        WindowAnimator.playShowHideAnimation(context, false, points);
    }

    /**
     * Rotate the button layout around the x axis
     */
    public void rotateButton() {
        ObjectAnimator rotateAnimator =
                ObjectAnimator.ofFloat(
                        buttonLayout,
                        "rotationX",
                        0, 360).setDuration(300);
        rotateAnimator.start();
        rotateAnimator.addUpdateListener(new RotationUpdateListener(this));
    }

    public void showIcon() {
        shareIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.share_word).setVisibility(View.VISIBLE);
    }

    public void hideIcon() {
        shareIcon.setVisibility(View.GONE);
        findViewById(R.id.share_word).setVisibility(View.GONE);
    }

    private void getInAndOutPoints() {
        getOriginalPoint();
        getTargetPoint();
    }

    private void getOriginalPoint() {
        float x = downRawX - touchX;
        float y = downRawY - touchY;
        points[0] = x;
        points[1] = y;
    }


    private void getTargetPoint() {
        // The target is 54dp left of the right edge and 29.5dp from the top, e.g. 1080 - 162 = 918
        // and 88.5 at density 3.
        float x = FloatWindowManager.getScreenWidth(mContext)
                - dpToPx(54.0F);
        float y = dpToPx(29.5F);
        points[2] = x;
        points[3] = y;
    }
}
