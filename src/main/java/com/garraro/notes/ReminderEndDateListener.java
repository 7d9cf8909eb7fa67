/*
 * Date-set handler for the reminder's end date: it writes the chosen date onto the end-date button
 * and stores year, month and day in the activity's endDate array.
 */
package com.garraro.notes;

import android.widget.DatePicker;

class ReminderEndDateListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    ReminderEndDateListener(SetReminderActivity setreminderactivity)
    {
        activity = setreminderactivity;
    }

    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        // The picker's month is 0-based, so month 0 is shown as 1 while endDate[1] keeps 0.
        activity.endDateButton.setText((new StringBuilder(String.valueOf(i))).append("/").append(j + 1).append("/").append(k).toString());
        activity.endDate[0] = i;
        activity.endDate[1] = j;
        activity.endDate[2] = k;
    }

    final SetReminderActivity activity;
}
