package com.garraro.notes;

import android.app.ActivityManager;
import android.content.ContentResolver;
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

/**
 * Puts an image into the target ImageBox from a Uri, a resource id or a Bitmap. setTarget must be
 * called before execute, because the background step reads noteView.
 */
class SaveInsertImageTask extends AsyncTask
{
    private boolean setImageDirectly;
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

    /**
     * Only the first parameter is used, and its type picks the path. An unrecognized type does
     * nothing. The result is always true, even when decoding fails.
     */
    protected Boolean insertImage(Object aobj[])
    {
        int i = 0;
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 0");
        NoteItem noteObject = noteView.getNoteObject();
        Object source = aobj[0];
        if(source instanceof Uri)
        {
            String s = ((Uri) (source)).toString();
            // In direct mode the work goes to the dispatcher as six slots: note object, bitmap,
            // uri string, a flag that is true for the Uri path, the page and the activity.
            if(setImageDirectly)
            {
                Object aobj2[] = new Object[6];
                ImageBox imagebox = noteView;
                aobj2[0] = imagebox.getNoteObject();
                aobj2[1] = null;
                aobj2[2] = s;
                aobj2[3] = Boolean.valueOf(true);
                aobj2[4] = Integer.valueOf(activity.currentPage);
                aobj2[5] = activity;
                activity.actionDispatcher.execute(ActionCommand.NOTE_OBJECT_SETIMAGE, aobj2);
            } else
            if(s != null && !TextUtils.isEmpty(s))
            {
                ContentResolver contentresolver = activity.getContentResolver();
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // The first pass reads only the dimensions, so an undecodable stream is caught
                // before any pixels are allocated.
                options.inJustDecodeBounds = true;
                ParcelFileDescriptor descriptor = null;
                try
                {
                    descriptor = contentresolver.openFileDescriptor((Uri)source, "r");
                    android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                    // A width or height below 1 means the stream did not decode. Nothing is saved
                    // then, but the descriptor is still closed.
                    if(options.outWidth >= 1 && options.outHeight >= 1)
                    {
                        options.inJustDecodeBounds = false;
                        options.inPreferQualityOverSpeed = false;
                        options.inPurgeable = true;
                        Bitmap bitmap = android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                        String s1 = DimenUtils.getPathFromUri((Uri)source, activity);
                        noteObject.saveImage(bitmap, s1);
                    }
                    descriptor.close();
                }
                catch(OutOfMemoryError outofmemoryerror)
                {
                    // Logs free and total memory in KiB, so 2097152 bytes is logged as 2048.
                    ActivityManager activitymanager = (ActivityManager)activity.getSystemService("activity");
                    android.app.ActivityManager.MemoryInfo memoryinfo = new android.app.ActivityManager.MemoryInfo();
                    activitymanager.getMemoryInfo(memoryinfo);
                    long l = memoryinfo.availMem;
                    long l1 = 1024L;
                    long l2 = l / l1;
                    long l3 = memoryinfo.totalMem / 1024L;
                    Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("SaveInsertImageTask OutOfMemoryError::MEM_UNUSED")).append(l2).append(",MEN_TOTAL=").append(l3).toString());
                    // retry decoding with a doubled sample size
                    for(i = 0; i < 8; i++)
                    {
                        // At most 8 attempts. A sample size of n decodes about 1/n of the width
                        // and height, so each doubling cuts pixel memory to a quarter.
                        options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                        Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("getCroppedImage:try for sample size::")).append(options.inSampleSize).toString());
                        Bitmap bitmap1 = null;
                        try
                        {
                            bitmap1 = android.graphics.BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                        }
                        catch(OutOfMemoryError outofmemoryerror1)
                        {
                            Log.w(NoteViewEditorActivity.TAG, (new StringBuilder("saveBitmap: out of memory when decoding: ")).append(outofmemoryerror1).toString());
                        }
                        // Stops at the first bitmap that decodes. An OutOfMemoryError caught
                        // inside only logs and moves on to the next size.
                        if(bitmap1 != null)
                        {
                            String s2 = DimenUtils.getPathFromUri((Uri)source, activity);
                            noteObject.saveImage(bitmap1, s2);
                            break;
                        }
                    }

                }
                catch(FileNotFoundException filenotfoundexception)
                {
                    filenotfoundexception.printStackTrace();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                finally
                {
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
            // An Integer is treated as a resource id and is always set on the note object,
            // whatever setImageDirectly says.
            Integer integer = (Integer)source;
            int j = integer.intValue();
            Bitmap bitmap2 = DimenUtils.getResourceBitmap(activity, j);
            noteObject.setImage(bitmap2);
        } else
        if(source instanceof Bitmap)
        {
            // In direct mode a Bitmap goes through the dispatcher with the flag false and no uri
            // string.
            if(setImageDirectly)
            {
                Object aobj4[] = new Object[6];
                ImageBox imagebox1 = noteView;
                aobj4[0] = imagebox1.getNoteObject();
                aobj4[1] = source;
                aobj4[2] = null;
                aobj4[3] = Boolean.valueOf(false);
                aobj4[4] = Integer.valueOf(activity.currentPage);
                aobj4[5] = activity;
                activity.actionDispatcher.execute(ActionCommand.NOTE_OBJECT_SETIMAGE, aobj4);
            } else
            {
                Bitmap bitmap3 = (Bitmap)source;
                noteObject.setImage(bitmap3);
            }
        }
        android.util.Log.e(NoteViewEditorActivity.TAG, "SaveInsertImageTask::doInBackground - 1");
        Boolean boolean1 = Boolean.valueOf(true);
        return boolean1;
    }

    @Override
    protected void onCancelled(Object obj)
    {
        cancelSave((Boolean)obj);
    }

    /**
     * Undoes what onPreExecute started: hides progress and unlocks the orientation.
     */
    protected void cancelSave(Boolean boolean1)
    {
        activity.hideProgress();
        activity.orientationLocker.unlockOrientation();
        super.onCancelled(boolean1);
    }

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
        // Only in non-direct mode is the box added to the object layout and the edit layout set to
        // state 1. In direct mode neither layout is touched.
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
        // Started before progress shows. finishSave and both cancel callbacks stop it.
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
