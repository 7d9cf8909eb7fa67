/*
 * Shows two non-cancelable AlertDialogs for runtime permissions. One offers to open app settings.
 * The other explains why a permission is needed and, on Grant, hands a numeric code and the
 * caller's handler to MessageClickListener.
 */
package com.garraro.sc002.device;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.garraro.notes.R;
import com.garraro.sc002.permission.OpenSettingsListener;

public class PermissionDialogUtil {

    public static void showSettingsDialog(Context context) {
        // setTheme changes the theme of the passed context itself before the builder reads it, so
        // the dialog takes the light device-default dialog style.
        context.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);

        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.permission_dialog_setting)
                .setNegativeButton(R.string.permission_dialog_close, null)
                .setPositiveButton(R.string.permission_dialog_goto_setting, new OpenSettingsListener(context))
                .setCancelable(false).show();
    }

    public static void showPermissionDialog(Context context, String permission, Handler handler) {
        String hint = null;
        int what = -1;

        // Codes: storage 1, record audio 2, fine location 3. Any other permission leaves a null
        // message and code -1.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                hint = context.getString(R.string.permission_dialog_hint_storage);
                what = 1;
                break;
            case Manifest.permission.RECORD_AUDIO:
                hint = context.getString(R.string.permission_dialog_hint_record);
                what = 2;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                hint = context.getString(R.string.permission_dialog_hint_location);
                what = 3;
                break;
            default:
                break;
        }

        context.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(hint).setCancelable(false)
                .setPositiveButton(R.string.permission_dialog_Grant, new MessageClickListener(handler, what)).show();
    }
}
