/*
 * Lets the user choose a textbox background from a gallery, zoom the preview image with two
 * fingers and drag a framed text view across it, then snapshots the screen under that frame. The
 * frame's size comes from the starting intent's width and height extras, 320 by 320 pixels when
 * they are absent. Touches on the preview scale it, and touches on the frame move it within the
 * preview's bounds. Pressing set captures the frame's area from the window's drawing cache, stores
 * the bitmap with NotesApplication.setThumbnailBitmap and finishes with RESULT_OK; the home button
 * finishes with RESULT_CANCELED.
 */
package com.garraro.notes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import fih.android.widget.TextView;

public class TextboxSetBackgroundActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private DisplayMetrics displayMetrics;
    private Matrix matrix;
    /**
     * Accumulated zoom of the preview, which zoomPreview keeps between 0.5 and 3.0.
     */
    private float scale = 1.0f;
    /**
     * Finger distance at the previous zoom step; each two-finger move is compared against it.
     */
    private float lastSpan = 0.0f;

    private Intent intent;
    private NotesApplication app;
    /**
     * Both are filled by updateWindowOffsets just before a capture and added to the frame's y to
     * locate it in the window bitmap.
     */
    private int visibleTop = 0;
    private int contentOffsetY = 0;

    private TextboxBackgroundGalleryAdapter adapter;
    private Gallery selectorGallery;

    int selectedPosition = -1;
    boolean enabled = true;

    Handler handler = new TextboxBackgroundHandler(this);

    ImageView previewImage;
    private TextView effectPreview;
    static final Integer[] paperBackgrounds = new Integer[] {
        R.drawable.edit_select_paper_00, R.drawable.edit_select_paper_01,
        R.drawable.edit_select_paper_02, R.drawable.edit_select_paper_03,
        R.drawable.edit_select_paper_04, R.drawable.edit_select_paper_05,
        R.drawable.edit_select_paper_06, R.drawable.edit_select_paper_07,
        R.drawable.edit_select_paper_08,

        R.drawable.edit_select_paper_16,
        R.drawable.edit_select_paper_13, R.drawable.edit_select_paper_14,
        R.drawable.template_drawing_01, R.drawable.template_drawing_02,
        R.drawable.edit_select_paper_15
        };

    static final Integer[] notebookBackgrounds = new Integer[] {
            R.drawable.bg_notebook_00, R.drawable.bg_notebook_01,
            R.drawable.bg_notebook_02, R.drawable.bg_notebook_03,
            R.drawable.bg_notebook_04, R.drawable.bg_notebook_05,
            R.drawable.bg_notebook_06, R.drawable.bg_notebook_07,
            R.drawable.bg_notebook_08,

            R.drawable.bg_meeting_01,
            R.drawable.bg_meeting_02, R.drawable.bg_meeting_03,
            R.drawable.bg_drawing_01, R.drawable.bg_drawing_02,
            R.drawable.bg_diary_01, R.drawable.bg_diary_02
        };
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textboxbackground);
        
        app = (NotesApplication) getApplication();
        getActionBar().setDisplayHomeAsUpEnabled(true);
     
        // The preview gets an identity matrix; zooming changes the view's scaleX and scaleY, not
        // this matrix.
        matrix = new Matrix();

        int width = 0;
        int height = 0;
        intent = getIntent();
        if(intent != null) {
            width = intent.getIntExtra("width", 320);
            height = intent.getIntExtra("height", 320);
        }

        previewImage = (ImageView) findViewById(R.id.preview);
        previewImage.setOnTouchListener(this);
        previewImage.setImageMatrix(matrix);
        
        effectPreview = (TextView) findViewById(R.id.effect_preview);        
        // Sizes the frame from the extras and centres it in its FrameLayout parent until the first
        // drag.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        effectPreview.setLayoutParams(layoutParams);
        effectPreview.setOnTouchListener(this);

        displayMetrics = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        findViewById(R.id.set).setOnClickListener(this);

        selectorGallery = (Gallery) findViewById(R.id.selectors);
        adapter = new TextboxBackgroundGalleryAdapter(this, this);
        selectorGallery.setAdapter(adapter);
        selectorGallery.setOnItemSelectedListener(new TextboxBackgroundSelectedListener(this));
        // The gallery starts on its third item, index 2.
        selectorGallery.setSelection(2);
    }

    /**
     * Crops the frame's area out of the whole-window bitmap, leaving off a 1 pixel border on every
     * side. With the frame at x 40 and y 100, visibleTop 24, contentOffsetY 56 and size 320 by
     * 320, the crop starts at 41, 181 and is 318 by 318.
     */
    private Bitmap captureBitmap() {
        updateWindowOffsets();
        Bitmap decor = getDecorBitmap();

        int width = effectPreview.getWidth();
        int height = effectPreview.getHeight();
        return Bitmap.createBitmap(decor, (int) effectPreview.getX() + 1, (int) effectPreview.getY() + visibleTop + contentOffsetY + 1, width - 2, height - 2);
    }

    /**
     * visibleTop is the top of the window's visible frame, and contentOffsetY is the gap from
     * there to the content view's top: a visible top of 24 and a content top of 80 give an offset
     * of 56.
     */
    private void updateWindowOffsets() {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        visibleTop = rect.top;

        int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentTop - rect.top;
        contentOffsetY = titleBarHeight;
    }

    /**
     * Returns the decor view's own drawing cache; captureBitmap cuts a smaller region out of it
     * with Bitmap.createBitmap.
     */
    private Bitmap getDecorBitmap() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Home sets RESULT_CANCELED and finishes, then still falls through to the superclass call
        // for the return value.
        case android.R.id.home:
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.set:
                // The capture runs before finish, while the window still shows the frame over the
                // preview.
                Bitmap captureBitmap = captureBitmap();
                app.setThumbnailBitmap(captureBitmap);

                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        
        // A touch on any other view returns false and is left unconsumed.
        switch(v.getId()) {
        case R.id.preview:
            result = zoomPreview(v, event);
            break;
        case R.id.effect_preview:
            result = moveEffectView(v, event);
            break;
        }

        return result;
    }

    private float touchStartX;
    private float touchStartY;
    
    /**
     * Returning true for every action, including DOWN, keeps the later MOVE events coming to this
     * view.
     */
    private boolean moveEffectView(View v, MotionEvent event) {
        float touchX = event.getX(0);
        float touchY = event.getY(0);
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN :
            // The grab point is in the frame's own coordinates. It is not updated on MOVE because
            // event coordinates are relative to the frame, which has already moved by the previous
            // delta.
            touchStartX = touchX;
            touchStartY = touchY;
            break;
        case MotionEvent.ACTION_MOVE :
            float moveX = touchX - touchStartX;
            float moveY = touchY - touchStartY;
            
            int viewLeft = previewImage.getLeft();
            int viewRight = previewImage.getRight();
            int viewTop = previewImage.getTop();
            int viewBottom = previewImage.getBottom();
            
            int targetWidth = v.getWidth();
            int targetHeight = v.getHeight();
            
            float newX = v.getX() + moveX;
            float newY = v.getY() + moveY;
            
            // Clamps the frame inside the preview's layout box: with the preview's left at 0 and
            // right at 720 and a frame width of 320, a newX of 450 becomes 400 and -15 becomes 0.
            if(newX + 0 < viewLeft) {
                newX = viewLeft;
            }
            if(newX + targetWidth > viewRight) {
                newX = viewRight - targetWidth;
            }
            if(newY + 0 < viewTop) {
                newY = viewTop;
            }
            if(newY + targetHeight > viewBottom) {
                newY = viewBottom - targetHeight;
            }

            v.setX(newX);
            v.setY(newY);
            break;
        }
        
        return true;
    }

    private boolean zoomPreview(View v, MotionEvent event) {
        int fingerCount = event.getPointerCount();
        
        switch(event.getAction()) {
        // A second finger going down records the starting span for the next MOVE.
        case MotionEvent.ACTION_POINTER_2_DOWN :
            lastSpan = spanDistance(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if(fingerCount == 2) {
                float newSpan = spanDistance(event);
                // Each MOVE changes the zoom by at most 10 percent, and the total stays within 0.5
                // to 3.0. At scale 1.0, a span going from 200 to 240 gives a ratio of 1.2, capped
                // to 1.1; at scale 2.9 the same move gives 3.19, held at 3.0.
                float ratio = newSpan / lastSpan;
                ratio = Math.min(3.0f, Math.max(0.5f, scale * (Math.max(Math.min(ratio, 1.1f), 0.9f))));
                
                v.setScaleX(ratio);
                v.setScaleY(ratio);
                
                // Both are updated only after the scale is applied, so the next step measures from
                // this span and builds on this scale.
                this.lastSpan = newSpan;
                this.scale = ratio;
            }
            break;
        }
        
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1; both callers reach it only with two
     * pointers down.
     */
    private float spanDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
