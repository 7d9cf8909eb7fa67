/*
 * On dismissal, clears the owning box's timeDialogShowing flag, which refreshPopup checks before
 * it shows another time picker.
 */
package com.garraro.sc002.view.component;

import android.content.DialogInterface;

   class TimeDialogDismissListener
     implements DialogInterface.OnDismissListener
   {
    final DateTimeBox2 owner;

     TimeDialogDismissListener(  DateTimeBox2 dateTimeBox )
     {
        this.owner = dateTimeBox;
     }

     @Override
     public void onDismiss( DialogInterface dialog )
     {
       this.owner.timeDialogShowing = false;
     }
   }
