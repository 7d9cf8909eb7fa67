/*
 * Looks up e-mail data rows by id on a separate thread and hands the results to a ContactBox. run
 * builds an "_id in (...)" selection from the ids and copies each row's name and address into a
 * map. It always ends by calling sendAddressMessage, with an empty list when nothing matched or
 * the query failed.
 */
package com.garraro.sc002.view.component;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailQueryThread extends Thread
{
  private final ArrayList<Integer> ids;
  final ContactBox view;
  
  public EmailQueryThread(ContactBox contactBox, ArrayList<Integer> ids)
  {
    super();
    this.view = contactBox;
    // The assert only runs when assertions are enabled. Otherwise a null list makes buildIdList
    // throw inside run's try block, and an empty result is sent.
    assert ids != null;
    this.ids = ids;
  }
  
  /**
   * Builds a parenthesised comma list, e.g. ids 3, 7 and 12 give "(3,7,12)", while an empty list
   * gives "()". The values are numeric, so they are inserted unquoted.
   */
  private String buildIdList()
  {
    int size = this.ids.size();
    StringBuilder builder = new StringBuilder();
    builder.append("(");

    for(int index = 0; index < size; ++index)
    {
      builder.append((long)((Integer)this.ids.get(index)).intValue());
      if(index < size - 1)
      {
        builder.append(",");
      }
    }

    builder.append(")");
    return builder.toString();
  }
  
  @Override
  public void run()
  {
    List addresses = new ArrayList();
    Cursor cursor = null;

    try
    {
      cursor = this.view.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactBox.PROJECTION, "_id in " + this.buildIdList(), null, null);
      if(cursor != null && cursor.moveToFirst())
      {
        for(int index = 0; index < cursor.getCount(); ++index)
        {
          Map entry = new HashMap();
          // Columns 5 and 3 are positions in ContactBox.PROJECTION, so reordering that projection
          // changes what lands under name and email.
          entry.put("name", cursor.getString(5));
          entry.put("email", cursor.getString(3));
          addresses.add(entry);
          cursor.moveToNext();
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if(cursor != null)
      {
        cursor.close();
      }
    }

    // Runs on this worker thread, not the UI thread.
    this.view.sendAddressMessage(addresses);
  }
}
