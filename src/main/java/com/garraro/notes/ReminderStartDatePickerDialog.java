package com.garraro.notes;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog for the reminder's start date that replaces the inherited onStop with an
 * empty one.
 */
class ReminderStartDatePickerDialog extends DatePickerDialog
{

    ReminderStartDatePickerDialog(SetReminderActivity setreminderactivity, Context context, android.app.DatePickerDialog.OnDateSetListener ondateseticolistener, int i, int j, int k)
    {
        super(context, ondateseticolistener, i, j ,k);
        activity = setreminderactivity;
    }

    /**
     * The superclass onStop is not called, so none of its stop-time work runs for this dialog.
     */
    protected void onStop()
    {
    }

    final SetReminderActivity activity;
}
