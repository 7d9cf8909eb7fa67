/*
 * Builds the permission dialogs used by the activities in this package. showSettingsDialog offers
 * a close button that only dismisses and a settings button handled by OpenSettingsListener.
 * showPermissionDialog explains one permission; on Grant, SendMessageOnClickListener sends that
 * permission's code to the given handler, which then makes the actual request.
 */
package com.garraro.sc002.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.garraro.notes.R;

public class PermissionDialogs {

    public static void showSettingsDialog(Context context) {
        // Changes the caller's context theme so the builder below picks up the light dialog style.
        context.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);

        new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.permission_dialog_setting)
                .setNegativeButton(R.string.permission_dialog_close, null)
                .setPositiveButton(R.string.permission_dialog_goto_setting,
                        new OpenSettingsListener(context))
                .setCancelable(false).show();
    }

    public static void showPermissionDialog(Context context, String permission, Handler handler) {
        String hint = null;
        int what = -1;

        // Codes: storage 1, record audio 2, fine location 3, contacts 4, calendar 5. An unknown
        // permission gives a null message and code -1, which is still sent on Grant.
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
            case Manifest.permission.READ_CONTACTS:
                hint = context.getString(R.string.permission_dialog_hint_contact);
                what = 4;
                break;
            case Manifest.permission.WRITE_CALENDAR:
                hint = context.getString(R.string.permission_dialog_hint_calendar);
                what = 5;
                break;
            default:
                break;
        }

        context.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(hint)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_dialog_Grant,
                        new SendMessageOnClickListener(handler, what)).show();
    }
}
