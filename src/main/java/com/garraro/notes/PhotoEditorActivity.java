/*
 * Edits the bitmap another screen left in NotesApplication's preview slot. It keeps the source
 * untouched and works on a mutable copy, which is shown in an ImageView for effects, while the
 * source goes into a ShapeEditorView for shape crops; OK writes the result back to the same slot.
 * The effect and crop buttons hide the main mode bar and have showMode fill the scroll view with
 * that tool's bar, and Cancel or the left arrow bring the main bar back. A RenderScript context
 * with an input allocation over the working copy and an output allocation of the same type lives
 * until onDestroy. The package-visible fields are left open for the click listener classes that
 * receive this activity.
 */
package com.garraro.notes;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.photoeditor.effects.EffectView;
import com.garraro.sc002.photoeditor.effects.GaussianBlurEffect;
import com.garraro.shape.view.ShapeEditorView;
import com.garraro.shape.view.ShapeType;

public class PhotoEditorActivity extends BaseNoteActivity implements View.OnClickListener {
    private NotesApplication app;

    private LinearLayout modeBar;
    private RelativeLayout subModeBar;
    private ImageView modeIcon;
    private ImageView effectButton;
    private ImageView cropButton;
    private ImageView frameButton;
    private HorizontalScrollView scrollView;
    ShapeEditorView shapePreview;
    ImageView effectPreview;

    private Bitmap sourceBitmap;
    Bitmap workingBitmap;
    RenderScript renderScript;
    Allocation inAllocation;
    Allocation outAllocation;
    private PhotoEditTool mode;

    /**
     * onPrepareOptionsMenu shows Cancel and OK only while this is true; each change to it is
     * followed by invalidateOptionsMenu.
     */
    boolean editing = false;

    final ShapeType[] shapes = new ShapeType[] {
            ShapeType.RANDOM,
            ShapeType.RECTANGLE,
            ShapeType.ROUNDRECT,
            ShapeType.CIRCLE,
            ShapeType.HEART,
            ShapeType.DIAMOND,
            ShapeType.STAR,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (NotesApplication) getApplication();
        setContentView(R.layout.photoeditor);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent data = getIntent();
        // The preview slot is read only when an intent exists; with no bitmap the activity shows a
        // toast and finishes without building any view or RenderScript state.
        if (data != null) {
            sourceBitmap = app.getPreviewBitmap();
        }
        if (sourceBitmap == null) {
            ToastHelper.showToastResId(this, R.string.fih_notepad_file_destoryed);
            finish();
        } else {
            Bitmap.Config config = sourceBitmap.getConfig();
            // getConfig returns null for bitmaps whose format has no public config; ARGB_8888 is
            // used then, so copy gets a valid config.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // A mutable copy, so effects can change pixels while sourceBitmap stays the original
            // that Cancel and the left arrow go back to.
            workingBitmap = sourceBitmap.copy(config, true);
            renderScript = RenderScript.create(this);
            // From API 19 on, the allocation also gets USAGE_SHARED, letting it share the bitmap's
            // memory, plus USAGE_GRAPHICS_TEXTURE; earlier levels request script use only.
            if (Build.VERSION.SDK_INT >= 19) {
                inAllocation = Allocation.createFromBitmap(renderScript, workingBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SHARED | Allocation.USAGE_GRAPHICS_TEXTURE | Allocation.USAGE_SCRIPT);
            } else {
                inAllocation = Allocation.createFromBitmap(renderScript, workingBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT);
            }
            // Built from the input's Type, so width, height and element match for a script that
            // reads one allocation and writes the other.
            outAllocation = Allocation.createTyped(renderScript, inAllocation.getType());

            modeBar = (LinearLayout) findViewById(R.id.modeBar);
            subModeBar = (RelativeLayout) findViewById(R.id.sub_modebar);
            scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
            modeIcon = (ImageView) findViewById(R.id.modeicon);
            modeIcon.setSelected(true);
            findViewById(R.id.leftarrow).setOnClickListener(this);
            effectButton = (ImageView) findViewById(R.id.effect_btn);
            effectButton.setOnClickListener(this);
            cropButton = (ImageView) findViewById(R.id.crop_btn);
            cropButton.setOnClickListener(this);
            frameButton = (ImageView) findViewById(R.id.frame_btn);
            frameButton.setOnClickListener(this);

            shapePreview = (ShapeEditorView) findViewById(R.id.source_preview);
            effectPreview = (ImageView) findViewById(R.id.effect_preview);
            // The effect preview starts on the untouched source, not on the working copy.
            effectPreview.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // Each field is checked for null because the early-finish path in onCreate never creates
        // them; the allocations go before the RenderScript context they were made with.
        if (inAllocation != null) {
            inAllocation.destroy();
            inAllocation = null;
        }
        if (outAllocation != null) {
            outAllocation.destroy();
            outAllocation = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photoeditor, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item1 = menu.findItem(R.id.edit_cancel);
        MenuItem item2 = menu.findItem(R.id.edit_ok);
        if (editing) {
            item1.setVisible(true);
            item2.setVisible(true);
        } else {
            item1.setVisible(false);
            item2.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.edit_cancel:
                // In crop mode Cancel only resets the shape view; in any other mode it shows the
                // source again and rebuilds workingBitmap, copying it into inAllocation so the
                // next effect starts from the original pixels.
                if (mode == PhotoEditTool.CROP) {
                    shapePreview.reset();
                } else {
                    effectPreview.setImageBitmap(sourceBitmap);
                    Bitmap.Config config = sourceBitmap.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    workingBitmap = sourceBitmap.copy(config, true);
                    inAllocation.copyFrom(workingBitmap);
                }
                subModeBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                subModeBar.setVisibility(View.GONE);
                effectButton.setSelected(false);
                cropButton.setSelected(false);
                modeBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                modeBar.setVisibility(View.VISIBLE);
                editing = false;
                invalidateOptionsMenu();
                break;
            case R.id.edit_ok:
                Intent data = new Intent();
                // The result goes into the application's preview slot, not the intent, which
                // returns empty: the cropped shape bitmap in crop mode, otherwise the working
                // copy.
                if (mode == PhotoEditTool.CROP) {
                    Bitmap shapeBmp = shapePreview.getShapeBitmap();
                    app.setPreviewBitmap(shapeBmp);
                } else {
                    app.setPreviewBitmap(workingBitmap);
                }
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Effect and crop both hide the main bar, have showMode build the sub bar and scroll
            // it to its start; only the effect branch turns editing on.
            case R.id.effect_btn:
                shapePreview.setVisibility(View.GONE);
                effectPreview.setVisibility(View.VISIBLE);
                effectButton.setSelected(true);
                modeBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                modeBar.setVisibility(View.GONE);
                showMode(PhotoEditTool.EFFECT);
                subModeBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                subModeBar.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, 0);
                editing = true;
                invalidateOptionsMenu();
                break;
            case R.id.crop_btn:
                // The crop editor always starts from sourceBitmap, so effects applied earlier are
                // not carried into it.
                shapePreview.setImageResource(sourceBitmap);
                shapePreview.setVisibility(View.VISIBLE);
                effectPreview.setVisibility(View.GONE);
                cropButton.setSelected(true);
                modeBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                modeBar.setVisibility(View.GONE);
                showMode(PhotoEditTool.CROP);
                subModeBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                subModeBar.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, 0);
                break;
            case R.id.frame_btn:
                // Frame only records the mode and marks its button; showMode is not called, so the
                // bars and previews stay as they are.
                mode = PhotoEditTool.FRAME;
                frameButton.setSelected(true);
                break;
            case R.id.leftarrow:
                // Returns to the main bar: the shape view is reset and the preview shows the
                // source, while workingBitmap and inAllocation keep any applied effect, unlike
                // Cancel.
                shapePreview.reset();
                subModeBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                subModeBar.setVisibility(View.GONE);
                effectButton.setSelected(false);
                cropButton.setSelected(false);
                modeBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                modeBar.setVisibility(View.VISIBLE);
                effectPreview.setImageBitmap(sourceBitmap);
                editing = false;
                invalidateOptionsMenu();
                break;
        }
    }

    private void showMode(PhotoEditTool mode) {
        // The old tool bar goes first, since a HorizontalScrollView holds only one direct child.
        scrollView.removeAllViews();
        switch (mode) {
            case EFFECT:
                // With attachToRoot true, inflate returns scrollView itself; its child 0 is the
                // inflated bar, whose children are the tool views.
                ViewGroup group = (ViewGroup) ((ViewGroup) LayoutInflater.from(this).inflate(R.layout.photoeditor_effectbar, scrollView, true)) // root
                        .getChildAt(0);
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    EffectView v = (EffectView) group.getChildAt(i);
                    // Below SDK 17 the Gaussian blur view is taken out of the bar; each child is
                    // cast to EffectView before the check, so the layout must hold only
                    // EffectViews.
                    if (v instanceof GaussianBlurEffect && Integer.parseInt(Build.VERSION.SDK) < 17) {
                        group.removeViewAt(i);
                    } else {
                        v.setOnClickListener(new PhotoEffectClickListener(this));
                    }
                }
                modeIcon.setImageResource(R.drawable.note_photoedit_effect);
                break;
            case CROP:
                group = (ViewGroup) ((ViewGroup) LayoutInflater.from(this).inflate(R.layout.photoeditor_cutbar, scrollView, true)) // root
                        .getChildAt(0);
                count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = group.getChildAt(i);
                    // Each crop tool's tag is its child index; the third child, for example, is
                    // tagged 2.
                    v.setTag(i);
                    v.setOnClickListener(new PhotoToolClickListener(this));
                }
                modeIcon.setImageResource(R.drawable.note_photoedit_crop);
                break;
            case FRAME:
                modeIcon.setImageResource(R.drawable.note_photoedit_frame);
                break;
        }
        // The mode is stored only after its bar is built; for FRAME just the icon changes.
        this.mode = mode;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the editor and drops edits that were
        // not confirmed with OK.
        finish();
    }
}
