/*
 * Shows an image from the URI extra and lets the user pinch to scale the image view and drag a
 * fixed-size preview box across it. On OK, it captures the window's pixels under the box and hands
 * them to the application object as a thumbnail. One onTouch listener serves both views and routes
 * by view id. onCreate loads the bitmap and centers it through imageMatrix, while pinch zoom
 * changes only the view's scale, not that matrix. Status and action bar heights are measured at
 * crop time to map the box into window coordinates.
 */
package com.garraro.notes;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garraro.sc002.device.ToastHelper;

import fih.android.widget.TextView;

public class TextBoxBgGalleryActivity extends BaseNoteActivity implements View.OnTouchListener{

    private ImageView imageView;
    private TextView previewView;
    /**
     * Transform applied to the image view; fitImageToScreen appends a translation and an optional
     * rotation to it.
     */
    private Matrix imageMatrix;
    /**
     * Last successfully decoded image; it stays null if nothing valid was loaded, and then
     * fitImageToScreen leaves the matrix unchanged.
     */
    private Bitmap bitmap;
    private NotesApplication app;
    /**
     * Finger position inside the preview box at ACTION_DOWN, used as the drag anchor.
     */
    private float touchStartX;
    private float touchStartY;
    private ActionBar actionBar;
    DisplayMetrics displayMetrics ;
    /**
     * Accumulated pinch scale, kept between 0.5 and 3.
     */
    private float currentScale = 1.0f;
    /**
     * Finger spacing from the previous pinch event; each move compares against it.
     */
    private float lastDistance =0f;
    
    /**
     * Both offsets stay 0 until updateWindowOffsets runs at crop time, so fitImageToScreen sees a
     * statusBarHeight of 0 during onCreate.
     */
    private int statusBarHeight =0;
    private int actionBarOffset =0;
    /**
     * Each step is a -90 degree turn in fitImageToScreen; only the count modulo 4 matters.
     */
    private int rotationSteps =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_textbox_gallery_bg);
        app = (NotesApplication)getApplication();
        imageView = (ImageView)findViewById(R.id.base_image);
        imageView.setOnTouchListener(this);
        imageMatrix = new Matrix();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Intent intent = getIntent();
        // Requires a "URI" extra holding a String; the parsed Uri feeds loadImage.
        String uriString = (String) intent.getExtras().get("URI");
        Uri uri = Uri.parse(uriString);
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        loadImage(uri);
        // Runs in onCreate, before the image view is laid out, so the branches that use
        // imageView's size see 0 there.
        fitImageToScreen(true, true);
        imageView.setImageMatrix(imageMatrix);
        
        previewView = (TextView)findViewById(R.id.textbox_preview);
        int width=0;
        int height=0;
        if(intent != null) {
            // Box size in pixels, 320 by 320 when the extras are absent.
            width = intent.getIntExtra("width",320); 
            height = intent.getIntExtra("height",320); 
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Centers the preview box in its FrameLayout; dragging later moves it with setX and setY.
        layoutParams.gravity = Gravity.CENTER;
        previewView.setLayoutParams(layoutParams);
        previewView.setOnTouchListener(this);

    }

    /**
     * Maps the bitmap's bounds through a copy of imageMatrix, then adds a translation. A dimension
     * smaller than the screen is centered, and a larger one is pulled back against an edge.
     * Example: an 800 by 600 bitmap with an identity matrix on a 1080 by 1920 screen gets dx =
     * (1080 - 800) / 2 = 140 and dy = (1920 - 600 - 0) / 2 = 660.
     */
    protected void fitImageToScreen(boolean fitHorizontal, boolean fitVertical) {
        float dx = 0;
        float dy = 0;
        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);
        if (bitmap != null) {
            RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);

            float height = rect.height();
            float width = rect.width();

            if (fitVertical) {
                int screenHeight = displayMetrics.heightPixels;      
                if (height < screenHeight) {
                    // Only the vertical centering subtracts statusBarHeight.
                    dy = (screenHeight-height-statusBarHeight)/2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < screenHeight) {                       
                    dy = imageView.getHeight() - rect.bottom;
                }
            }
            if (fitHorizontal) {
                int screenWidth = displayMetrics.widthPixels;
                if (width < screenWidth) {
                    dx = (screenWidth-width)/2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right > screenWidth) {
                    dx = (screenWidth-width)/2 - rect.left;
                }
            }
            imageMatrix.postTranslate(dx, dy);
            if (rotationSteps%4 !=0) {
                // The rotation pivots on the view's center and is applied after the translation.
                imageMatrix.postRotate(-90*(rotationSteps%4), imageView.getWidth()/2, imageView.getHeight()/2);
            }
        }             
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * Opens the content read-only and decodes it. A null or zero-sized result shows a toast and
     * keeps any earlier bitmap, while an exception such as a missing file is only printed. The
     * descriptor is closed on every path by the finally block.
     */
    private void loadImage(Uri uri) {
        if (uri == null) {
            setImageBitmap(null);
        } else {
            ContentResolver cr = getContentResolver();
            ParcelFileDescriptor inputPFD = null;

            try {
                inputPFD = cr.openFileDescriptor(uri, "r");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferQualityOverSpeed = false;
                opts.inPurgeable = true;
                Bitmap newbitmap = BitmapFactory.decodeFileDescriptor(inputPFD.getFileDescriptor(),null, opts);
                if(newbitmap == null
                        || newbitmap.getWidth() < 1
                        || newbitmap.getHeight() < 1) {
                    ToastHelper.showToastResId(this, R.string.image_is_invalid);
                } else {
                    setImageBitmap(newbitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputPFD != null) {
                    try {
                        inputPFD.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Null is ignored, so the field and the view keep their previous image.
        if(bitmap != null){
            this.bitmap = bitmap;
            BitmapDrawable d = new BitmapDrawable(getResources(), this.bitmap);
            imageView.setImageDrawable(d);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Bitmap bitmap = null;
        switch(item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.map_cancel:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.map_ok:
            // The crop is stored on the application object, and RESULT_OK reports success.
            bitmap = cropPreviewFromScreen();
            app.setThumbnailBitmap(bitmap);
            setResult(RESULT_OK);
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures the whole window and cuts out the area under the preview box. getX and getY are
     * relative to the box's parent, so the status and action bar heights are added to reach window
     * coordinates. The +2 and -2 drop a two-pixel strip on the left and top. Example: a box at
     * (100, 200), 320 by 320, with bars of 48 and 96 gives a 318 by 318 crop starting at (102,
     * 346).
     */
    private Bitmap cropPreviewFromScreen() {
        updateWindowOffsets();

        Bitmap bitmap = captureWindowBitmap();
        int width = previewView.getWidth();
        int height = previewView.getHeight();

        Bitmap correctBitmap = Bitmap.createBitmap(bitmap,
                (int)(previewView.getX() + 2),
                (int)(previewView.getY() + statusBarHeight + actionBarOffset + 2),
                width - 2, height - 2);
        return correctBitmap;
    }

    /**
     * The visible frame's top is the status bar height; the content view's top minus that is the
     * action bar height.
     */
    private void updateWindowOffsets() {
        Rect rectgle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
        statusBarHeight = rectgle.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        actionBarOffset= contentViewTop -statusBarHeight;
    }

    private Bitmap captureWindowBitmap() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The drawing cache holds what the decor view last drew, so the crop includes the scaled
        // image and the preview box as shown.
        Bitmap correctBitmap = view.getDrawingCache();
        return correctBitmap;
    }

    /**
     * Views other than the two listed are not consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
        case R.id.base_image:
            result = handlePinchZoom(v, event);
            break;
        case R.id.textbox_preview:
            result = handleDrag(v, event);
            break;
        }
        return result;
    }

    /**
     * Event coordinates are local to the box being moved, so subtracting the down point gives how
     * far the finger has shifted within it. Example: a down at (50, 50) and a move to (60, 55)
     * shift the box 10 right and 5 down. The box is then clamped inside the image view's layout
     * bounds; the right and bottom checks run last, so they win if the box is larger than the
     * image view.
     */
    private boolean handleDrag(View v, MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        float offsetX=0;
        float offsetY=0;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStartX = x;
            touchStartY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            offsetX = x - touchStartX;
            offsetY = y - touchStartY;

            int imageViewLeft = imageView.getLeft();
            int imageViewRight = imageView.getRight();
            int imageViewTop = imageView.getTop();
            int imageViewBottom = imageView.getBottom();

            int previewViewWidth = v.getWidth();
            int previewViewHeight = v.getHeight();

            float previewViewLeft = v.getX() + offsetX;
            float previewViewTop = v.getY() + offsetY;

            if (previewViewLeft < imageViewLeft) {
                previewViewLeft = imageViewLeft;
            }
            if ((previewViewWidth + previewViewLeft) > imageViewRight) {
                previewViewLeft = imageViewRight -previewViewWidth;
            }
            if (previewViewTop<imageViewTop) {
                previewViewTop = imageViewTop;
            }
            if ((previewViewHeight + previewViewTop) > imageViewBottom) {
                previewViewTop = imageViewBottom -previewViewHeight;
            }
            v.setX(previewViewLeft);
            v.setY(previewViewTop);
            break;
        }   

        // Returning true consumes ACTION_DOWN, which is required to receive the later move events.
        return true;
    }

    /**
     * When the second finger goes down, the starting spacing is recorded. Each two-finger move
     * then scales by the spacing ratio, capped to 0.9 to 1.1 per event, and keeps the total within
     * 0.5 to 3. Example: spacing going from 200 to 250 gives a ratio of 1.25, capped to 1.1, so a
     * scale of 1.0 becomes 1.1.
     */
    private boolean handlePinchZoom(View v, MotionEvent event) {      
        int pointerNumber = event.getPointerCount();
        float currentDistance = 0;
        float deltaScale =1;

        switch (event.getAction()) {
        case MotionEvent.ACTION_POINTER_2_DOWN:
            lastDistance = spacing(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (pointerNumber == 2) {
                currentDistance = spacing(event);
                deltaScale = currentDistance/lastDistance;
                deltaScale = (float) Math.min(1.1, deltaScale);
                deltaScale = (float) Math.max(0.9, deltaScale);
                currentScale = currentScale * deltaScale;
                currentScale = (float) Math.max(0.5, currentScale);
                currentScale = (float) Math.min(3, currentScale);
                // Scales the view itself about its pivot, leaving imageMatrix unchanged.
                v.setScaleX(currentScale);
                v.setScaleY(currentScale);
                lastDistance = currentDistance;
            }
            break;
        }
        return true;
    }

    /**
     * Straight-line distance between the first two pointers; callers reach it only when a second
     * pointer exists, which getX(1) requires.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
}
