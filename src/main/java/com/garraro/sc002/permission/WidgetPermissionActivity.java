/*
 * Checks the storage permission before opening a note from a widget, then forwards the launching
 * intent. When permission is held, the intent goes to EncryptDialogActivity if it carries a
 * note_encrypted extra, otherwise to NoteViewEditorActivity, and this activity finishes. Without
 * permission, a direct request uses code 222. A request made after the explanation dialog uses
 * code 223 through WidgetPermissionHandler. onRequestPermissionsResult opens the target on grant.
 */
package com.garraro.sc002.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.garraro.notes.EncryptDialogActivity;
import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;

public class WidgetPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check, and possibly startActivity and finish, run before super.onCreate.
        checkStoragePermission();
        super.onCreate(savedInstanceState);
    }

    private void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationaleDialog();
            } else {
                requestStoragePermission();
            }
        } else {
            openTargetActivity();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                222);
    }

    private void showRationaleDialog() {
        PermissionDialogs.showPermissionDialog(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new WidgetPermissionHandler(this));
    }

    private void openTargetActivity() {
        Intent target = new Intent();

        // The launching intent itself is reused, so its extras and data reach the target; only its
        // component class changes.
        Intent src = getIntent();
        // The extra only has to be present; its value is never read.
        if (src.getExtras()!=null && src.getExtras().get("note_encrypted")!=null) {
            src.setClass(getApplicationContext(), EncryptDialogActivity.class);
        } else {
            src.setClass(getApplicationContext(), NoteViewEditorActivity.class);
        }
        target = src;
        startActivity(target);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length <= 0) {
            finish();
            return;
        }

        // Code 222 comes from the direct request, and a denial goes through handleDenied. Code 223
        // follows the explanation dialog, and a denial just finishes. Any other code leaves the
        // activity open.
        switch (requestCode) {
            case 222:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTargetActivity();
                } else {
                    handleDenied();
                }
                break;
            case 223:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTargetActivity();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void handleDenied() {
        // A false rationale result after a denial leads to the settings dialog, whose Close button
        // finishes the activity through CloseActivityListener.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSettingsDialog(this);
        } else {
            finish();
        }
    }

    private static void showSettingsDialog(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.permission_dialog_setting)
                .setNegativeButton(R.string.permission_dialog_close, new CloseActivityListener(context))
                .setPositiveButton(R.string.permission_dialog_goto_setting, new OpenSettingsListener(context))
                .setCancelable(false).show();
    }
}
