/*
 * Copies the editor's output allocation into its working bitmap in the background, then shows that
 * bitmap in the effect preview. A wait dialog is shown meanwhile. The copy must follow
 * applyEffect, which PhotoEffectClickListener does by starting this task right after it.
 */
package com.garraro.notes;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class PhotoSaveTask
extends AsyncTask<Object, Void, Boolean> {
    private ProgressDialog progressDialog;
    final PhotoEditorActivity activity;

    PhotoSaveTask(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        } else if (this.progressDialog == null) {
            // Built as an indeterminate spinner (style 0) that neither outside touches nor back
            // can cancel, so the user waits for the copy.
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(this.activity.getText(R.string.fih_notepad_wait_txt));
            this.progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Object ... params) {
        boolean ret = true;
        // copyTo writes the allocation's pixels into workingBitmap, which must match the
        // allocation in size and format.
        this.activity.outAllocation.copyTo(this.activity.workingBitmap);
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Runs on the main thread after the copy, so the preview shows the updated pixels.
        this.activity.effectPreview.setImageBitmap(this.activity.workingBitmap);
        super.onPostExecute(result);
    }
}
