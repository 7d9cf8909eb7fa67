/*
 * Receives address text on the handler's thread and appends it to the ContactBox's address field.
 * The message's "need_do_action" boolean turns the global warning flag off when true and on
 * otherwise, including when the key is missing.
 */
package com.garraro.sc002.view.component;

import android.os.Handler;
import android.os.Message;

import com.garraro.sc002.device.AppFlags;

class ResultHandler extends Handler
{
   final ContactBox view;

   ResultHandler( ContactBox contactBox )
   {
      this.view = contactBox;
   }

   @Override
   public void handleMessage( Message message )
   {
      if( message.getData().getBoolean( "need_do_action" ) )
      {
         AppFlags.setWarningEnabled( false );
      }
      else
      {
         AppFlags.setWarningEnabled( true );
      }
      
      // obj must be a non-null StringBuilder. Any other value makes this cast throw, and null
      // makes the append throw.
      StringBuilder addresses = (StringBuilder)message.obj;
      this.view.addressField.append( addresses.toString() );
   }
}
