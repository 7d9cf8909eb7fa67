/*
 * Reads navigation bar facts through reflection on non-public platform classes. The height comes
 * from the internal dimen resource navigation_bar_height, resolved to pixels. Presence is asked of
 * the window manager service for the default display. Either method logs any exception and falls
 * back to 0 or false.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.IWindowManager;

import java.lang.reflect.Field;

/**
 * Navigation Bar相关的辅助类。 <br>
 * 获取Navigation Bar的高度，以及判断是否有Navigation Bar。
 */
public class NavigationBarUtil {

    private static final String TAG = NavigationBarUtil.class.getSimpleName();

    private NavigationBarUtil() {
    }

    /**
     * 获取Navigation Bar的高度。
     */
    public static int getNavigationBarHeight(Context context) {
        // Checked up front so a null context fails loudly instead of being caught below and
        // returning 0.
        if (context == null) {
            throw new NullPointerException("Context can't be null");
        }

        int navigationBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();

            Field field = c.getField("navigation_bar_height");
            // The static field holds a resource id; it is read as text, parsed, and then resolved
            // to a pixel size for the current display density.
            int x = Integer.parseInt(field.get(o).toString());
            navigationBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in getting navigation bar height");
        }

        return navigationBarHeight;
    }

    /**
     * 判断是否有Navigation Bar。
     */
    public static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;

        try {
            // Fetches the window service binder by name through ServiceManager.getService and
            // wraps it as IWindowManager.
            IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "window");
            hasNavigationBar = IWindowManager.Stub.asInterface(binder).hasNavigationBar(android.view.Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception in checking navigation bar existense");
            hasNavigationBar = false;
        }

        return hasNavigationBar;
    }

}
