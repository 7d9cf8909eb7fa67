/*
 * Resolves a list of contact data row ids into recipient chips on the loader's background thread.
 * The ids are copied at construction. loadContacts, called by the base task, queries each id
 * through loadContact and skips ids that yield no chip, so the chips keep the list's order minus
 * failures.
 */
package com.garraro.sc002.view.component;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListLoaderTask extends ContactLoaderTask
{
   private static final String LOG_TAG = ContactListLoaderTask.class.getName();
   private final List<Integer> recipientList;

   /**
    * Queries the Data row with this id for its data1 and display_name columns. An empty cursor, a
    * null column value or any exception yields null.
    */
   private RecipientChip loadContact( ContentResolver resolver, long id )
   {
      Uri contactEntryUri = ContentUris.withAppendedId( ContactsContract.Data.CONTENT_URI, id );
      RecipientChip recipientChip = null;
      Cursor cursor = null;

      try
      {
         cursor = resolver.query( contactEntryUri, new String[]
         {
            "data1", "display_name"
         }, null, null, null );

         if( cursor != null && cursor.moveToFirst() )
         {
            String name = cursor.getString( cursor.getColumnIndex( "display_name" ) );
            String address = cursor.getString( cursor.getColumnIndex( "data1" ) );

            recipientChip = new RecipientChip( name, address );
         }
      }
      catch( Exception e )
      {
         // Failures are logged and swallowed, so one bad id does not stop the remaining lookups.
         Log.e( LOG_TAG, "" + e.toString() );
         recipientChip = null;
      }
      finally
      {
         if( cursor != null )
         {
            cursor.close();
         }
      }

      return recipientChip;
   }

   /**
    * ids must not be null, and every element must be an Integer. The raw list is copied unchecked,
    * so any other type only fails with a ClassCastException when loadContacts unboxes it.
    */
   public ContactListLoaderTask( ContactBox contactBox, List ids )
   {
      super( contactBox );
      // Copying the elements means later changes to the caller's list do not reach the background
      // load.
      this.recipientList = new ArrayList<>( ids.size() );
      this.recipientList.addAll( ids );
   }

   @Override
   protected void loadContacts( Context context, List<RecipientChip> chips )
   {
      ContentResolver contentResolver = context.getContentResolver();
      Iterator<Integer> iterator = this.recipientList.iterator();

      while( iterator.hasNext() )
      {
         RecipientChip recipientChip = loadContact( contentResolver, iterator.next().intValue() );
         if( recipientChip == null )
         {
            continue;
         }

         chips.add( recipientChip );
      }
   }
}
