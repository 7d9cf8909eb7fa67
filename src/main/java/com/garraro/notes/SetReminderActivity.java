/*
 * Collects a start time, an end time and a reminder lead time for a note, then writes them to the
 * system calendar as one event plus one alert reminder. onCreate reads the note name from the
 * intent, wires four picker buttons, fills default start and end values from the clock and loads
 * parallel label and minute lists into the spinner. The four date and time arrays and
 * reminderMinutes are shared state: the pickers are built from them, and insertEvent reads them
 * when the OK menu item is chosen. Months in the date arrays are zero-based, as in Calendar.
 */
package com.garraro.notes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SetReminderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = SetReminderActivity.class.getSimpleName();

    /**
     * Event title passed to insertEvent; null if the starting intent has no "note_name" extra.
     */
    private String noteName;
    Button beginDateButton;
    Button beginTimeButton;
    Button endDateButton;
    Button endTimeButton;

    private Spinner reminderSpinner;
    /**
     * Spinner labels and their minute values are parallel lists: index i of one matches index i of
     * the other.
     */
    private ArrayList minuteLabels;
    private ArrayList minuteValues;
    /**
     * Lead time in minutes written to the reminder row; it holds 0 until onItemSelected first
     * runs.
     */
    private int reminderMinutes;
    
    /**
     * Month here is Calendar.MONTH, 0 to 11, so the buttons show it plus one.
     */
    int[] beginDate = new int[3];   //Year, Month, Day
    int[] beginTime = new int[2];  //Hour, Minute
    int[] endDate = new int[3];
    int[] endTime = new int[2];
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_reminder);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        noteName = intent.getStringExtra("note_name");

        beginDateButton = (Button)findViewById(R.id.select_begin_date);
        beginDateButton.setOnClickListener(this);
        beginTimeButton = (Button)findViewById(R.id.select_begin_time);
        beginTimeButton.setOnClickListener(this);
        endDateButton = (Button)findViewById(R.id.select_end_date);
        endDateButton.setOnClickListener(this);        
        endTimeButton = (Button)findViewById(R.id.select_end_time);
        endTimeButton.setOnClickListener(this);
        
        reminderSpinner = (Spinner) findViewById(R.id.reminder_minutes);

        // Must follow the findViewById calls because it writes the default values into the button
        // labels.
        initDefaultDateTime();

        // Fills minuteLabels and minuteValues, which the spinner setup and onItemSelected read;
        // before this call both are null.
        loadReminderOptions();
        setupReminderSpinner(this, reminderSpinner, minuteLabels);
        reminderSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.ok:
                // Any exception from insertEvent, such as a SecurityException without calendar
                // write access, yields RESULT_CANCELED instead of RESULT_OK; the finally block
                // closes the screen in both cases.
                try {
                    insertEvent(noteName,
                            getResources().getString(R.string.reminder_description),
                            beginDate, beginTime, endDate, endTime, reminderMinutes);
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    setResult(RESULT_CANCELED);
                    e.printStackTrace();
                    Log.e(TAG, "Add event fail: " + e.toString());
                } finally {
                    finish();
                }
                break;

            case R.id.cancel:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.reminder_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Converts the picked fields to epoch milliseconds in the device's default time zone. It then
     * inserts an event into calendar row 1 and afterwards inserts an alert reminder tied to the
     * new event's id, so the event insert must succeed first.
     */
    private void insertEvent(String title, String description,   
            int[] beginDate, int[] beginTime,   
            int[] endDate, int[] endTime, int reminderMin) {

        Calendar beginCal = Calendar.getInstance();
        // set only replaces the year through minute fields, so the seconds and milliseconds of the
        // current moment stay in the timestamp.
        beginCal.set(beginDate[0], beginDate[1], beginDate[2], beginTime[0], beginTime[1]);
        long startTime = beginCal.getTimeInMillis();

        Calendar endCal = Calendar.getInstance();       
        endCal.set(endDate[0], endDate[1], endDate[2], endTime[0], endTime[1]);
        long endTimeInMillis = endCal.getTimeInMillis();
        
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTimeInMillis);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // CALENDAR_ID is the fixed row id 1 of the calendars table.
        values.put(CalendarContract.Events.CALENDAR_ID, 1L);
        // The zone is stored as the fixed ID "GMT+8"; DTSTART and DTEND are already absolute
        // millis computed from the default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+8");
        Uri eventsUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        // The insert returns a content URI ending in the new row id, so a URI ending "/42" gives
        // eventId 42; a null URI throws here and is caught by the OK handler.
        long eventId = Long.parseLong(eventsUri.getLastPathSegment());

        ContentResolver contentResolver = getContentResolver();
        ContentValues reminderValues = new ContentValues();
        // With METHOD_ALERT, MINUTES n asks for an alert n minutes before DTSTART.
        reminderValues.put(CalendarContract.Reminders.MINUTES, reminderMin);
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
    }
    
    @Override
    public void onClick(View v) {

        // Time.set(monthDay, month, year) and the six-argument form, seconds first, build
        // local-midnight bounds; toMillis(false) converts them in the default zone.
        Time mincal = new Time();
        mincal.set(1, 0, 1970);
        Time maxcal = new Time();
        maxcal.set(0, 0, 0, 1, 0, 2037);
        
        if (v == beginDateButton) {
            DatePickerDialog dpd = new ReminderStartDatePickerDialog(
                    this,
                    this,
                    new ReminderStartDateListener(this),
                    beginDate[0],
                    beginDate[1],
                    beginDate[2]);
            dpd.getDatePicker().setMinDate(mincal.toMillis(false));
            // Subtracting one millisecond keeps maxcal's own day out of range, so the last
            // choosable day is the one before it.
            dpd.getDatePicker().setMaxDate(maxcal.toMillis(false) - 1);
            dpd.show();
        } else if (v == beginTimeButton) {
            // The final true selects 24-hour mode, matching the "HH:mm" text from formatTime.
            TimePickerDialog tpd = new ReminderStartTimePickerDialog(
                    this,
                    this,
                    new ReminderStartTimeListener(this),
                    beginTime[0],
                    beginTime[1],
                    true);
            tpd.show();
        } else if (v == endDateButton) {
            DatePickerDialog dpd = new ReminderEndDatePickerDialog(
                    this,
                    this,
                    new ReminderEndDateListener(this),
                    endDate[0],
                    endDate[1],
                    endDate[2]);
            dpd.getDatePicker().setMinDate(mincal.toMillis(false));
            dpd.getDatePicker().setMaxDate(maxcal.toMillis(false) - 1);
            dpd.show();
        } else if (v == endTimeButton) {
            TimePickerDialog tpd = new ReminderEndTimePickerDialog(
                    this,
                    this,
                    new ReminderEndTimeListener(this),
                    endTime[0],
                    endTime[1],
                    true);
            tpd.show();
        }
    }
    
    /**
     * Boxes each int into an Integer so onItemSelected can cast list entries back; an empty
     * resource array gives an empty list.
     */
    private static ArrayList intArrayToList(Resources r, int stringArrayResId) {
        int[] vals = r.getIntArray(stringArrayResId);
        int size = vals.length;
        ArrayList list = new ArrayList(size);

        for (int i=0; i<size; ++i) {
            list.add(vals[i]);
        }

        return list;
    }

    /**
     * Copies into a new ArrayList because Arrays.asList returns a fixed-size view.
     */
    private static ArrayList stringArrayToList(Resources r, int stringArrayResId) {
        String[] strings = r.getStringArray(stringArrayResId);
        return new ArrayList(Arrays.asList(strings));
    }

    /**
     * minuteValues must have at least as many entries as minuteLabels, since onItemSelected
     * indexes the values with the spinner position.
     */
    private void loadReminderOptions() {
        Resources r = getResources();
        minuteValues = intArrayToList(r, R.array.reminder_minutes_values);
        minuteLabels = stringArrayToList(r, R.array.reminder_minutes_labels);
    }
    
    /**
     * Picks a start at the current time moved to a half-hour boundary and an end one hour later.
     * Example: 14:10 gives 14:30 to 15:30; 14:30 stays 14:30; 14:45 gives 15:00 to 16:00; 14:00
     * stays 14:00.
     */
    private void initDefaultDateTime() {
        
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        
        // Round up to the next half hour
        if ((minute > 30) || (minute <= 0)) {
            // Minute 0 keeps the current hour; for minutes above 30, calendar.add advances the
            // hour, so a day, month or year rollover at 23:45 also reaches the date fields.
            if (minute > 30) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = 0;
            }
        } else {
            minute = 30;
        }

        // Month is shown one-based, so a Calendar.MONTH of 0 displays as 1.
        beginDateButton.setText(year + "/" + (month + 1) + "/" + day);
        beginTimeButton.setText(formatTime(hour, minute));

        beginDate[0] = year;
        beginDate[1] = month;
        beginDate[2] = day;
        beginTime[0] = hour;
        beginTime[1] = minute;

        // The end defaults to one hour after the start, on the same minute. Past 23 the hour wraps
        // to the next day, so a 23:30 start gives a 00:30 end on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        // Only the date and hour are read back; the minute stays the rounded value because
        // calendar still holds the unrounded minute.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        endTimeButton.setText(formatTime(hour, minute));
        endDateButton.setText(year + "/" + (month + 1) + "/" + day);

        endDate[0] = year;
        endDate[1] = month;
        endDate[2] = day;
        endTime[0] = hour;
        endTime[1] = minute;
    }

    /**
     * Zero-pads both parts, so (9, 5) gives "09:05".
     */
    String formatTime(int hourOfDay, int minute) {
        String hr = String.format("%02d", hourOfDay);
        String min = String.format("%02d", minute);

        return hr + ":" + min;
    }

    private static void setupReminderSpinner(Activity activity, 
            Spinner spinner, ArrayList labels) {
        spinner.setPrompt(activity.getResources().getString(R.string.reminders_label));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Preselects position 4, so the labels array needs at least five entries; the matching
        // minute value reaches reminderMinutes through onItemSelected.
        spinner.setSelection(4);
    }

    @Override  
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // Positions map straight into minuteValues; the cast works because intArrayToList stored
        // Integer objects.
        reminderMinutes = (Integer)minuteValues.get(position);

        //color the selected label
        TextView tv = (TextView)view;
        // view can be null, so the label is colored only when one is supplied.
        if (tv != null) {
            tv.setTextColor(getResources().getColor(
                    R.color.reminder_text));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {   
        super.onConfigurationChanged(newConfig);   
        // Closes the screen on any delivered configuration change without setting a result, so the
        // caller receives RESULT_CANCELED and the picked values are dropped.
        finish();   
    }
}
