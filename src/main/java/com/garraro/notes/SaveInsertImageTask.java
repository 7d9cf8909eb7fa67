/*
 * Puts an image into the ImageBox given by setTarget, then adds that box to the editor unless the
 * image is routed through the action dispatcher. The first execute argument chooses the path: a
 * Uri is either dispatched as a string or decoded from its file descriptor, an Integer is loaded
 * with DimenUtils.getResourceBitmap, and a Bitmap is either dispatched or set directly.
 * onPreExecute locks the orientation and shows progress. finishSave and both cancel callbacks hide
 * the progress and unlock the orientation again.
 */
package com.garraro.notes;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.view.component.ImageBox;

import java.io.FileNotFoundException;
import java.io.IOException;

class SaveInsertImageTask extends AsyncTask
{
    /**
     * When true, the image goes through actionDispatcher as NOTE_OBJECT_SETIMAGE and finishSave
     * leaves the object layout unchanged. When false, the note object gets the image itself and
     * the box is added afterwards.
     */
    private boolean setImageDirectly;
    /**
     * The target box. It stays null until setTarget is called, and insertImage reads it right away
     * on the worker thread.
     */
    private ImageBox noteView;
    final NoteViewEditorActivity activity;

    SaveInsertImageTask(NoteViewEditorActivity notes_note_view_editor)
    {
        super();
        activity = notes_note_view_editor;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return insertImage(aobj);
    }

    protected Boolean insertImage(Object aobj[])
    {
        int i = 0;
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 0");
        // Fetched once and used by the decode, resource and plain-Bitmap paths.
        NoteItem noteObject = noteView.getNoteObject();
        // Only the first argument is read. Any type other than Uri, Integer or Bitmap skips every
        // branch and still returns true.
        Object source = aobj[0];
        if(source instanceof Uri)
        {
            String uriString = ((Uri) (source)).toString();
            if(setImageDirectly)
            {
                // Argument layout for the dispatcher: the note object, a bitmap (null here), the
                // URI string, a boolean flag, the current page and the activity. The Bitmap branch
                // fills the same slots but passes the bitmap and a false flag.
                Object aobj2[] = new Object[6];
                aobj2[0] = noteView.getNoteObject();
                aobj2[1] = null;
                aobj2[2] = uriString;
                aobj2[3] = Boolean.valueOf(true);
                aobj2[4] = Integer.valueOf(activity.currentPage);
                aobj2[5] = activity;
                activity.actionDispatcher.execute(ActionCommand.NOTE_OBJECT_SETIMAGE, aobj2);
            } else
            if(uriString != null && !TextUtils.isEmpty(uriString))
            {
                ContentResolver contentresolver = activity.getContentResolver();
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // The first decode fills in only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                ParcelFileDescriptor descriptor = null;
                try
                {
                    descriptor = contentresolver.openFileDescriptor((Uri)source, "r");
                    android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                    // BitmapFactory reports -1 for the dimensions when it cannot decode the data,
                    // so unreadable content saves nothing.
                    if(options.outWidth >= 1 && options.outHeight >= 1)
                    {
                        options.inJustDecodeBounds = false;
                        options.inPreferQualityOverSpeed = false;
                        options.inPurgeable = true;
                        Bitmap bitmap = android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                        // The image is stored with the file path that DimenUtils derives from the
                        // same Uri.
                        noteObject.saveImage(bitmap, DimenUtils.getPathFromUri((Uri)source, activity));
                    }
                    descriptor.close();
                }
                catch(OutOfMemoryError outofmemoryerror)
                {
                    ActivityManager activitymanager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                    android.app.ActivityManager.MemoryInfo memoryinfo = new android.app.ActivityManager.MemoryInfo();
                    activitymanager.getMemoryInfo(memoryinfo);
                    // Converts bytes to kilobytes for the log. For example, 536870912 bytes
                    // becomes 524288 KB.
                    long availKb = memoryinfo.availMem / 1024L;
                    long totalKb = memoryinfo.totalMem / 1024L;
                    Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("SaveInsertImageTask OutOfMemoryError::MEM_UNUSED")).append(availKb).append(",MEN_TOTAL=").append(totalKb).toString());
                    // retry decoding with a doubled sample size
                    for(i = 0; i < 8; i++)
                    {
                        // inSampleSize starts at its default of 0, so max(1, 0) * 2 makes the
                        // first retry 2, followed by 4, 8 and so on up to 256 on the eighth pass.
                        // Each step halves the decoded width and height.
                        options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                        Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("getCroppedImage:try for sample size::")).append(options.inSampleSize).toString());
                        Bitmap retryBitmap = null;
                        try
                        {
                            retryBitmap = android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                        }
                        catch(OutOfMemoryError outofmemoryerror1)
                        {
                            Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("saveBitmap: out of memory when decoding: ")).append(outofmemoryerror1).toString());
                        }
                        // The first bitmap that decodes is saved and ends the loop. If all eight
                        // attempts fail, no image is saved and the task still returns true.
                        if(retryBitmap != null)
                        {
                            noteObject.saveImage(retryBitmap, DimenUtils.getPathFromUri((Uri)source, activity));
                            break;
                        }
                    }

                }
                catch(FileNotFoundException filenotfoundexception)
                {
                    // A missing file or an I/O failure is printed only, and the method goes on to
                    // return true.
                    filenotfoundexception.printStackTrace();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                finally
                {
                    // The descriptor is closed whenever it was opened, including after an
                    // out-of-memory error.
                    if(descriptor != null)
                    {
                        try
                        {
                            descriptor.close();
                        }
                        catch(IOException ioexception1)
                        {
                            ioexception1.printStackTrace();
                        }
                    }
                }
            }
        } else
        if(source instanceof Integer)
        {
            // The Integer is passed to DimenUtils.getResourceBitmap, and the resulting bitmap is
            // set on the note object directly, without going through the dispatcher.
            noteObject.setImage(DimenUtils.getResourceBitmap(activity, ((Integer)source).intValue()));
        } else
        if(source instanceof Bitmap)
        {
            if(setImageDirectly)
            {
                Object aobj4[] = new Object[6];
                aobj4[0] = noteView.getNoteObject();
                aobj4[1] = source;
                aobj4[2] = null;
                aobj4[3] = Boolean.valueOf(false);
                aobj4[4] = Integer.valueOf(activity.currentPage);
                aobj4[5] = activity;
                activity.actionDispatcher.execute(ActionCommand.NOTE_OBJECT_SETIMAGE, aobj4);
            } else
            {
                noteObject.setImage((Bitmap)source);
            }
        }
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 1");
        // Every path that completes returns true, so onPostExecute gets the same value whether or
        // not an image was stored.
        return Boolean.valueOf(true);
    }

    @Override
    protected void onCancelled(Object obj)
    {
        // Runs instead of onPostExecute when the task was cancelled.
        cancelSave((Boolean)obj);
    }

    /**
     * Undoes what onPreExecute started: hides progress and unlocks the orientation.
     */
    protected void cancelSave(Boolean boolean1)
    {
        activity.hideProgress();
        activity.orientationLocker.unlockOrientation();
        // AsyncTask's onCancelled(Result) calls onCancelled(), which this class also overrides, so
        // the hide and unlock steps run a second time.
        super.onCancelled(boolean1);
    }

    /**
     * Must be called before execute, because insertImage reads both values on the worker thread.
     */
    public void setTarget(ImageBox imagebox, boolean setImageDirectly)
    {
        noteView = imagebox;
        this.setImageDirectly = setImageDirectly;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        finishSave((Boolean)obj);
    }

    protected void finishSave(Boolean boolean1)
    {
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 2");
        // Only a box whose image was set in place is added to the object layout, and the edit
        // layout is then put into state 1. A dispatched image skips both steps.
        if(!setImageDirectly)
        {
            activity.objectLayout.addObject(noteView, true);
            activity.editLayout.setState(1);
        }
        super.onPostExecute(boolean1);
        activity.hideProgress();
        activity.orientationLocker.unlockOrientation();
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 3");
    }

    @Override
    protected void onPreExecute()
    {
        // The orientation is locked before any background work starts. Each finishing path unlocks
        // it after hiding the progress.
        activity.orientationLocker.lockOrientation();
        activity.showProgress();
        super.onPreExecute();
    }

    @Override
    protected void onCancelled()
    {
        activity.hideProgress();
        activity.orientationLocker.unlockOrientation();
        super.onCancelled();
    }
}
