package com.garraro.sc002.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.device.StoragePaths;
import com.garraro.sc002.export.ExportTask;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NotePage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Renders the chosen note pages to PNGs in the hidden temp directory, then offers them through the
 * share chooser. The constructor shows a progress dialog, so it has to run on the UI thread.
 */
public class ShareImageTask extends AsyncTask<Integer, Void, Integer> {
    private Context context = null;
    private ArrayList imageUris = null;
    private NoteFile note = null;
    private ProgressDialog progressDialog;

    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this.context);
        progressDialog.setIndeterminate(false);
        // Style 0 is the spinner. Because touch and back cannot close the dialog, it stays until
        // onImagesCopied dismisses it.
        progressDialog.setProgressStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.context.getText(R.string.fih_notepad_wait_txt));
        return progressDialog;
    }

    private void showProgress() {
        // Created on the first call and reused after that.
        if (this.progressDialog == null) {
            this.progressDialog = createProgressDialog();
        }
        this.progressDialog.show();
    }

    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            // dismiss can throw if the window is already gone. The error is only printed so that
            // sharing still goes ahead.
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ShareImageTask(Context context, NoteFile note) {
        this.context = context;
        this.note = note;
        showProgress();
        this.imageUris = new ArrayList();
    }

    @Override
    protected Integer doInBackground(Integer... value) {
        return copyImages(value);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onImagesCopied(result);
    }

    protected Integer copyImages(Integer... value) {
        // Clears the temp directory before any new image is written into it.
        DimenUtils.deleteFile(new File(StoragePaths.HIDDEN_TEMP_DIR), false);
        if (this.note != null && value != null && value.length > 0) {
            for (int index : value) {
                if (this.note.getPageCount() - index >= 0) {
                    String imagePath = buildImageFile(this.note.getPage(index));
                    // Pages that produce no image return an empty path and are left out of the
                    // share.
                    if (!TextUtils.isEmpty(imagePath)) {
                        this.imageUris.add(Uri.fromFile(new File(imagePath)));
                    }
                }
            }
        }
        // The result is always null. onImagesCopied works from imageUris instead.
        return null;
    }

    protected void onImagesCopied(Integer result) {
        // Runs on the UI thread, so the dialog is dismissed and the chooser started here.
        dismissProgress();
        shareImages(this.imageUris);
    }

    /**
     * Returns the PNG path. Without strokes or a usable background it returns an empty string.
     */
    private String buildImageFile(NotePage page) {
        Bitmap templateBmp;
        String imagePath = "";
        String template = page.getLabel();
        Bitmap strokeBmp = page.renderPreview(false, 1);
        // The stamp has one-second resolution, so pages rendered in the same second share a name
        // prefix.
        String date = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
        if (strokeBmp != null) {
            // A label that does not start with "R.drawable." is not a resource template, so the
            // page's own bitmap becomes the background.
            if (TextUtils.isEmpty(template) || !template.startsWith("R.drawable.")) {
                Bitmap bitmap = page.getBitmap(false, 1);
                if (bitmap != null) {
                    imagePath = ExportTask.uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR + File.separator + this.context.getString(R.string.fih_notepad_share_via) + date + "_", ".png");
                    DimenUtils.writeBitmap(bitmap, strokeBmp, imagePath);
                }
            } else {
                // The template is drawn at the stroke bitmap's size so both layers line up.
                templateBmp = ResourceUtil.drawableToBitmap(this.context.getResources(), NotesApplication.getInstance().getDrawableResId(template), strokeBmp.getWidth(), strokeBmp.getHeight());
                if (templateBmp != null) {
                    imagePath = ExportTask.uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR + File.separator + this.context.getString(R.string.fih_notepad_share_via) + date + "_", ".png");
                    DimenUtils.writeBitmap(templateBmp, strokeBmp, imagePath);
                    templateBmp.recycle();
                } else {
                    // When no template bitmap could be made, only a ColorDrawable is painted by
                    // hand. Any other drawable leaves the path empty.
                    Drawable drawable = this.context.getResources().getDrawable(NotesApplication.getInstance().getDrawableResId(template));
                    if (drawable instanceof ColorDrawable) {
                        // Same size and config as the stroke bitmap, so compositing matches pixel
                        // for pixel.
                        templateBmp = Bitmap.createBitmap(strokeBmp.getWidth(), strokeBmp.getHeight(), strokeBmp.getConfig());
                        Canvas canvas = new Canvas(templateBmp);
                        drawable.setBounds(0, 0, strokeBmp.getWidth(), strokeBmp.getHeight());
                        drawable.draw(canvas);
                        if (templateBmp != null) {
                            imagePath = ExportTask.uniqueFileName(StoragePaths.HIDDEN_TEMP_DIR + File.separator + this.context.getString(R.string.fih_notepad_share_via) + date + "_", ".png");
                            DimenUtils.writeBitmap(templateBmp, strokeBmp, imagePath);
                            templateBmp.recycle();
                        }
                    }
                }
            }
        }
        return imagePath;
    }

    private void shareImages(ArrayList imageUris) {
        // Nothing is shared when no page produced an image.
        if (imageUris != null && imageUris.size() >= 1) {
            Intent share = new Intent();
            share.setType("image/*");
            // Several URIs go out as SEND_MULTIPLE with the whole list as the stream. A single URI
            // goes out as one Parcelable with SEND.
            if (imageUris.size() > 1) {
                share.setAction("android.intent.action.SEND_MULTIPLE");
                share.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
            } else {
                share.setAction("android.intent.action.SEND");
                share.putExtra("android.intent.extra.STREAM", (Parcelable) imageUris.get(0));
            }
            this.context.startActivity(Intent.createChooser(share, this.context.getString(R.string.fih_notepad_share_via)));
        }
    }
}
