/*
 * Requests write access to external storage without showing a screen of its own. If a rationale is
 * due, it first shows the explanation dialog, whose Grant makes the request through
 * PermissionRequestHandler with code 1. Otherwise it requests directly with code 0. A denial of
 * the direct request leads to the settings dialog or to finishing. On destroy it clears
 * NotesBackupRestoreService.openDialog and notifies under mBackupLock.
 */
package com.garraro.sc002.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.garraro.notes.R;
import com.garraro.sc002.backup.NotesBackupRestoreService;

/**
 * 无界面的Activity，尝试申请存储权限并在申请过程中给予必要的说明。
 */
public class StoragePermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted, so the activity just finishes.
        if (grantResults.length <= 0) {
            finish();
            return;
        }

        // Only the direct request, code 0, gets denial handling; a grant, or any result for code
        // 1, just finishes.
        if (requestCode == 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            handleDenied();
        } else {
            finish();
        }
    }

    // 显示说明对话框，确认后申请存储读写权限
    private void requestStoragePermission() {
        PermissionDialogs.showPermissionDialog(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionRequestHandler(this));
    }

    private void handleDenied() {
        // A false rationale result after a denial is taken to mean the system prompt will not
        // appear again, so app settings is the route offered.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSettingsDialog(this);
        } else {
            finish();
        }
    }

    /**
     * Close finishes the activity. Go to settings is handled by OpenSettingsListener.
     */
    private static void showSettingsDialog(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.permission_dialog_setting)
                .setNegativeButton(R.string.permission_dialog_close, new FinishActivityListener(context))
                .setPositiveButton(R.string.permission_dialog_goto_setting, new OpenSettingsListener(context))
                .setCancelable(false).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the activity ends: it marks the dialog closed and wakes one thread waiting
        // on mBackupLock.
        synchronized (NotesBackupRestoreService.mBackupLock) {
            NotesBackupRestoreService.openDialog = false;
            NotesBackupRestoreService.mBackupLock.notify();
        }
    }
}
