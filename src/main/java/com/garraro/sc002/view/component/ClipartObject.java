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

/**
 * Note object view for one of 25 clipart shapes, selected by type 0 to 24. The type is also stored
 * as the note item's url and returned as its content.
 */
public class ClipartObject extends NoteObjectView {
    private boolean styleChanged = false;
    AbstractPaintView contentView2 = null;
    private float scale2 = 1.0f;
    private int type;
    private Context context;
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;

    public ClipartObject(Context context, ObjectLayout objectLayout, NoteItem noteObject, int tpye, boolean isNewObject) {
        super(context, objectLayout, noteObject);

        this.type = tpye;
        this.context = context;
        // The type number is kept as the url string, so a saved item records which shape it is.
        noteObject.setUrl(String.valueOf(tpye));
        if (isNewObject) {
            // Only new objects take the device scale. Loaded objects keep 1.0, which affects the
            // minimum size and the stored stroke width.
            scale2 = DimenUtils.getScale();
        }
        // Must run before the style code below, because contentView2 is created there.
        buildPopup();

        if (this.noteObject != null && isNewObject) {
            // For new objects, fill goes to color, scaled stroke width to scale, and stroke color
            // to style. Loaded objects are read back through setStyle.
            this.noteObject.setColor(contentView2.getFillColor());
            this.noteObject.setScale(contentView2.getPaintWidth() * scale2);
            this.noteObject.setStyle(contentView2.getPaintColor());
            strokeWidth = (int) contentView2.getPaintWidth();
            strokeColor = contentView2.getPaintColor();
            fillColor = contentView2.getFillColor();
        } else if (!isNewObject) {
            setStyle(noteObject);
        }
    }

    private void buildPopup() {
        // Type must be 0 to 24. Any other value leaves contentView2 null, and later calls on it
        // throw. Types 0 to 2 also lock the height.
        switch (type) {
            case 0:
                contentView2 = new ClipartView0(context);
                heightLocked = true;
                break;
            case 1:
                contentView2 = new ClipartView1(context);
                heightLocked = true;
                break;
            case 2:
                contentView2 = new ClipartView2(context);
                heightLocked = true;
                break;
            case 3:
                contentView2 = new ClipartView3(context);
                break;
            case 4:
                contentView2 = new ClipartView4(context);
                break;
            case 5:
                contentView2 = new ClipartView5(context);
                break;
            case 6:
                contentView2 = new ClipartView6(context);
                break;
            case 7:
                contentView2 = new ClipartView7(context);
                break;
            case 8:
                contentView2 = new ClipartView8(context);
                break;
            case 9:
                contentView2 = new ClipartView9(context);
                break;
            case 10:
                contentView2 = new ClipartView10(context);
                break;
            case 11:
                contentView2 = new ClipartView11(context);
                break;
            case 12:
                contentView2 = new ClipartView12(context);
                break;
            case 13:
                contentView2 = new ClipartView13(context);
                break;
            case 14:
                contentView2 = new ClipartView14(context);
                break;
            case 15:
                contentView2 = new ClipartView15(context);
                break;
            case 16:
                contentView2 = new ClipartView16(context);
                break;
            case 17:
                contentView2 = new ClipartView17(context);
                break;
            case 18:
                contentView2 = new ClipartView18(context);
                break;
            case 19:
                contentView2 = new ClipartView19(context);
                break;
            case 20:
                contentView2 = new ClipartView20(context);
                break;
            case 21:
                contentView2 = new ClipartView21(context);
                break;
            case 22:
                contentView2 = new ClipartView22(context);
                break;
            case 23:
                contentView2 = new ClipartView23(context);
                break;
            case 24:
                contentView2 = new ClipartView24(context);
                break;
        }
        // Square minimum size, truncated to int. For example, a minimum dimension of 40 with scale
        // 1.5 gives 60.
        int min = (int) (DimenUtils.getPixelSize(getContext(), R.dimen.cliparts_min_size) * scale2);
        setMinSize(min, min);
        attachContent(contentView2, null, false);
    }

    private void setStyle(NoteItem noteObject) {
        // Stroke color is read from getType, fill from getColor, and width from getAlpha. The
        // cached fields keep the same values for initViews.
        contentView2.setPaintColor(noteObject.getType());
        contentView2.setFillColor(noteObject.getColor());
        contentView2.setPaintWidth(noteObject.getAlpha());
        strokeWidth = (int) noteObject.getAlpha();
        strokeColor = noteObject.getType();
        fillColor = noteObject.getColor();
    }

    @Override
    public void disableEditing(boolean movePage) {
        // Only the editor activity tracks the editing state.
        if (context instanceof NoteViewEditorActivity) {
            ((NoteViewEditorActivity) context).updateObjectTools(false);
        }

        super.disableEditing(movePage);
    }

    @Override
    protected void onEnterEdit() {
        // Outside the editor activity, cliparts cannot be edited and only a toast is shown.
        if (context instanceof NoteViewEditorActivity) {
            objectLayout.setCurrentObject(this);
            ((NoteViewEditorActivity) context).updateObjectTools(true);
        }
        else {
            ToastHelper.showToastResId(getContext(), R.string.cannot_edit_cliparts);
        }
    }

    @Override
    protected void onExitEdit() {
    }

    @Override
    protected void setTextSize(int size) {
    }

    public void setShapeStrokeWidth(int pixel) {
        // Marks a pending change for initViews to record.
        styleChanged = true;
        strokeWidth = pixel;
        contentView2.setPaintWidth(pixel);
        contentView2.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public void setShapeStrokeColor(int color) {
        styleChanged = true;
        strokeColor = color;
        contentView2.setPaintColor(color);
        contentView2.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public void setShapeFillColor(int color) {
        styleChanged = true;
        fillColor = color;
        contentView2.setFillColor(color);
        contentView2.postInvalidate();
        objectLayout.notifyContentChanged();
    }

    public AbstractPaintView getView() {
        return contentView2;
    }

    @Override
    protected SpannableStringBuilder getContent() {
        // The content is the type number as text, for example "7".
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(type));
        return ssb;
    }

    /**
     * Changes only the drawing. The cached fields, the note object and styleChanged are left as
     * they are.
     */
    public void applyStyle(int width, int color, int fill) {
        contentView2.setPaintWidth(width);
        contentView2.setPaintColor(color);
        contentView2.setFillColor(fill);
        contentView2.postInvalidate();
    }

    // Records the style change as an undoable command, passing the differences to the stored values.
    public void initViews() {
        // Nothing is dispatched unless a shape setter ran since the last call. The flag is cleared
        // before dispatching, so a failed dispatch is not repeated.
        if (!styleChanged) {
            return;
        }
        styleChanged = false;
        // Assumes the context is NoteViewEditorActivity; any other context throws
        // ClassCastException.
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
