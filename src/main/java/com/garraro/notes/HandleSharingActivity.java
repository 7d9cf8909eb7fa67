/*
 * Entry point for shared content. It first makes sure it can write to external storage. Then it
 * either hands the launching intent to a background SharedNoteTask or, when the floating-window
 * service is running, stops the float button and posts a launch runnable. A denial ends in finish
 * or, after "never ask again", a dialog that leads to app settings.
 */
package com.garraro.notes;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garraro.sc002.device.PermissionDialogUtil;
import com.garraro.sc002.permission.OpenSettingsListener;
import com.melrolia.quicknote.FloatWindowManager;

import java.util.List;

public class HandleSharingActivity extends Activity{
  
  final Handler handler = new SharingHandler(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    checkStoragePermission();
  }

  private void startSharing(){
    if(!isFloatWindowRunning()){
      Intent i = getIntent();
      // The cast to Object[] makes the array itself the varargs list, so the task receives the
      // intent as its single parameter.
      new SharedNoteTask(this).execute((Object[]) new Intent[] { i });
    }else{
      FloatWindowManager.stopFloatButton();
      // Posting defers the launch to a later pass of the message loop instead of running it inside
      // this call.
      handler.post(launchRunnable);
    }
  }
  
  private final Runnable launchRunnable = new SharingRunnable(this);
  
  final boolean isFloatWindowRunning(){
    ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    boolean isRunning = false;
    // Scans up to 30 running services and returns true if any has the floating-window service's
    // class name; the loop keeps scanning after a match.
    List<ActivityManager.RunningServiceInfo>  recentTaskInfos = 
        activityManager.getRunningServices(30);    
    if (recentTaskInfos.size() > 0) {
      for (int i = 0; i < recentTaskInfos.size(); i++) {
        if (recentTaskInfos.get(i).service.getClassName().equals("com.melrolia.quicknote.FloatWindowService")){
            isRunning = true; 
          }
      }
    }

    return isRunning; 
  } 
  
  private void checkStoragePermission() {
    int permissionStatus = ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // When access is denied, our rationale dialog is shown if the platform says one is due;
    // otherwise the permission is requested directly with request code 666.
    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        //we should show rationale first
        showPermissionRationale();
      } else {
        // No explanation needed, we can request the permission.  
        ActivityCompat.requestPermissions(this, 
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            666);
      }
    } else {
      //start to load the requested note by intent
      startSharing();
    }
  }
  
  private void showPermissionRationale() {
      PermissionDialogUtil.showPermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHandler(this));
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
        // 666 is the code checkStoragePermission uses. An empty grantResults array, as when the
        // request is interrupted, counts as a denial.
        case 666: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              // permission was granted
              //start to load the requested note by intent
              startSharing();
            } else {
              handlePermissionDenied();
            }
            break;
        }
        // This class never requests code 667; for it, a denial finishes at once without the
        // settings dialog.
        case 667:{
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //start to load the requested note by intent
                startSharing();
            }else {
                finish();
            }
            break;
        }
    }
}
  
  private void handlePermissionDenied() {
    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        //permission has been denied and user check the "never ask again" check box
        showPermissionSettingsDialog(this);
    } else {
        // A rationale still being due means a later launch can ask again, so this launch just
        // ends.
        finish();
    }
  }    
  
  /**
   * Not cancelable, so back or a tap outside cannot dismiss it; the user must pick close or go to
   * settings.
   */
  private static void showPermissionSettingsDialog(
          final Context context) {
    (new AlertDialog.Builder(context)).setTitle(R.string.app_name)
      .setMessage(R.string.permission_dialog_setting)
      .setNegativeButton(R.string.permission_dialog_close, new ContextFinishClickListener(context))
      .setPositiveButton(R.string.permission_dialog_goto_setting, new OpenSettingsListener(context))
      .setCancelable(false).show();
 }
  
}
