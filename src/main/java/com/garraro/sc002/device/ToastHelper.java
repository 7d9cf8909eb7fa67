/*
 * Shows short toasts through one shared Toast. It is created on first use from the application
 * context, and later calls give it new text and show it again instead of building new toasts.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
    private static Toast toast = null;

    public static void showToastResId(Context context, int resId)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        else
        {
            // The duration is reset each time because the shared toast is reused.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showToast(Context context, String message)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(message);
        }
        toast.show();
    }
}
