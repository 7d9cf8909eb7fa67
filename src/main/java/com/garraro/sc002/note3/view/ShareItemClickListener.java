/*
 * Handles taps on the share grid. Positions 0 to 2 open the editor with the dialog's bitmap and
 * that position as the target, position 3 asks the host activity to finish with a result, and the
 * grid dialog is dismissed after every tap.
 */
package com.garraro.sc002.note3.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garraro.notes.SelectPageActivity;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
  final ShareDialog dialog;

  ShareItemClickListener(ShareDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    dialog.selectedIndex = position;
    Log.d("nsjnsjlos", "bitmap22222222222=" + dialog.shareBitmap);
    switch (position) {
    case 0:
    case 1:
    case 2:
      dialog.showShareEditor(dialog.shareBitmap, dialog.targetNames[position], position);
      break;
    case 3:
      ((SelectPageActivity) dialog.context).finishWithResult();
      break;
    }
    dialog.dismiss();
  }
}
