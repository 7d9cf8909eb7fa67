/*
 * A frame that holds one note object's child views and frames them with a dashed border. At
 * construction it pads itself so the children sit inside the border, with an extra strip above for
 * a handle. Before the children are drawn it paints the border, unless view mode is on; the
 * border's colour follows the editable flag, and a stem up into the handle strip is drawn only
 * while editable and no text box has focus. Unless edit mode is on it intercepts every touch, so
 * children receive none. In view mode a template also refuses touches that land in the handle
 * strip.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;

public class Container extends FrameLayout{
    private boolean editable;
    /**
     * Only stored and read back here; it changes what the border draws on the next redraw, but its
     * setter does not invalidate.
     */
    private boolean textBoxFocus = false;
    private int halfButtonWidth;
    private int buttonHeight;
    private boolean template;
    /**
     * Called from onSizeChanged whenever the previous width is 0, which normally means the first
     * layout pass.
     */
    private Clearable sizeChangeListener;
    private boolean editMode = false;
    private boolean viewMode = false;

    public Container(Context context) {
        super(context);
        init();
    }
    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the handle sizes and sets padding to match where drawBorder draws. For example,
     * halfButtonWidth 10 and buttonHeight 30 give padding 10 on the left, right and bottom and 40
     * on top.
     */
    private void init() {
        Resources res=getContext().getResources();
        halfButtonWidth = res.getDimensionPixelSize(R.dimen.half_button_width);
        buttonHeight = res.getDimensionPixelSize(R.dimen.rotate_button_height);
        // leave room around the dashed border and for the handle above it
        setPadding(halfButtonWidth, buttonHeight+halfButtonWidth, halfButtonWidth, halfButtonWidth);
    }

    public void setOnFirstSizeChangeListener(Clearable l){
        this.sizeChangeListener = l;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside edit mode this returns true for every event, so the frame takes all touches
        // itself. In edit mode the default FrameLayout decision lets children get them.
        return editMode ? super.onInterceptTouchEvent(ev) : true;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching drops a touch above the border's top edge. This
        // happens only when the frame is both a template and in view mode. With the sizes above,
        // any touch with y < 40 is dropped.
        if(ev.getY()<buttonHeight+halfButtonWidth&&template&&viewMode)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.invalidate();
        // Checks oldw rather than a flag, so the listener fires again if the width ever returns
        // from 0.
        if(oldw==0&&sizeChangeListener!=null)
            sizeChangeListener.clear();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Clearing editable also clears editMode, so the frame stops passing touches to children.
        // Setting editable to true leaves editMode unchanged.
        if(!editable)
            editMode = editable;
        this.invalidate();
    }

    public boolean isEditMode() {
    	return editMode;
    }
    
    public void setEditMode(boolean mode) {
    	editMode = mode;
    	this.invalidate();
    }
    public void setTemplate(boolean templ){
        template = templ;
    }
    public void setViewMode(boolean view){
        viewMode = view;
        this.invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is painted before the children, so child content draws over it.
        drawBorder(canvas);
        super.dispatchDraw(canvas);
    }
    public void setTextBoxFocus(boolean focus){
        textBoxFocus = focus;
    }
    public boolean hasTextBoxFocus(){
        return textBoxFocus;
    }
    /**
     * True when the holder around this frame is turned, so touches must be mapped into it.
     */
    public boolean isTransformed(){
        // Expects the parent to be a View; any non-zero rotation counts as transformed.
        return ((View) getParent()).getRotation() != 0;
    }
    private void drawBorder(Canvas canvas) {
        // View mode hides the border and stem entirely; the padding stays the same.
        if(!viewMode){
            PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
            Paint paint = new Paint();
            if(this.editable)
                paint.setColor(0xff6384b1);
            else
                paint.setColor(0xffdfdfdf);
            paint.setStyle(Style.STROKE);
            paint.setAntiAlias(true);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(DimenUtils.getPixelSize(getContext(), R.dimen.object_bound_width));
            // The rectangle's edges are inset by the same amounts as the padding. With a 200 by
            // 100 frame and the sizes above, the border runs from (10,40) to (190,90).
            int l,t,r,b;
            int w = getWidth();
            int h = getHeight();
            l=halfButtonWidth;
            t=buttonHeight+halfButtonWidth;
            r=w-halfButtonWidth;
            b=h-halfButtonWidth;
            Path path = new Path();
            path.moveTo(l, t);
            path.lineTo(r, t);
            path.lineTo(r, b);
            path.lineTo(l, b);
            path.lineTo(l, t);
            // The stem runs from the top edge's midpoint up to y = halfButtonWidth, for example
            // from (100,40) to (100,10). It is drawn only while editable and no text box holds
            // focus.
            if(!textBoxFocus&&this.isEditable()){
                path.moveTo(w/2, t);
                path.lineTo(w/2, halfButtonWidth);
            }
            canvas.drawPath(path, paint);
        }
    }
}
