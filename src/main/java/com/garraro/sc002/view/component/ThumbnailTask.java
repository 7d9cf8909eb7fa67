/*
 * Renders an ImageBox's note item into a bitmap on a worker thread and sets the result on the box
 * on the UI thread. It must be executed with the ImageBox as its first parameter. renderThumbnail
 * stores the box and item in fields that showBitmap reads afterwards.
 */
package com.garraro.sc002.view.component;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garraro.sc002.model.NoteItem;

class ThumbnailTask extends AsyncTask {
    final ObjectLayout layout;
    private ImageBox imageView;
    private NoteItem noteObject;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.renderThumbnail((ImageBox) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showBitmap((Bitmap) result);
    }

    ThumbnailTask(ObjectLayout layout) {
        this.layout = layout;
    }

    protected Bitmap renderThumbnail(ImageBox... imageViews) {
        this.imageView = imageViews[0];
        this.noteObject = this.imageView.getNoteObject();
        // Without a note item the result is null, and showBitmap then sets a null bitmap on the
        // box.
        if (this.noteObject == null) {
            return null;
        }
        float[] bounds = this.noteObject.getBoundsArray();
        // Renders at the third and fourth entries of the item's bounds array.
        return this.noteObject.renderImage(false, bounds[2], bounds[3]);
    }

    protected void showBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
        // Requests layout so the box is measured again for the new bitmap.
        this.imageView.requestLayout();
    }
}
