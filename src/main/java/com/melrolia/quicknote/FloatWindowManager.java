/*
 * Creates, moves and removes three overlay windows (a floating pin button, a note view and a trash
 * can) through one cached WindowManager. Each view sits in a static field that is null while its
 * window is absent. Show methods add a window only when the field is null, and dismiss methods
 * remove the window and clear the field. Layout params are built once and kept across dismissals,
 * so a re-shown window comes back with its last params.
 */
package com.melrolia.quicknote;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {

    /**
     * 用于控制图钉的大小。
     */
    private static WindowManager.LayoutParams floatButtonParams;

    /**
     * 用于控制便签的大小。
     */
    private static WindowManager.LayoutParams noteViewParams;

    /**
     * 用于控制垃圾箱的大小。
     */
    private static WindowManager.LayoutParams trashCanParams;

    /**
     * 悬浮按钮的实例。
     */
    private static FloatButtonView floatButtonView;

    /**
     * 便签显示的实例。
     */
    private static FloatWindowView noteView;

    /**
     * 垃圾箱显示的实例。
     */
    private static TrashCanView trashCanView;
    
    /**
     * 用于在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager windowManager;
    
    /**
     * 显示图钉。
     * 
     * @param context
     *            可传入应用程序上下文。
     */
    public static void showFloatWidget(Context context) {
        // Here floatButtonView is non-null, whether showFloatButton just created it or it was
        // already showing.
        showFloatButton(context);
    	floatButtonView.rotateButton();
    }
    
    /**
     * 显示图钉。
     * 
     * @param context
     *            可传入应用程序上下文。
     */
    public static void showFloatButton(Context context) {
        Log.i("MyWindowManager", "++++++++++++++++showFloatButton");
        WindowManager windowManager = getWindowManager(context);
        Point point = new Point();
        getWindowManager(context).getDefaultDisplay().getSize(point);
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        if (floatButtonView == null) {
            floatButtonView = new FloatButtonView(context);
            // Params survive dismissFloatButton, so a re-created button keeps the last position
            // set. Only resetFloatButtonParams brings back these defaults.
            if (floatButtonParams == null) {
                floatButtonParams = new WindowManager.LayoutParams();
                floatButtonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                floatButtonParams.format = PixelFormat.RGBA_8888;
                // Not touch-modal lets touches outside the button reach the windows behind it, and
                // not focusable leaves key input with the app underneath.
                floatButtonParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                floatButtonParams.gravity = Gravity.START | Gravity.TOP;
                floatButtonParams.width = FloatButtonView.buttonWidth;
                floatButtonParams.height = FloatButtonView.buttonHeight;
                // Starts at the right edge, vertically centred: on a 1080 by 1920 display, x is
                // 1080 and y is 960.
                floatButtonParams.x = screenWidth;
                floatButtonParams.y = screenHeight / 2;
                floatButtonParams.windowAnimations = android.R.style.Animation_Dialog;
            }
            // The view gets a reference to the same params object that the position setters below
            // modify.
            floatButtonView.setParams(floatButtonParams);
            windowManager.addView(floatButtonView, floatButtonParams);
        }
    }
    
    /**
     * Changes only the stored params; the window moves on the next updateFloatButton. Call this
     * only after showFloatButton has created the params, because floatButtonParams is null before
     * that and after resetFloatButtonParams.
     */
    public static void setFloatButtonPosition(int x, int y) {
    	floatButtonParams.x = x;
    	floatButtonParams.y = y;
    }
    
    public static void setFloatButtonX(int x) {
    	floatButtonParams.x = x;
    }
    
    public static void setFloatButtonY(int y) {
    	floatButtonParams.y = y;
    }
    
    /**
     * Does nothing while the button is absent, so params set in the meantime take effect when the
     * button is next added.
     */
    public static void updateFloatButton(Context context) {
    	if (floatButtonView != null) {
    		WindowManager windowManager = getWindowManager(context);
    		windowManager.updateViewLayout(floatButtonView, floatButtonParams);
    	}
    }
    
    /**
     * Once the current button is dismissed, the next showFloatButton rebuilds the params at the
     * default position.
     */
    public static void resetFloatButtonParams() {
    	floatButtonParams = null;
    }
    
    public static void showNoteView(Context context) {
    	WindowManager windowManager = getWindowManager(context);
    	int screenWidth = getScreenWidth(context);
    	int screenHeight = getScreenHeight(context);
    	// As with the pin, the note is added only when absent, and its params are built only once.
    	if (noteView == null) {
    		noteView = new FloatWindowView(context);
    		if (noteViewParams == null) {
    			noteViewParams = new WindowManager.LayoutParams();
    			noteViewParams.format = PixelFormat.TRANSPARENT;
    			// Centres the note horizontally: with a 1080-pixel screen and a view width of 800,
    			// x is 540 - 400 = 140.
    			noteViewParams.x = screenWidth / 2 - FloatWindowView.width / 2;
    			noteViewParams.y = 0;
    			noteViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    			// Unlike the pin and trash can, this window lacks FLAG_NOT_FOCUSABLE, so it can
    			// take focus and key input while touches outside it still pass through.
    			noteViewParams.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
    					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    			noteViewParams.gravity = Gravity.START | Gravity.TOP;
    			noteViewParams.width = FloatWindowView.width;
    			noteViewParams.height = screenHeight / 2;
    		}
    		windowManager.addView(noteView, noteViewParams);
    	}
    }
    
    public static void hideNoteView(Context context) {
    	if (noteView != null) {
    		windowManager = getWindowManager(context);
    		windowManager.removeView(noteView);
    		// Clearing the field makes isNoteViewShowing report false and lets showNoteView add a
    		// fresh view; noteViewParams is kept.
    		noteView = null;
    	}
    }
    
    /**
     * 显示垃圾箱。
     * 
     * @param context
     *            可传入应用程序上下文。
     */
    public static void showTrashCan(Context context) {
    	Log.i("MyWindowManager", "+++++++++++++++++showTrashCan");
        WindowManager windowManager = getWindowManager(context);
        Point point = new Point();
        getWindowManager(context).getDefaultDisplay().getSize(point);
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        if (trashCanView == null) {
        	trashCanView = new TrashCanView(context);
        	if (trashCanParams == null) {
        		trashCanParams = new WindowManager.LayoutParams();
        		trashCanParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        		trashCanParams.format = PixelFormat.RGBA_8888;
        		// Not touchable lets every touch fall through to the windows below. Highlighting
        		// is therefore driven from outside through highlightTrashCan and
        		// unhighlightTrashCan.
        		trashCanParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        		trashCanParams.gravity = Gravity.START | Gravity.TOP;
        		// Spans the full width and sits at y equal to the screen height, the bottom edge,
        		// using the input-method animation.
        		trashCanParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        		// Read after the TrashCanView constructor above has set it from the inflated
        		// layout.
        		trashCanParams.height = TrashCanView.height;
        		trashCanParams.x = screenWidth / 2;
        		trashCanParams.y = screenHeight;
        		trashCanParams.windowAnimations = android.R.style.Animation_InputMethod;
        		
        		trashCanView.setParams(trashCanParams);
        		Log.i("MyWindowManager", "x = " + screenWidth / 2 + ", y = " + screenWidth);        		
        	}
        	windowManager.addView(trashCanView, trashCanParams);
        }
    }
    
    /**
     * 隐藏垃圾箱。
     */
    public static void dismissTrashCan(Context context) {
    	Log.i("MyWindowManager", "-----------------dismissTrashCan");
    	if (trashCanView != null) {
    		WindowManager windowManager = getWindowManager(context);
    		// Nulling the field after removal is what lets showTrashCan add the trash can again.
    		windowManager.removeView(trashCanView);
    		trashCanView = null;
    	}
    }
    
    public static void highlightTrashCan(Context context) {
    	if (trashCanView != null) {
    		trashCanView.setTrashCanRed(context);
    	}
    }
    
    public static void unhighlightTrashCan(Context context) {
    	if (trashCanView != null) {
    		trashCanView.setTrashCanWhite(context);
    	}
    }
    
    /**
     * 隐藏悬浮按钮。
     */
    public static void dismissFloatButton(Context context) {
    	Log.i("MyWindowManager", "---------------dismissFloatButton");
        if (floatButtonView != null) {
            WindowManager windowManager = getWindowManager(context);
            // Removing and nulling the view lets the next showFloatButton create a new one.
            // floatButtonParams is kept, so the button reappears where it was.
            windowManager.removeView(floatButtonView);
            floatButtonView = null;
        }
    } 
    
    public static boolean hasFloatButton() {
    	return (floatButtonView != null);
    }
    
    /**
     * 判断便签是否正在显示。
     */
    public static boolean isNoteViewShowing() {
        return noteView != null;
    }
    
    /**
     * 判断垃圾箱是否正在显示。
     */
    public static boolean isTrashCanShowing() {
        return trashCanView != null;
    }
    
    /**
     * 判断图钉是否正在显示。
     */
    public static boolean isFloatButtonShowing() {
        return floatButtonView != null;
    }
    
    public static void pressFloatButton() {
    	if (isFloatButtonShowing()) {
    		floatButtonView.scheduleHide();
    	}
    }
    
    
    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     * 
     * @param context
     *            可传入应用程序上下文。
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    public static WindowManager getWindowManager(Context context) {
    	// The service is fetched once and cached in the static field; contexts passed in later
    	// calls are ignored.
    	if (windowManager == null) {
    		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	}
        return windowManager;
    }
    
    public static int getScreenWidth(Context context) {
        Point point = new Point();
        getWindowManager(context).getDefaultDisplay().getSize(point);
        return point.x;
    }
    
    public static int getScreenHeight(Context context) {
        Point point = new Point();
        getWindowManager(context).getDefaultDisplay().getSize(point);
        return point.y;
    }
    
    /**
     * This method and the one below require a showing button, because floatButtonView is null
     * otherwise.
     */
    public static void stopFloatButton() {
    	floatButtonView.showIcon();
    }
    
    public static void startFloatButton() {
    	floatButtonView.hideIcon();
    }
}
