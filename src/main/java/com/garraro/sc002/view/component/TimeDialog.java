/*
 * A time picker dialog that also keeps the box it belongs to. Its onStop override has an empty
 * body, so the superclass's onStop is never invoked.
 */
package com.garraro.sc002.view.component;

import android.app.TimePickerDialog;
import android.content.Context;

   class TimeDialog extends TimePickerDialog
   {
      final DateTimeBox2 box;

      TimeDialog( DateTimeBox2 dateTimeBox, Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24Hour )
      {
         super( context, listener, hourOfDay, minute, is24Hour );
        this.box = dateTimeBox;
      }

      @Override
      protected void onStop()
      {
      }
   }
