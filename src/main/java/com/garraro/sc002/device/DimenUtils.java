package com.garraro.sc002.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Static helpers for sizes, the soft keyboard, dialogs, files and bitmaps.
 */
public class DimenUtils {

    private static final String TAG = "DimenUtils";

    /** Zoom of the page set by the editor for its orientation; scaled objects multiply by it. */
    private static float scale = 1.0F;

    public static void setRatio(float ratio) {
        scale = ratio;
    }

    public static float getScale() {
        return scale;
    }

    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
    }

    /**
     * Lets the dialog close when the button handler that called this returns.
     */
    public static void allowDialogDismiss(DialogInterface dialog) {
        setShowing(dialog, true);
    }

    /**
     * Keeps an AlertDialog open after its button handler returns (a failed check); the next
     * allowDialogDismiss lets it close again.
     */
    public static void keepDialogOpen(DialogInterface dialog) {
        setShowing(dialog, false);
    }

    // Dialog.dismiss() does nothing while the dialog believes it is not showing.
    private static void setShowing(DialogInterface dialog, boolean showing) {
        try {
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.setBoolean(dialog, showing);
        } catch (Exception e) {
            Log.w(TAG, "setShowing: " + e);
        }
    }

    /**
     * Nine tenths of the screen's shorter side, so the dialog fits both orientations.
     */
    public static void adjustDialogWidth(Dialog dialog) {
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        dialog.getWindow().setLayout(Math.min(dm.widthPixels, dm.heightPixels) * 9 / 10,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static boolean copyFile(File src, File dst) {
        try {
            FileUtils.copyFile(src, dst);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile: " + e);
            return false;
        }
    }

    /**
     * Deletes the file or folder with all it holds; with deleteSelf false a folder is only
     * emptied.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (deleteSelf) {
            FileUtils.deleteQuietly(file);
            return;
        }
        try {
            FileUtils.cleanDirectory(file);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "deleteFile: " + e);
        }
    }

    public static boolean isSamePath(String path1, String path2) {
        return path1 != null && path2 != null
                && new File(path1).getAbsoluteFile().equals(new File(path2).getAbsoluteFile());
    }

    /**
     * The file path behind a file: uri or a media content: uri; null when there is none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getPathFromUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The smallest power of two that brings the decoded image to maxPixels pixels or fewer, but
     * never halves its shorter side below a positive minSide. -1 leaves a limit out.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        while (maxPixels > 0 && (long) (width / sampleSize) * (height / sampleSize) > maxPixels
                && (minSide <= 0 || Math.min(width, height) / (sampleSize * 2) >= minSide)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Draws the overlay over the background, stretched to the overlay's size, and writes the
     * result as a PNG.
     */
    public static boolean writeBitmap(Bitmap background, Bitmap overlay, String pngPath) {
        Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        canvas.drawBitmap(overlay, 0, 0, null);
        OutputStream out = null;
        try {
            out = FileUtils.openOutputStream(new File(pngPath));
            return result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "writeBitmap: " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            result.recycle();
        }
    }

    public static Bitmap getResourceBitmap(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isCallActive(Context context) {
        int mode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * A range spans can be set on: 0 <= start <= end <= length.
     */
    public static boolean isValidRange(int start, int end, SpannableStringBuilder text) {
        return start >= 0 && start <= end && end <= text.length();
    }

    public static String getCurrentDate(Context context) {
        return DateFormat.getDateFormat(context).format(new Date());
    }

    public static String getCurrentTime(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date());
    }
}
