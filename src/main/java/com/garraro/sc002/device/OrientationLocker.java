/*
 * Pins an activity to its current screen orientation and later releases it. lockOrientation
 * combines the display rotation in degrees with the configuration orientation to request a fixed
 * or reversed orientation. unlockOrientation restores SCREEN_ORIENTATION_UNSPECIFIED. The locked
 * flag makes repeated lock calls no-ops until an unlock.
 */
package com.garraro.sc002.device;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;

public class OrientationLocker {
    private Activity activity;
    private boolean locked = false;
    private boolean keepLocked = false;   // ignore unlock request

    public OrientationLocker(Activity activity) {
        this.activity = activity;
    }

    public void lockOrientation() {
        if (!locked) {
            locked = true;
            int rotation = currentRotation();
            // A rotation of 0 or 90 gives the normal orientation and 180 or 270 the reversed one;
            // for example, landscape at 270 requests REVERSE_LANDSCAPE.
            boolean natureOrientationIsPortrait = rotation < 180;

            // 根据旋转角度以及原始方向来确定锁定的方向
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏画面
                Log.d("OrientationManager", "lock orientation to landscape");
                activity.setRequestedOrientation(natureOrientationIsPortrait
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                boolean isPortrait;
                // In portrait the flag is inverted for 90 and 270: 90 gives REVERSE_PORTRAIT and
                // 270 gives PORTRAIT, while 0 gives PORTRAIT and 180 gives REVERSE_PORTRAIT.
                if (rotation == 90 || rotation == 270) { // 竖屏另一个方向
                    isPortrait = !natureOrientationIsPortrait;
                } else { // 一般的竖屏
                    isPortrait = natureOrientationIsPortrait;
                }
                Log.d("OrientationManager", "lock orientation to portrait");
                activity.setRequestedOrientation(isPortrait
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
    }

    public void unlockOrientation() {
        // Does nothing when nothing is locked or keepLocked is set; the null check covers calls
        // made after detach.
        if (locked && !keepLocked) {
            locked = false;
            Log.d("OrientationManager", "unlock orientation "+ "mActivity=" + activity);
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * 获取当前屏幕旋转角度。
     * 
     * @return 90, 180, 270, 0 (默认)
     */
    public int currentRotation() {
        return getRotationDegrees(activity);
    }

    /**
     * Maps Surface rotation constants to degrees; any unrecognised value yields 0.
     */
    private static int getRotationDegrees(Activity activity) {
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                break;
        }
        return degrees;
    }

    /**
     * lockOrientation and currentRotation use the activity without a null check, so after this
     * only unlockOrientation may be called.
     */
    public void detach() {
        activity = null;
    }
}
