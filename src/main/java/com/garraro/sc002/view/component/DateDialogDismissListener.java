/*
 * On dismissal, clears the owning box's dateDialogShowing flag, which commitResize checks before
 * it shows another date picker.
 */
package com.garraro.sc002.view.component;

import android.content.DialogInterface;

   class DateDialogDismissListener
     implements DialogInterface.OnDismissListener
   {
    final DateTimeBox2 owner;

     DateDialogDismissListener(  DateTimeBox2 dateTimeBox )
     {
       this.owner = dateTimeBox;
     }

     @Override
     public void onDismiss( DialogInterface dialog )
     {
       this.owner.dateDialogShowing = false;
     }
   }
