/*
 * Loads recipient chips off the UI thread and appends their combined text to a ContactBox.
 * doInBackground runs loadInBackground, which passes the box's context to the subclass's
 * loadContacts. onPostExecute then hands the list to publish on the UI thread. The box is held
 * only weakly, so once it has been collected neither the load nor the append happens.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ContactLoaderTask extends AsyncTask
{
  protected final WeakReference<ContactBox> viewRef;
  
  public ContactLoaderTask(ContactBox contactBox)
  {
    this.viewRef = new WeakReference<>(contactBox);
  }
  
  private CharSequence buildText(List<RecipientChip> chips)
  {
    // Concatenates each chip's display text, which already ends with its own separator, so no
    // delimiter is added here.
    StringBuffer buffer = new StringBuffer();
    Iterator<RecipientChip> iterator = chips.iterator();
    while (iterator.hasNext()) {
      buffer.append(iterator.next().buildDisplayText());
    }
    return buffer.toString();
  }
  
  protected List<RecipientChip> loadInBackground(Void... params)
  {
    LinkedList<RecipientChip> chips = new LinkedList<>();
    ContactBox contactBox = this.viewRef.get();
    // A collected box yields an empty list rather than null.
    if (contactBox != null) {
      loadContacts(contactBox.getContext(), chips);
    }
    return chips;
  }
  
  protected abstract void loadContacts(Context context, List<RecipientChip> chips);
  
  protected void publish(List<RecipientChip> chips)
  {
    ContactBox contactBox = this.viewRef.get();
    if (contactBox != null) {
      contactBox.appendText(buildText(chips));
    }
  }
  

 @Override
 protected void onPostExecute(Object result) {
 	publish((List<RecipientChip>)result);
  }
  
 @Override
 protected Object doInBackground(Object[] params) {
	return loadInBackground();
}
}
