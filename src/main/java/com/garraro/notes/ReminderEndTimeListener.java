/*
 * Time-set handler for the reminder's end time: it shows the time formatted by the activity and
 * stores hour and minute in endTime.
 */
package com.garraro.notes;

import android.widget.TimePicker;

class ReminderEndTimeListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{

    ReminderEndTimeListener(SetReminderActivity setreminderactivity)
    {
        activity = setreminderactivity;
    }

    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        // The button text comes from the activity's formatTime, while endTime keeps the raw hour
        // and minute.
        activity.endTimeButton.setText(activity.formatTime(i, j));
        activity.endTime[0] = i;
        activity.endTime[1] = j;
    }

    final SetReminderActivity activity;
}
