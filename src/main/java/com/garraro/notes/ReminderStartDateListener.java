/*
 * Date-set handler for the reminder's start date: it writes the chosen date onto the begin-date
 * button and stores year, month and day in the activity's beginDate array.
 */
package com.garraro.notes;

import android.widget.DatePicker;

class ReminderStartDateListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    ReminderStartDateListener(SetReminderActivity setreminderactivity)
    {
        activity = setreminderactivity;
    }

    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        // The picker's month is 0-based, so month 0 is shown as 1 while beginDate[1] keeps 0.
        activity.beginDateButton.setText((new StringBuilder(String.valueOf(i))).append("/").append(j + 1).append("/").append(k).toString());
        activity.beginDate[0] = i;
        activity.beginDate[1] = j;
        activity.beginDate[2] = k;
    }

    final SetReminderActivity activity;
}
