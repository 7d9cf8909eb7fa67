package com.garraro.notes;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker dialog for the reminder's start time that replaces the inherited onStop with an
 * empty one.
 */
class ReminderStartTimePickerDialog extends TimePickerDialog
{

    ReminderStartTimePickerDialog(SetReminderActivity setreminderactivity, Context context, android.app.TimePickerDialog.OnTimeSetListener ontimesetlistener, int i, int j, boolean flag)
    {
        super(context, ontimesetlistener, i, j ,flag);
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
