/*
 * Undoable replacement of a note item's image. The constructor snapshots the item's current image,
 * scaled to its bounds, as the value undo restores. In URI mode, execute opens the content URI
 * through the context's ContentResolver, decodes it in two passes and saves the bitmap onto the
 * item, then re-reads the scaled image into newBitmap. Otherwise it sets the supplied bitmap
 * directly. Redo reports newBitmap to the listener before executing, so in URI mode the first redo
 * reports whatever was passed to the constructor.
 */
package com.garraro.sc002.a.action;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;

public class SetImageAction extends Action {
  NoteItem item;
  /**
   * In URI mode execute overwrites this with the item's scaled image after loading, so later redos
   * report what was actually shown.
   */
  Bitmap newBitmap;
  Bitmap oldBitmap;
  String imageUri;
  boolean fromUri;
  int zOrder;
  Context context;

  public SetImageAction(NoteItem item, Bitmap newBitmap, String imageUri, boolean fromUri, int zOrder, Context context) {
    this.type = ActionCommand.NOTE_OBJECT_SETIMAGE;
    this.item = item;
    this.newBitmap = newBitmap;
    float[] bounds = this.item.getBoundsArray();

    // This snapshot is taken at construction, so the action must be built before the item's image
    // changes. Entries 2 and 3 of the bounds array are passed as the scaling size.
    this.oldBitmap = this.item.getScaledImage(bounds[2], bounds[3]);

    this.imageUri = imageUri;
    this.fromUri = fromUri;
    this.zOrder = zOrder;
    this.context = context;
  }

  public static SetImageAction create(Object... parameters) {
    // Only positions 0, 3 and 4 are type-checked. Positions 1, 2 and 5 are cast directly: null
    // passes those casts, while a value of another type throws ClassCastException.
    int i = (parameters.length == 6) && ((parameters[0] instanceof NoteItem)) && 
      ((parameters[3] instanceof Boolean)) && ((parameters[4] instanceof Integer)) ? 1 : 0;
    if (i != 0) {
      NoteItem item = (NoteItem)parameters[0];
      Bitmap newBitmap = (Bitmap)parameters[1];
      String uri = (String)parameters[2];
      boolean fromUri = ((Boolean)parameters[3]).booleanValue();
      int zOrder = ((Integer)parameters[4]).intValue();
      Context context = (Context)parameters[5];
      return new SetImageAction(item, newBitmap, uri, fromUri, zOrder, context);
    }
    Log.d("Action_SetImage", "Can't create " + ActionCommand.NOTE_OBJECT_SETIMAGE);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    if (this.fromUri)
    {
      ContentResolver contentResolver = this.context.getContentResolver();
      ParcelFileDescriptor parcelFileDescriptor = null;
      try
      {
        parcelFileDescriptor = 
          contentResolver.openFileDescriptor(Uri.parse(this.imageUri), "r");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. When the data can't
        // be decoded, outWidth and outHeight stay below 1 and nothing is saved.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
        if ((options.outWidth >= 1) && (options.outHeight >= 1)) {
          options.inJustDecodeBounds = false;
          options.inPreferQualityOverSpeed = false;
          options.inPurgeable = true;

          Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);

          this.item.saveImage(image, DimenUtils.getPathFromUri(Uri.parse(this.imageUri), this.context));
        }
      } catch (Exception localException) {
      } finally {
        // The descriptor is closed whether or not decoding succeeded. Any exception from opening
        // or decoding is swallowed above, so execute still goes on to refresh newBitmap.
        if (parcelFileDescriptor != null) {
          try {
            parcelFileDescriptor.close();
          } catch (IOException closeException) {
          }
        }
      }
      // This re-reads the image from the item, so newBitmap matches what the item now holds. If
      // loading failed, it is simply the unchanged image.
      float[] bounds = this.item.getBoundsArray();
      this.newBitmap = this.item.getScaledImage(bounds[2], bounds[3]);
    } else {
      this.item.setImage(this.newBitmap);
    }return null;
  }

  @Override
  public void redo(ActionManager manager) {
    if (this.listener != null) {
      this.listener.onAction(this.type, this.item, this.newBitmap, Integer.valueOf(this.zOrder));
    }
    execute(manager);
  }

  @Override
  public void undo(ActionManager manager) {
    if (this.listener != null) {
      this.listener.onRedoAction(this.type, this.item, this.oldBitmap, this.zOrder);
    }
    // Undo always goes through setImage with the constructor snapshot, whichever mode execute
    // used.
    this.item.setImage(this.oldBitmap);
  }
}
