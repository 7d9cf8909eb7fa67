/*
 * Dialog click handler that asks for external-storage write permission under request code 667 for
 * the template-selection activity, whichever button was pressed.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionListener
    implements android.content.DialogInterface.OnClickListener
{

    StoragePermissionListener(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        ActivityCompat.requestPermissions(activity, new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE"
        }, 667);
    }

    final TemplateSelectActivity activity;
}
