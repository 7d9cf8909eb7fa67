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
        // Hour and minute are stored as the picker gives them; only the text goes through
        // formatTime.
        activity.startTimeText.setText(activity.formatTime(i, j));
        activity.startTime[0] = i;
        activity.startTime[1] = j;
    }

    final SetReminderActivity activity;
}
