/*
 * Resolves a fixed array of contact data row ids into recipient chips on the loader's background
 * thread. The constructor narrows the ids to int and keeps them. loadContacts, called by the base
 * task, looks up each id through loadContact and adds only the rows that produced a chip, in input
 * order.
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

public class ContactIdsLoaderTask extends ContactLoaderTask
{
  private static final String LOG_TAG = ContactIdsLoaderTask.class.getName();
  private final List<Integer> recipientIds = new ArrayList<>();
  
  public ContactIdsLoaderTask(ContactBox contactBox, long[] ids)
  {
    super(contactBox);
    // A null array leaves the list empty, so the task loads nothing.
    if (ids != null)
    {
      int count = ids.length;
      for (int index = 0; index < count; index++) {
        // The cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE wraps to a
        // different number.
        this.recipientIds.add(Integer.valueOf((int)ids[index]));
      }
    }
  }
  
  /**
   * Reads data1 and display_name from the one data row with this id. It returns null when the row
   * is missing, when either column is null (RecipientChip then throws) or when the query fails.
   */
  private RecipientChip loadContact(ContentResolver resolver, long id)
  {
    Cursor cursor = null;

    Uri contactEntryUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    RecipientChip recipientChip = null;

	try
	{
		cursor = resolver.query(contactEntryUri,
				new String[] { "data1", "display_name" }, null, null, null);

		if(cursor != null && cursor.moveToFirst())
		{
			String name = cursor.getString(cursor.getColumnIndex("display_name"));
			String address = cursor.getString(cursor.getColumnIndex("data1"));
			recipientChip = new RecipientChip(name, address);
		}
	} catch (Exception e) {
		Log.e(LOG_TAG, "" + e.toString());
		recipientChip = null;
	} finally {
		if (cursor != null) {
			cursor.close();
		}	
	}

    return recipientChip;
  }
  
  @Override
  protected void loadContacts(Context context, List<RecipientChip> chips)
  {
    ContentResolver contentResolver = context.getContentResolver();
    Iterator<Integer> iterator = this.recipientIds.iterator();
    while (iterator.hasNext())
    {
      // The int is widened back to long for the URI.
      RecipientChip recipientChip = loadContact(contentResolver, iterator.next().intValue());
      if (recipientChip != null) {
        chips.add(recipientChip);
      }
    }
  }
}
