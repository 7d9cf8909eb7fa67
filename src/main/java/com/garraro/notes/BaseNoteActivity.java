/*
 * Base activity that puts a one-time device warning in front of startup, then asks for location
 * and phone-state permissions before it starts the analytics setup. onCreate registers the
 * activity and a storage-state receiver, then either calls onStartup at once or shows a warning
 * dialog that reports back through the ExportCallback methods onSuccess and onError. onSuccess
 * runs onStartup and then the permission request. Setup starts once both permissions are held, or
 * when the permission result shows phone state granted. onDestroy undoes the registry entry and
 * the receiver, and removes dialogs 66 and 68.
 */
package com.garraro.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;

import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.base.ExportCallback;
import com.garraro.sc002.device.CarrierInfo;
import com.garraro.sc002.device.ManufacturerChecker;
import com.garraro.sc002.device.PermissionWarnDialog;
import com.garraro.sc002.device.PrivacyWarningDialog;

public abstract class BaseNoteActivity extends Activity
    implements ExportCallback
{
	Handler handler;

    protected NotesApplication app;
    private static final String TAG = BaseNoteActivity.class.getSimpleName();
    /**
     * The receiver is built once, with the activity, so the instance registered in onCreate is the
     * same one unregistered in onDestroy; unregistering any other instance would throw
     * IllegalArgumentException.
     */
    private final BroadcastReceiver storageReceiver = new StorageStateReceiver(this);

    public BaseNoteActivity()
    {
        // The handler is created in the constructor, and onDestroy drops its pending messages with
        // what 0.
        handler = new MainHandler(this);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Registration, the application field and the receiver are all set up before the warning
        // check, because onStartup may run straight away and can rely on them.
        NotesApplication.getInstance().getActivityRegistry().register(this);
        app = (NotesApplication)getApplication();
        registerStorageReceiver();
        // A false result means the warning has not been accepted yet, so startup waits for the
        // dialog callback instead of running here.
        if(!checkWarningDialog())
            showWarningDialog(this);
        else
            onStartup();
    }

    /**
     * Hook for subclasses; it runs after the warning check passes or after the dialog reports
     * success, and does nothing by default.
     */
    protected void onStartup()
    {
    }

    @Deprecated
    public void onActivityAttached(Activity activity)
    {
    }

    private void startSetup()
    {
        // A new tracker is built only while analysis is not on.
        if(!AnalyticsTracker.isDoAnalysis)
            new AnalyticsTracker(this);
    }

    private void registerStorageReceiver()
    {
        // Both the low-storage and the storage-ok broadcasts reach the same receiver, so it sees
        // the state change in each direction.
        IntentFilter intentfilter = new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW");
        intentfilter.addAction("android.intent.action.DEVICE_STORAGE_OK");
        registerReceiver(storageReceiver, intentfilter);
    }

    private void unregisterStorageReceiver()
    {
        unregisterReceiver(storageReceiver);
    }

    protected void onDestroy()
    {
    	NotesApplication.getInstance().getActivityRegistry().unregister(this);
    	unregisterStorageReceiver();
    	// Pending what-0 messages are removed so none of them run after the activity is destroyed.
    	handler.removeMessages(0);
        removeDialog(66);
        removeDialog(68);
        super.onDestroy();
    }

    protected Dialog onCreateDialog(int i)
    {
        Dialog dialog;
        // Id 66 gives a non-cancelable low-storage alert and id 68 a non-cancelable welcome view,
        // so the positive button is the only way to close either one; any other id goes to the
        // superclass.
        if(66 == i)
            dialog = (new android.app.AlertDialog.Builder(this)).setIcon(R.drawable.ic_dialog_alert).setTitle(R.string.note_memory_low_confirm_title).setMessage(R.string.note_memory_low_confirm).setPositiveButton(0x104000a, new ShowDialogClickListener(this)).setCancelable(false).create();
        else
        if(68 == i)
            dialog = (new android.app.AlertDialog.Builder(this)).setView(LayoutInflater.from(this).inflate(R.layout.quick_note_welcome, null)).setPositiveButton(0x104000a, new RemoveDialogClickListener(this)).setCancelable(false).create();
        else
            dialog = super.onCreateDialog(i);
        return dialog;
    }

    public void closeActivity()
    {
        finish();
    }

    public boolean checkWarningDialog()
    {
        boolean flag;
        // On a known-brand device that is not on the special carrier, the flag is stored, setup
        // starts and true is returned with no dialog; otherwise the stored flag is returned, and
        // it defaults to false, so the dialog shows until the flag is stored.
        if(ManufacturerChecker.isKnownBrandDevice() && !CarrierInfo.isSpecialCarrier(this))
        {
            markWarningShown();
            startSetup();
            flag = true;
        } else
        {
            flag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KEY_NEED_WARNING_DIALOG", false);
        }
        return flag;
    }

    private void markWarningShown()
    {
        // commit writes the preference synchronously, so a later read in checkWarningDialog
        // already sees true.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("KEY_NEED_WARNING_DIALOG", true).commit();
    }

    public void showWarningDialog(ExportCallback exportcallback)
    {
        // The device brand only decides which dialog appears; both dialogs report to the same
        // callback.
        if(ManufacturerChecker.isKnownBrandDevice())
            PermissionWarnDialog.createDialog(this, R.string.fih_note_data_warning_txt, exportcallback).show();
        else
            PrivacyWarningDialog.createPrivacyWarningDialog(this, R.string.everwell_privacy_message, exportcallback).show();
    }

    @Override
    public void onSuccess()
    {
        onStartup();
        // Permissions are requested only after onStartup, so startup work never waits on the
        // permission prompt.
        requestRequiredPermissions();
    }

    private boolean hasLocationPermission()
    {
        boolean flag;
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        if(ContextCompat.checkSelfPermission(app, "android.permission.ACCESS_FINE_LOCATION") == 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    private boolean hasPhoneStatePermission()
    {
        boolean flag;
        if(ContextCompat.checkSelfPermission(app, "android.permission.READ_PHONE_STATE") == 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    private void requestRequiredPermissions()
    {
        // When either permission is missing, both are requested together under request code 2439;
        // setup then waits for onRequestPermissionsResult.
        if(!hasLocationPermission() || !hasPhoneStatePermission())
            ActivityCompat.requestPermissions(this, new String[] {
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"
            }, 2439);
        else
            startSetup();
    }

    public void onRequestPermissionsResult(int i, String as[], int ai[])
    {
        // The request code and the permission names are not checked; only a non-empty result array
        // and the current phone-state grant decide whether setup starts.
        if(ai.length > 0 && hasPhoneStatePermission())
            startSetup();
    }

    protected void onPermissionsGranted()
    {
    }

    @Override
    public void onError()
    {
        // A failure reported by the warning dialog ends the whole process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
