/*
 * Time-set handler for the reminder's start time: it shows the time formatted by the activity and
 * stores hour and minute in beginTime.
 */
package com.garraro.notes;

import android.widget.TimePicker;

class ReminderStartTimeListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{

    ReminderStartTimeListener(SetReminderActivity setreminderactivity)
    {
        activity = setreminderactivity;
    }

    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        // The button text comes from the activity's formatTime, while beginTime keeps the raw hour
        // and minute.
        activity.beginTimeButton.setText(activity.formatTime(i, j));
        activity.beginTime[0] = i;
        activity.beginTime[1] = j;
    }

    final SetReminderActivity activity;
}
