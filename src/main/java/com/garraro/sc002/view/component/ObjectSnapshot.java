/*
 * Captures a NoteItem's bounds, rotation, text, style values and thumbnail at construction, and
 * copies its source file, when one exists, into a temp folder under the app storage path. The
 * copy's name joins the file's modification time, size and name, so an unchanged file maps to one
 * existing copy that several snapshots share. loadBitmap decodes that copy reduced to the
 * snapshot's area and scales it to the exact size, sharesFile tells whether two snapshots use the
 * same copy, and deleteFile removes it.
 */
package com.garraro.sc002.view.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;

import java.io.File;

public class ObjectSnapshot {

    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    private NoteObjectType type;

    private SpannableStringBuilder content;
    private String label;
    private String hint;
    private int textColor;
    private String description;
    private int textSize;
    private float textScale;
    private boolean locked;
    private String filePath;
    private int quality;

    private Bitmap bitmap = null;

    /**
     * Copies the state of the note object; a source file, if there is one, is copied into the temp folder.
     */
    public ObjectSnapshot(NoteItem noteObject) {
        this.x = x = -1;
        this.y = -1;
        this.width = -1;
        this.height = -1;
        rotation = 0;
        quality = 0;
        bitmap = null;
        type = noteObject.getObjectType();
        // The array is read as x, y, width and height, in that order.
        float[] bounds = noteObject.getBoundsArray();
        x = bounds[0];
        y = bounds[1];
        width = bounds[2];
        height = bounds[3];
        rotation = noteObject.getRotationValue();
        content = noteObject.getItemText();
        // Values come from differently named getters: label takes the file path, hint the name,
        // textSize the type, textScale the alpha, locked the visibility flag and quality the
        // order.
        label = noteObject.getFilePath();
        hint = noteObject.getName();
        textColor = noteObject.getColor();
        description = noteObject.getIdentifier();
        textSize = noteObject.getType();
        textScale =noteObject.getAlpha();
        locked = noteObject.isItemVisible();
        quality = noteObject.getOrder();
        bitmap = noteObject.getThumbnail();

        String noteObjectFilePath = noteObject.getSourcePath();
        // Without a source path or an existing file, filePath stays null, so sharesFile returns
        // false and deleteFile does nothing.
        if(null==noteObjectFilePath) {
            return;
        }
        File noteObjectFile = new File(noteObjectFilePath);
        if (!noteObjectFile.exists()) {
            return;
        }
        long time = noteObjectFile.lastModified();
        long size = noteObjectFile.length();
        // construct temp file
        StringBuilder tpBuilder = new StringBuilder(String.valueOf(NotesApplication.getInstance().getStoragePath()));
        tpBuilder.append(File.separator);
        tpBuilder.append(".notes");
        tpBuilder.append(File.separator);
        tpBuilder.append("temp");
        tpBuilder.append(File.separator);
        String tempFolder = tpBuilder.toString();
        File tempFolderFile = new File(tempFolder);
        if (!tempFolderFile.exists()) {
            tempFolderFile.mkdirs();
        }
        StringBuilder builder = new StringBuilder(tempFolder);
        builder.append(time);
        builder.append(size);
        builder.append(noteObjectFile.getName());
        // E.g. modification time 5000, size 2048 and name a.jpg give temp/50002048a.jpg.
        String dstPath = builder.toString();

        File dstFile = new File(dstPath);

        // copy the source file unless the temp copy already exists.
        if (!dstFile.exists()) {
            DimenUtils.copyFile(noteObjectFile, dstFile);
        }
        filePath = dstPath;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getDescription() {
        return description;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTextScale() {
        return textScale;
    }

    public SpannableStringBuilder getContent() {
        return content;
    }

    public NoteObjectType getType() {
        return type;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Decodes the temp copy sampled down to the snapshot size, caches it and scales it to width x height.
     */
    public Bitmap loadBitmap() {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The target area is the snapshot size, e.g. 300 x 200 gives 60000 pixels.
        int sampleSize = DimenUtils.calculateSampleSize(options, -1, (int)(width * height));
        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;
        Bitmap sample = null;
        try {
            sample = BitmapFactory.decodeFile(filePath, options);
            if (sample != null) {
                // The sampled bitmap is cached under the copy's path before scaling.
                NotesApplication.getInstance().getDatabaseHelper().putBitmap(filePath, sample);
            }
            if (sample == null) {
                return null;
            }
        } catch (OutOfMemoryError oom) {
            return null;
        }
        // Scaled to exactly width x height without filtering, so the file's aspect ratio is not
        // kept.
        bmp = Bitmap.createScaledBitmap(sample, (int) width, (int) height, false);
        return bmp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** True when both snapshots use the same temp copy. */
    boolean sharesFile(ObjectSnapshot other) {
        // Two snapshots without a copy never share one.
        return filePath != null && filePath.equals(other.filePath);
    }

    /**
     * Deletes the temp copy of the source file.
     */
    public void deleteFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // Any other snapshot with the same copy loses its file too; sharesFile lets
                // callers check for that first.
                file.delete();
            }
        }
    }

}
