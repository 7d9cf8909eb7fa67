/*
 * Dialog click handler that asks the template-selection activity's user for fine location
 * permission under request code 669, whichever button was pressed.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class LocationPermissionListener
    implements android.content.DialogInterface.OnClickListener
{

    LocationPermissionListener(TemplateSelectActivity templateselectactivity)
    {
        activity = templateselectactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        ActivityCompat.requestPermissions(activity, new String[] {
            "android.permission.ACCESS_FINE_LOCATION"
        }, 669);
    }

    final TemplateSelectActivity activity;
}
