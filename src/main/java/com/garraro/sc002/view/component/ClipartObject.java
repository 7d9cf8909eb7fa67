/*
 * A note-page object that draws one of 25 built-in cliparts, chosen by an integer type, and tracks
 * its stroke width, stroke color and fill color. The constructor stores the type in the note item,
 * builds the clipart view, then either seeds the item from the view's default style or applies the
 * item's saved style to the view. The style setters change the view at once and raise a flag.
 * initViews later turns a flagged change into an undoable command carrying the differences from
 * the item's stored values.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.model.NoteItem;
import com.garraro.shape.view.AbstractPaintView;
import com.garraro.sc002.view.shape.ClipartView0;
import com.garraro.sc002.view.shape.ClipartView1;
import com.garraro.sc002.view.shape.ClipartView2;
import com.garraro.sc002.view.shape.ClipartView3;
import com.garraro.sc002.view.shape.ClipartView4;
import com.garraro.sc002.view.shape.ClipartView5;
import com.garraro.sc002.view.shape.ClipartView6;
import com.garraro.sc002.view.shape.ClipartView7;
import com.garraro.sc002.view.shape.ClipartView8;
import com.garraro.sc002.view.shape.ClipartView9;
import com.garraro.sc002.view.shape.ClipartView10;
import com.garraro.sc002.view.shape.ClipartView11;
import com.garraro.sc002.view.shape.ClipartView12;
import com.garraro.sc002.view.shape.ClipartView13;
import com.garraro.sc002.view.shape.ClipartView14;
import com.garraro.sc002.view.shape.ClipartView15;
import com.garraro.sc002.view.shape.ClipartView16;
import com.garraro.sc002.view.shape.ClipartView17;
import com.garraro.sc002.view.shape.ClipartView18;
import com.garraro.sc002.view.shape.ClipartView19;
import com.garraro.sc002.view.shape.ClipartView20;
import com.garraro.sc002.view.shape.ClipartView21;
import com.garraro.sc002.view.shape.ClipartView22;
import com.garraro.sc002.view.shape.ClipartView23;
import com.garraro.sc002.view.shape.ClipartView24;

public class ClipartObject extends NoteObjectView {
    /**
     * Set by each setShape setter and cleared by initViews, so only edits made since the last
     * initViews produce a command.
     */
    private boolean styleChanged = false;
    AbstractPaintView clipartView = null;
    /**
     * Stays 1.0 for loaded objects and takes the device scale for new ones; it scales the minimum
     * size and the width stored in the item.
     */
    private float displayScale = 1.0f;
    private int type;
    private Context context;
    /**
     * Cached style values; initViews subtracts the item's stored values from these to get the
     * command's deltas.
     */
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;

    public ClipartObject(Context context, ObjectLayout objectLayout, NoteItem noteObject, int tpye, boolean isNewObject) {
        super(context, objectLayout, noteObject);

        this.type = tpye;
        this.context = context;
        // The type is kept as text, e.g. type 7 becomes "7", the same text getContent returns.
        noteObject.setUrl(String.valueOf(tpye));
        if (isNewObject) {
            // Set before buildPopup because buildPopup multiplies the minimum size by
            // displayScale.
            displayScale = DimenUtils.getScale();
        }
        // Must run before the style code below, because clipartView is created there.
        buildPopup();

        if (this.noteObject != null && isNewObject) {
            // A new object copies the clipart's default style into the item: fill into color,
            // width times displayScale into scale, stroke color into style. For example, a default
            // width of 3 at scale 2 stores 6, while strokeWidth keeps 3.
            this.noteObject.setColor(clipartView.getFillColor());
            this.noteObject.setScale(clipartView.getPaintWidth() * displayScale);
            this.noteObject.setStyle(clipartView.getPaintColor());
            strokeWidth = (int) clipartView.getPaintWidth();
            strokeColor = clipartView.getPaintColor();
            fillColor = clipartView.getFillColor();
        } else if (!isNewObject) {
            // A loaded object takes its style from the item instead.
            setStyle(noteObject);
        }
    }

    private void buildPopup() {
        // Type must be 0 to 24. Any other value leaves clipartView null, and later calls on it
        // throw. Types 0 to 2 also lock the height.
        switch (type) {
            case 0:
                clipartView = new ClipartView0(context);
                heightLocked = true;
                break;
            case 1:
                clipartView = new ClipartView1(context);
                heightLocked = true;
                break;
            case 2:
                clipartView = new ClipartView2(context);
                heightLocked = true;
                break;
            case 3:
                clipartView = new ClipartView3(context);
                break;
            case 4:
                clipartView = new ClipartView4(context);
                break;
            case 5:
                clipartView = new ClipartView5(context);
                break;
            case 6:
                clipartView = new ClipartView6(context);
                break;
            case 7:
                clipartView = new ClipartView7(context);
                break;
            case 8:
                clipartView = new ClipartView8(context);
                break;
            case 9:
                clipartView = new ClipartView9(context);
                break;
            case 10:
                clipartView = new ClipartView10(context);
                break;
            case 11:
                clipartView = new ClipartView11(context);
                break;
            case 12:
                clipartView = new ClipartView12(context);
                break;
            case 13:
                clipartView = new ClipartView13(context);
                break;
            case 14:
                clipartView = new ClipartView14(context);
                break;
            case 15:
                clipartView = new ClipartView15(context);
                break;
            case 16:
                clipartView = new ClipartView16(context);
                break;
            case 17:
                clipartView = new ClipartView17(context);
                break;
            case 18:
                clipartView = new ClipartView18(context);
                break;
            case 19:
                clipartView = new ClipartView19(context);
                break;
            case 20:
                clipartView = new ClipartView20(context);
                break;
            case 21:
                clipartView = new ClipartView21(context);
                break;
            case 22:
                clipartView = new ClipartView22(context);
                break;
            case 23:
                clipartView = new ClipartView23(context);
                break;
            case 24:
                clipartView = new ClipartView24(context);
                break;
        }
        // Minimum size is the dimension's pixel size times displayScale, truncated; e.g. 40 px at
        // scale 1.5 gives 60 px for both sides.
        int min = (int) (DimenUtils.getPixelSize(getContext(), R.dimen.cliparts_min_size) * displayScale);
        setMinSize(min, min);
        attachContent(clipartView, null, false);
    }

    private void setStyle(NoteItem noteObject) {
        // Reads the stroke color from the item's type, the fill from its color and the width from
        // its alpha, truncating the width to int for the cache.
        clipartView.setPaintColor(noteObject.getType());
        clipartView.setFillColor(noteObject.getColor());
        clipartView.setPaintWidth(noteObject.getAlpha());
        strokeWidth = (int) noteObject.getAlpha();
        strokeColor = noteObject.getType();
        fillColor = noteObject.getColor();
    }

    @Override
    public void disableEditing(boolean movePage) {
        // Only the editor activity has object tools to hide; other hosts just run the base
        // behavior.
        if (context instanceof NoteViewEditorActivity) {
            ((NoteViewEditorActivity) context).updateObjectTools(false);
        }

        super.disableEditing(movePage);
    }

    @Override
    protected void onEnterEdit() {
        // Editing is only possible in the editor activity, where this becomes the layout's current
        // object; elsewhere a toast is shown and nothing is selected.
        if (context instanceof NoteViewEditorActivity) {
            objectLayout.setCurrentObject(this);
            ((NoteViewEditorActivity) context).updateObjectTools(true);
        }
        else {
            ToastHelper.showToastResId(getContext(), R.string.cannot_edit_cliparts);
        }
    }

    /**
     * Nothing is saved here; pending style edits stay flagged until initViews runs.
     */
    @Override
    protected void onExitEdit() {
    }

    /**
     * Cliparts have no text, so size requests are ignored.
     */
    @Override
    protected void setTextSize(int size) {
    }

    /**
     * Each style setter updates the cache and the view, schedules a redraw with postInvalidate and
     * tells the layout its content changed.
     */
    public void setShapeStrokeWidth(int pixel) {
        styleChanged = true;
        strokeWidth = pixel;
        clipartView.setPaintWidth(pixel);
        clipartView.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public void setShapeStrokeColor(int color) {
        styleChanged = true;
        strokeColor = color;
        clipartView.setPaintColor(color);
        clipartView.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public void setShapeFillColor(int color) {
        styleChanged = true;
        fillColor = color;
        clipartView.setFillColor(color);
        clipartView.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public AbstractPaintView getView() {
        return clipartView;
    }

    @Override
    protected SpannableStringBuilder getContent() {
        // The content is only the type number, which is enough to rebuild the clipart.
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(type));
        return ssb;
    }

    /**
     * Changes only the drawing: the flag, the cached values and the layout are left untouched, so
     * nothing is recorded for undo.
     */
    public void applyStyle(int width, int color, int fill) {
        clipartView.setPaintWidth(width);
        clipartView.setPaintColor(color);
        clipartView.setFillColor(fill);
        clipartView.postInvalidate();
    }

    // Records the style change as an undoable command, passing the differences to the stored values.
    public void initViews() {
        // Without a flagged edit no command is issued, so repeated calls add nothing to the undo
        // history.
        if (!styleChanged) {
            return;
        }
        styleChanged = false;
        // Casts the context without checking, so this must only be called when hosted by
        // NoteViewEditorActivity. The deltas are cached minus stored values; e.g. stored alpha 3
        // and strokeWidth 5 give a width delta of 2.
        int index = ((NoteViewEditorActivity) context).getCurrentPageIndex();
        ((NoteViewEditorActivity) context).getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETSHAPECONTENTEDIT, this.noteObject, this,
                strokeWidth - this.noteObject.getAlpha(), strokeColor - this.noteObject
                .getType(), fillColor - this.noteObject.getColor(), index);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
