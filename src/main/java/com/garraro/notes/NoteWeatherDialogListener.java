/*
 * Dialog choice listener that creates a weather item in the note model and wraps it in a
 * WeatherBox with the toolbar as its option menu. It initialises the box's views, adds it to the
 * object layout as the active object and switches the edit layout to state 1.
 */
package com.garraro.notes;

import android.content.DialogInterface;

import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.view.component.WeatherBox;

class NoteWeatherDialogListener
  implements DialogInterface.OnClickListener
{
  final NoteViewEditorActivity activity;
  
  NoteWeatherDialogListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    NoteObjectType type = NoteObjectType.NOTE_WEATHER;
    // Choice 1 selects the complex weather type; every other index, including 0, gets the plain
    // one.
    if (which == 1) {
      type = NoteObjectType.NOTE_WEATHER_COMPLEX;
    }
    NoteItem item = NoteFiles.createItem(this.activity.noteModel, type);
    WeatherBox weatherBox = new WeatherBox(this.activity, this.activity.objectLayout, item);
    weatherBox.setOptionMenu(this.activity.toolView);
    weatherBox.initViews();
    this.activity.objectLayout.addObject(weatherBox, true);
    this.activity.editLayout.setState(1);
  }
}
