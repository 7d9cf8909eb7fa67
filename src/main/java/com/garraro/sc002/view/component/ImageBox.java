/*
 * Shows one note image or clipart inside a resizable frame and moves bitmaps between it, the
 * system picker and the photo editor. The content view is inflated only on the first setBoxSize
 * call, which setImageResource and setImageBitmap make before touching imageView, so that first
 * call fixes the box size and the minimum size. A click on a template box marks it as selecting
 * and starts the content picker; loadImage decodes a chosen Uri down to the free parent area and
 * passes it to setImageBitmap. Entering edit on a plain image publishes the current bitmap and
 * starts the photo editor, and fitBitmap refits the frame around a new bitmap.
 */
package com.garraro.sc002.view.component;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.NotesApplication;
import com.garraro.notes.PhotoEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.shape.view.EditLayout;

import java.io.File;

/**
 * <p>View container that shows an image or a clipart.</p>
 */
public class ImageBox extends NoteObjectView implements View.OnClickListener {

    /**
     * Stays null until the first setBoxSize call inflates the layout, so it also marks whether
     * content is attached; showBitmap does nothing while it is null.
     */
    private ImageView imageView;
    LinearLayout boxView;
    /**
     * Last bitmap set through showBitmap, setImageBitmap or fitBitmap; onEnterEdit hands this one
     * to the photo editor.
     */
    private Bitmap bitmap;
    private float displayScale = 1f;
    private String tempPath;
    /**
     * Set when a template click launches the picker and cleared only by resetSelecting; while it
     * is set, clicks enter editing instead of launching the picker again.
     */
    private boolean selectingImage;

    public ImageBox(Context context, ObjectLayout container, NoteItem item, boolean scaled) {
        super(context, container, item);
        if (tempPath == null) {
            // The path sits in the app's external cache directory under the fixed name temp.jpg,
            // so every ImageBox built in the same context gets the same path.
            tempPath = mContext.getExternalCacheDir() + File.separator +"temp.jpg";
        }
        if(scaled) {
            // displayScale stays 1 unless the box is built scaled; it multiplies the box size and the
            // minimum size.
            displayScale = DimenUtils.getScale();
        }
    }

    /**
     * Inflates the image box once and sets its minimum size.
     * @param width
     * @param height
     */
    private void setBoxSize(int width, int height) {
        // only set box size and attach content when we are new.
        if (imageView == null) {
            // Inflated with no parent, so the size comes from lp below rather than from the
            // layout's root attributes.
            boxView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.image_box, null, false);
            imageView = (ImageView) boxView.findViewById(R.id.image);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

            int min = DimenUtils.getPixelSize(getContext(), R.dimen.image_min_size);

            // cliparts use their own minimum size.
            NoteObjectType noteObjectType = getNoteObjectType();
            // Clipart and NOTE_CONTINUS boxes take the clipart minimum; reminder boxes keep the
            // image minimum but become draggable.
            if(noteObjectType.equals(NoteObjectType.NOTE_IMAGE_CLIPARTS)||noteObjectType.equals(NoteObjectType.NOTE_CONTINUS)) {
                min = DimenUtils.getPixelSize(getContext(), R.dimen.cliparts_min_size);
            } else if (noteObjectType.equals(NoteObjectType.NOTE_REMINDER)) {
                setDragable(true);
            }
            // The minimum is square and scaled like the box, e.g. a 48 px minimum with
            // displayScale 1.5 becomes 72 x 72.
            min = (int) (min * displayScale);
            setMinSize(min, min);

            attachContent(boxView, lp, false);
        }
    }

    /**
     * Swaps only the background drawable and keeps the box size; before the first setBoxSize call
     * neither the drawable nor the bitmap field changes.
     */
    public void showBitmap(Bitmap bitmap) {
        if(imageView!=null) {
            this.bitmap = bitmap;
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap); // bitmap can be null
            imageView.setBackground(drawable);
        }
    }

    /**
     * Sizes the box to the scaled drawable and shows it as the image background.
     * @param resId
     */
    public void setImageResource(int resId) {
        Drawable d = getResources().getDrawable(resId);
        // Because setBoxSize ignores later calls, only the first image sets the box size, e.g. a
        // 200 x 100 drawable at scale 1.5 gives 300 x 150; later resources only replace the
        // background.
        int width = (int)(d.getIntrinsicWidth() * displayScale);
        int height = (int) (d.getIntrinsicHeight() * displayScale);
        setBoxSize(width, height);
        imageView.setBackground(d);
    }

    /**
     * 根据系统传回的图片Uri，读取图片（文件）下来，并预处理，然后交给{setImageBitmap}显示。
     *
     * @param uri
     * @return 0 on success, -1 on failure
     */
    public int loadImage(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        int rc=0;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFileDescriptor(uri, "r");

            // read the bounds first to pick a sample size.
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and returns no bitmap, so the
            // sample size is chosen before any pixels are allocated.
            ops.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, ops);
            // A size below 1 means the decoder could not read the image; the toast is shown and
            // the finally block still closes the descriptor.
            if (ops.outWidth < 1 || ops.outHeight < 1) {
                ToastHelper.showToastResId(getContext(), R.string.image_is_invalid);
                return -1;
            } else{
                int hw = DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);
                int rotateHeight = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height);
                // The vertical margin is the rotate button height plus the resize button width;
                // the horizontal one is just the resize button width.
                int hh = rotateHeight + hw;
                Log.i("ImageBox", "options.outWidth = " + ops.outWidth + " options.outHeight = " + ops.outHeight);
                // The target area is the parent size minus both margins on each side, e.g. parent
                // 1080 x 1920 with hw 40 and hh 100 gives 1000 x 1720 = 1,720,000 pixels; onClick
                // reads parentWidth and parentHeight from the EditLayout when they are zero.
                ops.inSampleSize = DimenUtils.calculateSampleSize(ops, -1, (parentWidth - (hw << 1)) * (parentHeight - (hh << 1)));
                ops.inJustDecodeBounds = false; // must set false to decode the pixels.
                ops.inPreferQualityOverSpeed = false;
                ops.inPurgeable = true;
                ops.inDensity = 1;
                // Integer division gives the expected size, e.g. 4000 x 3000 with sample size 4
                // gives 1000 x 750; the decoder may round differently, which the rescale below
                // corrects.
                int expectedWidth = ops.outWidth / ops.inSampleSize;
                int expectedHeight = ops.outHeight / ops.inSampleSize;
                bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, ops);
                pfd.close();
                if (bitmap != null) {
                    Log.i("ImageBox", "bitmap.getWidth() = " + bitmap.getWidth() + " bitmap.getHeight() = " + bitmap.getHeight());
                }
                // scale to the expected size if the decoder did not.
                if (bitmap == null || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
                    ToastHelper.showToastResId(getContext(), R.string.image_is_invalid);
                    rc = -1;
                } else {
                    if (bitmap.getWidth() != expectedWidth || bitmap.getHeight() != expectedHeight) {
                        Bitmap temp = Bitmap.createScaledBitmap(bitmap, expectedWidth, expectedHeight, true);
                        // createScaledBitmap returns a new bitmap here because the size differs,
                        // so the original can be recycled once the copy exists.
                        bitmap.recycle();
                        bitmap = temp;
                    }

                    Log.i("ImageBox", "actual bitmap.getWidth() = " + bitmap.getWidth() + " bitmap.getHeight() = " + bitmap.getHeight());
                    setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a Uri that cannot be opened, returns -1 without a toast.
            rc = -1;
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        }
        return rc;
    }

    @Override
    protected void onExitEdit() {
    }

    @Override
    protected void onEnterEdit() {
        // Only NOTE_IMAGE goes to the photo editor; every other type, cliparts included, gets a
        // toast.
        if(getNoteObjectType().equals(NoteObjectType.NOTE_IMAGE)) {
            objectLayout.setCurrentImageBox(this);
            // The preview and the database entry under tempPath are both filled before the editor
            // starts, so they hold the current bitmap when it opens; the result returns to the
            // activity with request code 1237.
            NotesApplication.getInstance().setPreviewBitmap(bitmap);
            Intent intent = new Intent(getContext(), PhotoEditorActivity.class);
            NotesApplication.getInstance().getDatabaseHelper().putBitmap(tempPath, bitmap);
            ((Activity)getContext()).startActivityForResult(intent, 1237);
        } else {
            ToastHelper.showToastResId(getContext(), R.string.cannot_edit_cliparts);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap still inflates the content with a 0 x 0 box but leaves the bitmap field
        // and background as they were.
        if (bitmap == null) {
            setBoxSize(0,0);
        } else {
            this.bitmap = bitmap;

            //when image size @ different resolution, image box size should change(scale accordingly)
            int height = (int) (bitmap.getHeight() * displayScale);
            int width = (int) (bitmap.getWidth() * displayScale);

            setBoxSize(width, height);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            imageView.setBackground(drawable);
        }
    }

    /**
     * Resizes the box to hold the bitmap and its buttons, keeping at least the minimum size,
     * and centers the new box on the old one.
     *
     * @param bitmap the image to fit in.
     */
    public void fitBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;

        // The holder's layout params are changed in place and set back below, so the old size is
        // read here before it is overwritten.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getLayoutParams();

        // get box size and expand to fit the image size.
        // the rotation is not taken into account.

        int rotateHeight = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height);
        int resizeButtonWidth = DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);

        // The box adds the resize button width across, and the rotate height plus the resize width
        // down, to the bitmap size.
        int boxWidth = resizeButtonWidth + bitmap.getWidth();
        int boxHeight = rotateHeight + bitmap.getHeight() + resizeButtonWidth;
        // Size adjusting from incoming image - adjust the box and find the new position.
        if (boxWidth < minWidth) {
            // Growing keeps the box proportions, e.g. bitmap 100 x 50, resize 40 and rotate 60
            // give 140 x 150; with minWidth 200 the scale is 1.43, so the box becomes 200 x 214
            // and then passes the height check.
            float scale = (float) minWidth / boxWidth;
            boxWidth = minWidth;
            boxHeight *= scale;
        }
        if (boxHeight < minHeight) {
            float scale = (float) minHeight / boxHeight;
            boxHeight = minHeight;
            boxWidth *= scale;
        }
        // Put the picture around the center.
        float hscost = (lp.width - boxWidth) / 2.0f; // 除以2是为了把边界多出来的那部分摆在两边。
        float vscost = (lp.height - boxHeight) /2.0f;

        lp.width = boxWidth;
        lp.height = boxHeight;

        holder.setLayoutParams(lp);

        // The note object stores the bitmap size without the button margins, while the holder gets
        // the full box size.
        noteObject.setSize(bitmap.getWidth(), bitmap.getHeight());
        noteObject.setPosition(hscost, vscost);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        imageView.setBackground(drawable);
    }

    @Override
    public SpannableStringBuilder getContent() {
        // Image boxes carry no text content, so callers get null here.
        return null;
    }

    @Override
    protected void setTextSize(int sizeLevel) {

    }

    @Override
    public void onClick(View v) {
        // The parent size is read from the EditLayout two levels above the object layout's parent,
        // and loadImage needs it; the casts throw if that hierarchy differs.
        if((parentWidth==0||parentHeight==0) && objectLayout != null) { // parent size not known yet
            ViewParent preLayout = objectLayout.getParent();
            parentHeight = ((EditLayout)preLayout.getParent()).getHeight();
            parentWidth = ((EditLayout)preLayout.getParent()).getWidth();
        }

        // The first click after clickEnabled is cleared only re-arms clicking.
        if (!clickEnabled) { // just consume
            clickEnabled = true;
        } else {
            // A template box launches the picker once, and after that clicks enter editing until
            // resetSelecting is called; a non-template box that is not selecting ignores the
            // click.
            if (this.template && !selectingImage) {
                selectingImage = true;
                launchImagePicker();
            } else if (selectingImage) {
                enterEditing();
            }
        }
    }

    public void launchImagePicker() {
        objectLayout.setCurrentImageBox(this);
        Intent addImageIntent = getAddImageIntent();
        ((Activity)getContext()).startActivityForResult(addImageIntent, 1242);
    }

    public void resetSelecting() {
        selectingImage = false;
    }

    public String getImagePath() {
        return tempPath;
    }

    private Intent getAddImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        return intent;
    }
}
