/*
 * A date picker dialog that also keeps the box it belongs to. Its onStop override has an empty
 * body, so the superclass's onStop is never invoked.
 */
package com.garraro.sc002.view.component;

import android.app.DatePickerDialog;
import android.content.Context;

   class DateDialog extends DatePickerDialog
   {
      final DateTimeBox2 owner;

      DateDialog( DateTimeBox2 dateTimeBox, Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day )
      {
         super( context, listener, year, month, day );
         this.owner = dateTimeBox;
      }

      @Override
      protected void onStop()
      {
      }
   }
