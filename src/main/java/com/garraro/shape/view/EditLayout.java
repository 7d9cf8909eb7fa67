/*
 * Hosts a note page's content area and routes each touch to its text editor, object layer, brush
 * layer or handwriting layer, depending on an integer editing state. setState moves between
 * states, moving focus, showing or hiding the soft keyboard and keeping objectEditing and
 * selectedObject in step. dispatchTouchEvent shifts a copy of each event by the scroll offset and
 * hit-tests objects through dispatchToObject and selectObjectAt. Those methods turn raw screen
 * coordinates into unscaled content coordinates, using the parent ZoomPanelLayout's scale, and
 * test them against rotated bounding rectangles. initViews must run before most other methods,
 * because the child references are null until then.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.LongPressDetector;
import com.garraro.sc002.device.SimpleCallback;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.text.EditTextHelper;
import com.garraro.sc002.view.text.MyEditText;

import fih.android.text.method.LinkClickMovementMethod;
import fih.android.text.method.TextEditMovementMethod;

import java.util.List;

public class EditLayout extends ScrollView {
    public static int[][] LAYER_ORDERS = {{1, 2, 0}, {0, 2, 1}, {0, 1, 2}};

    /**
     * Set in initViews by casting the view's context, so this layout only works when inflated
     * inside that activity.
     */
    private NoteViewEditorActivity activity;
    private RelativeLayout contentArea;
    MyEditText editText;
    ObjectLayout objectLayout;
    BrushView brushView;
    private HandWriteView handWriteView;
    /**
     * Handwriting layer taken from the activity; it receives the shifted touch copies while the
     * state is 3.
     */
    View stateView;
    // -1: none, 0: text input, 1: object, 2: brush, 3: hand write
    int state = -1;
    /**
     * The state to fall back to when object selection ends. It is recorded on entering state 1 and
     * restored by a touch-down that misses every object.
     */
    int previousState = state;
    /**
     * Told the content size once, on the first size change, when the old width is zero.
     */
    private OnPairChangedListener displayListener;
    /**
     * setState calls it with the old and the new state and does no null check, so it must be set
     * before the first state change.
     */
    private OnRangeChangedListener stateListener;
    /**
     * While true, dispatchTouchEvent sends touches to the object layer (or moves the selected
     * object) before checking the state.
     */
    private boolean objectEditing = false;
    /**
     * The object whose editing is enabled; when none is chosen explicitly, setState picks the last
     * entry of the object list.
     */
    private NoteObjectView selectedObject= null;
    /**
     * Scratch array reused by getViewRectInLayout, so that each hit test does not allocate.
     */
    private int[] location = new int[2];
    /**
     * Checked on touch up or cancel: when true, it is cleared and setEditingLocked(false) is
     * applied at that moment.
     */
    private boolean deferredEditable = false;

    /**
     * Created in initViews. Once its long press fires during object editing, later move deltas
     * drag the selected object.
     */
    private LongPressDetector touchHelper;
    private GestureDetector gestureDetector;
    /**
     * Coordinates of the previous event; each move delta is measured from them, not from the
     * touch-down point.
     */
    private float lastX, lastY;
    /**
     * False means view mode: links are clickable, the text is disabled and objects are in view
     * mode.
     */
    boolean editable;

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnRangeChangedListener listener) {
        stateListener = listener;
    }

    public void setOnDisplayListener(OnPairChangedListener listener) {
        displayListener = listener;
    }
    /**
     * Scratch rectangle shared by onSizeChanged, toLocalRect and isViewOnScreen. isViewOnScreen
     * overwrites it, so onSizeChanged refills it afterwards.
     */
    private Rect drawingRect = new Rect();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An old width of zero marks the first layout, so the listener hears the initial size only
        // once.
        if (oldw == 0 && null != displayListener) {
            displayListener.onPairChanged(w, h);
        }
        // Any zoom left on the parent panel is cleared before the focused view is checked, so the
        // scroll delta uses unzoomed positions.
        adjustToZoomPanel();
        View focus = findFocus();
        if (focus != null) {
            // Keep the focused view on screen after the size changed.
            if (this != focus && isViewOnScreen(focus, 0, oldh)) {
                // The visibility check above uses the old height, so a view that was visible
                // before the view shrank (for example to 1000 from 1800) is scrolled back into
                // sight.
                focus.getDrawingRect(drawingRect);
                toLocalRect(focus, drawingRect);
                int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(drawingRect);
                // Only downward scrolls are applied; a negative delta is ignored.
                if (scrollDelta > 0){
                    scrollBy(0, scrollDelta);
                }
            }
        }
    }

    /**
     * Converts a rectangle from the focused view's coordinates to this view's, by adding getX and
     * getY (position plus translation) of each view up the chain. Unlike mapViewLocation, it
     * ignores scale, rotation and parent scroll offsets.
     */
    private void toLocalRect(View focus, Rect drawingRect) {
        if (focus != this){
            ViewParent parent = focus.getParent();
            while(parent != null && parent instanceof View && parent != this){
                drawingRect.offset((int) focus.getX(), (int) focus.getY());
                focus = (View)parent;
                parent = focus.getParent();
            }
            // The loop also stops at a null or non-View parent; only reaching this view adds the
            // last offset, and any other end throws.
            if (parent == this){
                drawingRect.offset((int) focus.getX(), (int) focus.getY());
            } else {
                throw new IllegalArgumentException("parameter must be a descendant of this view");
            }
        }
    }

    /**
     * Tests vertical overlap with the band from scrollY minus the margin to scrollY plus the given
     * height plus the margin. Example: scrollY 200, height 800, rect 950 to 1000, margin 0 gives
     * 1000 >= 200 and 950 <= 1000, so true.
     */
    private boolean isViewOnScreen(View aView, int aMargin, int aScreenHeight) {
        aView.getDrawingRect(drawingRect);
        offsetDescendantRectToMyCoords(aView, drawingRect);
        return drawingRect.bottom + aMargin >= getScrollY()
                && drawingRect.top - aMargin <= getScrollY() + aScreenHeight;
    }

    /**
     * Must run after inflation and before touches, size changes or state changes reach this view,
     * since those paths use the fields assigned here.
     */
    public void initViews() {
        activity = (NoteViewEditorActivity) this.getContext();
        contentArea = (RelativeLayout) this.findViewById(R.id.content_area);
        editText = (MyEditText) this.findViewById(R.id.edit_text_layout);
        objectLayout = (ObjectLayout) this.findViewById(R.id.edit_object_layout);
        brushView = (BrushView) this.findViewById(R.id.edit_brush_layout);
        handWriteView = (HandWriteView) this.findViewById(R.id.edit_handwrite);
        handWriteView.setLinkTextView(editText);
        stateView = activity.getHandWriteLayer();
        touchHelper = new LongPressDetector(this);

        gestureDetector = new GestureDetector(activity, new LayoutGestureListener(this, activity));

        editText.setLayoutTextWatcher(new LayoutTextWatcher(this));
        new EditTextHelper(editText);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {

        // Before initViews the call does nothing at all, and the state is not even recorded.
        if (objectLayout==null) return;
        List<NoteObjectView> objList = objectLayout.getObjList();

        // Every text box object leaves edit mode on each call, including calls that return early
        // below.
        for (int i=0;i<objList.size();i++){
            if(NoteObjectType.NOTE_TEXT_BOX == objList.get(i).getNoteObjectType()||NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE == objList.get(i).getNoteObjectType()){
                if(objList.get(i)instanceof TextBoxView){
                    ((TextBoxView)objList.get(i)).exitEditMode();
                    // Here state is the target value, so text box bounds stay shown only when
                    // switching into object state.
                    if(state!= 1) ((TextBoxView)objList.get(i)).setBoundsState(false);
                }
            }

        }

        // this.state is still the old value. When object state is re-applied with nothing
        // selected, the last object is selected even though the call returns below.
        if(this.state== 1 && selectedObject==null){
            objectEditing = true;
            objectLayout.requestFocus();
            if(objList.size()>0){
                selectedObject = objList.get(objList.size()-1);
                selectedObject.enableEditing();
                selectedObject.requestFocus();
            }
        }
        // If the state hasn't changed and it isn't the brush state,
        // there is no need to change the state again.
        if (this.state == state && state != 2) {
            return;
        }

        if (state == 1) {
            previousState = this.state;
        }

        // The listener runs before the field changes, so during the call getState still returns
        // the old state.
        stateListener.onRangeChanged(this.state, state);

        this.state = state;
        InputMethodManager inputManager = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Text state focuses the editor and shows the keyboard only in edit mode. Handwriting
        // hides the keyboard but leaves focus where it is. Every other state takes focus itself.
        if (this.state == 0) {
            editText.requestFocus();
            if (editable) {
                inputManager.showSoftInput(editText, 0);
            }
        } else if (this.state == 3) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            requestFocus();
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        // Leaving object state drops the selection. Entering it keeps an existing selection,
        // otherwise it selects the last object, which the back-to-front hit tests treat as
        // topmost.
        if(this.state!= 1){
            objectEditing = false;
            selectedObject = null;
            objectLayout.exitEditMode();
        } else {
            objectEditing = true;
            objectLayout.requestFocus();
            if(selectedObject==null && objList.size()>0){
                selectedObject = objList.get(objList.size()-1);
                selectedObject.enableEditing();
                selectedObject.requestFocus();
            }

        }
    }

    public ObjectLayout getObjectLayout() {
        return objectLayout;
    }

    public MyEditText getEditText() {
        return editText;
    }

    public BrushView getBrushView() {
        return brushView;
    }

    private boolean isTextEmpty() {
        // An empty string and whitespace-only text such as "  \n" both count as empty.
        return editText.getText().toString().matches("[\\s]*");
    }

    public boolean isContentEmpty() {
        // Empty means whitespace-only text, an image count that is not positive, and an empty
        // brush layer.
        return isTextEmpty() && objectLayout.getImageCount() <= 0 && brushView.isEmpty();
    }

    /**
     * Clears the objects and the brush and undoes any zoom; the text is left as it is.
     */
    public void resetState() {
        if (objectLayout != null) {
            objectLayout.clearObjects();
        }
        if (brushView != null) {
            brushView.reset(false);
        }
        adjustToZoomPanel();
    }

    public void clearBrush() {
        brushView.clearStrokes();
    }

    /**
     * @return Screen Shot
     */
    public Bitmap getScreenShot() {
        Bitmap screenShot = null;
        // The current mode is saved because setEditable(false) linkifies the text and resets the
        // zoom for the render. Restoring it with setEditable(true) does not show the handwriting
        // view again.
        boolean wasEditable = editable;

        setEditable(false);
        editText.setCursorVisible(false);

        try {
            // A full-size ARGB bitmap is tried first. A zero width or height before layout makes
            // createBitmap throw, which also falls back to 100 by 100 RGB_565.
            screenShot = Bitmap.createBitmap(getContentWidth(), getContentHeight(), Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e1) {
            e1.printStackTrace();
            try {
                screenShot = Bitmap.createBitmap(100, 100, Config.RGB_565);
            } catch (Exception | OutOfMemoryError e2) {
                e1.printStackTrace();
            }
        }
        if (null == screenShot) {
            Log.e("EditLayout", "shit! OutOfMemoryError, can do nothing about it...");
            // If the code is running here, a OutOfMemoryError happened, but we still need a
            // not-null result to avoid the crash, so we have to fake one.
            screenShot = Bitmap.createBitmap(1, 1, Config.RGB_565);
        }
        // A canvas over the chosen bitmap; if a fallback size was used, only the part of the
        // content that fits is drawn.
        Canvas c = new Canvas(screenShot);
        // The background of contentArea may be a nine patch drawable.
        Drawable background = contentArea.getBackground();
        // The background is cleared while drawing the view,
        // and restored after we finished drawing.
        int backcolor = 0;
        // Only a plain colour background can be restored by colour; any other drawable is kept and
        // set back as it was.
        if (background instanceof ColorDrawable) {
            backcolor = ((ColorDrawable) background).getColor();
        }
        // A zero colour is fully transparent, so the screenshot carries no page background.
        contentArea.setBackgroundColor(0);
        contentArea.draw(c);

        if (background instanceof ColorDrawable) {
            contentArea.setBackgroundColor(backcolor);
        } else {
            contentArea.setBackground(background);
        }

        editText.setCursorVisible(true);
        setEditable(wasEditable);

        return screenShot;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            // Edit mode drops auto-linking and existing URL spans, so taps place the cursor
            // instead of opening links. The cursor then moves to the end of the text.
            editText.setAutoLinkMask(0);
            editText.clearUrlSpans();
            editText.setMovementMethod(TextEditMovementMethod.getInstance());

            editText.setSelection(editText.getText().length());
            editText.setEnabled(true);
            brushView.setEditable(true);
            objectLayout.setViewModeAll(false);

        } else {

            if (editText != null) {
                activity.setFirstRun(false);
                // View mode turns on auto-linking for every link type and uses a movement method
                // that handles link clicks.
                editText.setAutoLinkMask(Linkify.ALL);
                editText.setMovementMethod(LinkClickMovementMethod.getInstance());
                // Setting the text to itself makes the widget apply the new auto-link mask, which
                // it does only when text is set. The activity's first-run flag is cleared around
                // this step.
                editText.setText(editText.getText());
                editText.setEnabled(false);
                activity.setFirstRun(true);
            }
            objectLayout.exitEditMode();
            objectLayout.setViewModeAll(true);
            brushView.setEditable(false);
            handWriteView.setVisibility(View.GONE);
            // While get to view mode, We need to reset the view to its default size and offset
            // according to ZoomPanelLayout.
            adjustToZoomPanel();
        }
    }

    public void setEditingLocked(boolean locked) {
        // Children are enabled or disabled only in the activity's alt mode. Locking during
        // handwriting also finishes the current writing.
        if (activity.isAltMode()) {
            boolean enabled = !locked;
            if (null != editText) {
                editText.setEnabled(enabled);
            }
            objectLayout.setEnabled(enabled);
            brushView.setEditable(enabled);
            handWriteView.setEditable(enabled);

            if (locked && state == 3) {
                handWriteView.finishWriting();
            }
        }

        // Every lock is reported to the activity; unlocking is not reported.
        if (locked){
            activity.onEmptyToggle(locked);
        }
    }

    @Override
    public void cancelLongPress() {
        // touchHelper is null until initViews, so the check covers calls that come earlier.
        if (null != touchHelper) {
            touchHelper.cancelLongPress();
        }
    }

    public int getContentWidth() {
        return contentArea.getWidth();
    }

    public int getContentHeight() {
        return contentArea.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // View if not scroll the screen, then the touch event can dispatch to object
        boolean consumed = false;
        // While zooming, this returns false without passing the touch to any child.
        if (activity.isZoomActive()) {
            return consumed;
        }
        // The copy is shifted by scrollY into content coordinates for the child layers. The
        // original event goes to the ScrollView, which applies its own scroll.
        MotionEvent clone = MotionEvent.obtain(event);
        clone.offsetLocation(0.0F, getScrollY());
        // In view mode, a touch on an object still scrolls in landscape but is swallowed in
        // portrait. Any other touch feeds gestures and scrolling.
        if (!editable) {
            if (dispatchToObject(event, false, false, false)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    consumed = super.dispatchTouchEvent(event);
                } else {
                    consumed = true;
                }
            } else {
                gestureDetector.onTouchEvent(clone);
                consumed = super.dispatchTouchEvent(event);
            }
            return consumed;
        } else if (state == 1 && !dispatchToObject(event, false, false, false)) {
            gestureDetector.onTouchEvent(clone);
            consumed = super.dispatchTouchEvent(event);
            return consumed;
        }

        // In text state, the object under the finger gets the raw event first. Without a text
        // selection, a touch-up outside non-template objects goes to the editor, and anything else
        // scrolls. If scrolling throws, the event falls through to the general routing below.
        if (state == 0) {
            dispatchToObject(event, true, false, false);
            gestureDetector.onTouchEvent(event);
            if (!editText.hasSelection()) {
                if (MotionEvent.ACTION_UP == event.getAction()
                        && !dispatchToObject(event, true, false, true)) {
                    return editText.dispatchTouchEvent(clone);
                }
                try {
                    return onTouchEvent(event);
                } catch (Exception e) {
                    //workaround: make the exception not come up
                }
            }
        }

        int count = event.getPointerCount();
        int eventAction = event.getAction();
        // A long press left fired from an earlier gesture is cleared on a new single-finger
        // touch-down, except in object state, where it drives dragging.
        if (1 == count && MotionEvent.ACTION_DOWN == eventAction
                && touchHelper.isLongPressFired() && 1 != state) {
            touchHelper.cancelLongPress();
        }

        float x = event.getX();
        float y = event.getY();
        float moveX = 0.0F;
        float moveY = 0.0F;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();

                // This branch is reached only after the earlier check hit an object. It re-tests
                // the touch, and on a miss restores the state that object editing replaced.
                if (state == 1) {
                    if(!dispatchToObject(event, false, false, false)){
                        // 在物件上，捕捉touch事件 否則就轉換 狀態
                        objectLayout.exitEditMode();
                        setState(previousState);
                    }
                } else if (!(state == -1 || state == 1)){
                    if (state == 2 && brushView.isDrawing()) {
                        break;
                    }
                    touchHelper.postLongPress(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (deferredEditable) {
                    deferredEditable = false;
                    setEditingLocked(deferredEditable);
                }
                touchHelper.cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are per event, because lastX and lastY are updated below. A slow drag
                // of 10 px and then 6 px never reaches the 15 px threshold, so the long press
                // survives.
                moveX = x - lastX;
                moveY = y - lastY;
                if (!touchHelper.isLongPressFired()) {
                    // Only a move of at least 15 pixels cancels the pending long press.
                    if (Math.abs(moveX) >= 15 || Math.abs(moveY) >= 15) {
                        touchHelper.cancelLongPress();
                    }
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // The deltas are in event pixels and are not divided by the zoom scale. They are zero for
        // every action except a move.
        if (objectEditing){
            if (null != selectedObject) {
                if (touchHelper.isLongPressFired()) {
                    // The object has received a longpress event, the following touch event
                    // should be "moving" event, so we have to move the object instead
                    // of dispatching the touch event to its children.
                    selectedObject.moveBy((int)moveX, (int)moveY);
                    consumed = true;
                } else {
                    consumed = objectLayout.dispatchTouchEvent(clone);
                }
            } else {
                consumed = objectLayout.dispatchTouchEvent(clone);
            }
        } else if (state == 0) {
            if (dispatchToObject(event, true, false, true)) {
                consumed = true;
            } else {
                consumed = editText.dispatchTouchEvent(clone);
            }
        } else if (state == 1) {
            consumed = objectLayout.dispatchTouchEvent(clone);
        } else if (state == 2) {
            consumed = brushView.dispatchTouchEvent(clone);
        } else if (state == 3) {
            consumed = stateView.dispatchTouchEvent(clone);
        } else {
            clone.recycle();
            consumed = super.dispatchTouchEvent(event);
        }
        return consumed;
    }

    /**
     * Converts the raw touch position to content coordinates: (raw minus window position, plus
     * scrollY for y) divided by the zoom scale. Example: rawX 540, left edge 0, scale 2 gives x
     * 270. Objects are tested from the last in the list to the first.
     */
    public boolean selectObjectAt(MotionEvent event, boolean isRotatedPoint) {
        int[] rawLocation = new int[2];
        Rect viewRect = new Rect();
        getLocationInWindow(rawLocation);
        ZoomPanelLayout panel = getZoomPanelLayout();
        if (null == panel){
            return false;
        }
        float picScale = panel.getPicScale();
        int x = (int)((event.getRawX() - rawLocation[0]) / picScale);
        int y = (int)((event.getRawY()+ getScrollY() - rawLocation[1]) / picScale);
        List<NoteObjectView> list = objectLayout.getObjList();
        if (null != list && list.size() != 0) {
            // objectLayout receive the dispatchTouchEvents, we need to give it the
            // event location of contentArea
            for (int i = list.size() - 1; i >= 0; i--) {
                NoteObjectView object = list.get(i);
                getViewRectInLayout(object.getViewHolder(), viewRect);
                if (containsRotatedPoint(new Point(x, y), viewRect, object.getRotateDegree())) {
                    // Leave text input or brush drawing before selecting the object.
                    if (state == 0) {
                        DimenUtils.hideSoftInput(mContext, editText);
                    }
                    if (state == 2) {
                        brushView.finishStroke();
                    }
                    objectLayout.requestFocus();
                    // previousState and selectedObject are set before setState(1), so setState
                    // keeps this object instead of picking the last one.
                    touchHelper.resetLongPress();
                    previousState = state;
                    selectedObject = list.get(i);
                    selectedObject.enableEditing();
                    setState(1);
                    selectedObject.requestFocus();
                    return true;
                }
            }
        }

        // if not, try the EditText
        if(state!= 0&&editText != null&&editText.getVisibility() ==View.VISIBLE) {
            getViewRectInLayout(editText, viewRect);
            if (viewRect.contains(x, y)) {
                if (state == 2) {
                    brushView.finishStroke();
                }
                touchHelper.resetLongPress();
                previousState = state;
                if (state != 3){
                    setState(0);
                    editText.requestFocus();
                    editText.setCursorVisible(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same coordinate conversion as selectObjectAt and reports whether any object
     * contains the touch. Objects above the hit, which are checked first, leave edit mode; those
     * below it are untouched. With isInputState, the raw event is forwarded to the hit object,
     * except that a non-template hit with isObject returns without forwarding.
     */
    public boolean dispatchToObject(MotionEvent event, boolean isInputState,
                                    boolean fromSelected, boolean isObject) {
        int[] rawLocation = new int[2];
        Rect viewRect = new Rect();
        getLocationInWindow(rawLocation);
        ZoomPanelLayout zoomPanelLayout = getZoomPanelLayout();
        if (null == zoomPanelLayout){
            return false;
        }
        float picScale = zoomPanelLayout.getPicScale();
        int x = (int)((event.getRawX() - rawLocation[0]) / picScale);
        int y = (int)((event.getRawY()+ getScrollY() - rawLocation[1]) / picScale);
        List<NoteObjectView> list = objectLayout.getObjList();
        if (null == list || list.size() == 0) {
            return false;
        }
        // objectLayout receive the dispatchTouchEvents, we need to give it the
        // event location of contentArea
        for (int i = list.size() - 1; i >= 0; i--) {
            NoteObjectView object = list.get(i);
            getViewRectInLayout(object.getViewHolder(),
                    viewRect);
            if (containsRotatedPoint(new Point(x, y), viewRect, object.getRotateDegree())) {
                if (isInputState) {
                    if (isObject && !object.getIsTemplate()) {
                        return true;
                    }
                    object.dispatchTouchEvent(event);
                }
                return true;
            } else {
                object.exitEditMode();
            }
        }
        return false;
    }

    /**
     * The angle is in radians, as both callers pass radians, and results are truncated to int.
     * Example: (10,0) about (0,0) by pi/2 gives (0,10).
     */
    private Point rotatePoint(Point point, Point center, float degree) {
        if (null == center || null == point) {
            return null;
        }

        if (0 == degree) {
            return new Point(point);
        }
        int x = center.x + (int) ((point.x - center.x) * Math.cos(degree) - (point.y - center.y) * Math.sin(degree));
        int y = center.y + (int) ((point.y - center.y) * Math.cos(degree) + (point.x - center.x) * Math.sin(degree));
        return new Point(x, y);
    }

    /**
     * The box is modelled as rotated about its top-left corner. The center is rotated about that
     * corner, then the corner and the touch are rotated back about the moved center, leaving an
     * axis-aligned test. At 0 degrees this is a plain Rect.contains, which excludes the right and
     * bottom edges.
     */
    private boolean containsRotatedPoint(Point point, Rect rect, float degree) {
        float radian = 3.1415927F * degree / 180.0F;
        Point topLeft = new Point(rect.left, rect.top);
        Point center = new Point((rect.left + rect.right)/2, (rect.top + rect.bottom)/2);
        Point rotatedCenter = rotatePoint(center, topLeft, radian);
        topLeft = rotatePoint(topLeft, rotatedCenter, -radian);
        point = rotatePoint(point, rotatedCenter, -radian);
        return new Rect(topLeft.x, topLeft.y, topLeft.x + rect.width(), topLeft.y + rect.height()).contains(point.x, point.y);
    }

    public boolean isObjectEditing() {
        return objectEditing;
    }

    /**
     * Get the view's bounding rectangle, and map the location to the EditLayout.
     * @param view The view to map.
     * @param rect the returned bounding rectangle, in EditLayout's coordinator system.
     * @return The returned scaling factor.
     */
    public float getViewRectInLayout(View view, Rect rect) {
        // The rectangle keeps the view's unscaled width and height; the scale is only returned.
        // The result shares the location field.
        location[0] = location[1] = 0;
        float scale = mapViewLocation(view, location);
        rect.set(location[0], location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return scale;
    }

    /**
     * Map an pixel location of a view to its parent view. Since a view's pixel location may be
     * changed by its scale, rotation, and other transform status, its location is no longer
     * reliable. The method will automatically map the location according to these parameters and
     * return the mapped coordinates via the int array.<br>
     * The method will look up the view hierarchy until it meeting the Layout.
     * @param view The view to map.
     * @param location The location of the specified point, which is a 2-element int array:
     * location[0] represents its X coordinator, and location[1] represents its Y coordinator.
     * The location will be modified to the coordinates after the view mapped.
     * @return The scaling factor in the whole mapping process.
     */
    public float mapViewLocation(View view, int[] location) {
        // At each level, the view's matrix (scale, rotation and translation about its pivot) is
        // applied before its left and top are added, and parents' scroll offsets are subtracted.
        // The walk stops below this view, so the result is in this ScrollView's content
        // coordinates. Only scaleX feeds the returned scale.
        float[] coords = new float[]{location[0], location[1]};
        view.getMatrix().mapPoints(coords);
        float scale = 1.0f * view.getScaleX();
        coords[0] += view.getLeft();
        coords[1] += view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != this) {
            View parentView = (View) parent;
            parentView.getMatrix().mapPoints(coords);
            scale *= parentView.getScaleX();
            coords[0] += parentView.getLeft() - parentView.getScrollX();
            coords[1] += parentView.getTop() - parentView.getScrollY();
            parent = parentView.getParent();
        }
        location[0] = Math.round(coords[0]);
        location[1] = Math.round(coords[1]);
        return scale;
    }

    private void adjustToZoomPanel() {
        ZoomPanelLayout zoomPanelLayout = getZoomPanelLayout();
        if (null == zoomPanelLayout) {
            return;
        }
        float scale = zoomPanelLayout.getPicScale();
        int width = zoomPanelLayout.getWidth();
        float x = zoomPanelLayout.getX();
        int viewWidth = this.getWidth();
        // Centers this view horizontally in the panel using integer halves. Example: panel x 0 and
        // width 1080, view width 1000, gives dx = 540 - 500 = 40. At scale 1, nothing moves.
        float dx = x + width / 2 - viewWidth / 2;
        // If the scale isn't default, we have to reset EditLayout's scaling and offset.
        if (scale != 1.0f) {
            this.setScaleX(1);
            this.setScaleY(1);
            this.setX(dx);
            this.setY(zoomPanelLayout.getDefaultOffset());
            zoomPanelLayout.resetZoom();
        }
    }

    /**
     * Null when the direct parent is not a ZoomPanelLayout, in which case hit tests report no hit
     * and panning and zoom resets do nothing.
     */
    private ZoomPanelLayout getZoomPanelLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        return (parent instanceof ZoomPanelLayout) ? (ZoomPanelLayout) parent : null;
    }

    /**
     * Moves the view against the drag by three times the delta times the current scale. Example:
     * dx 10 at scale 2 moves x by -60. The activity is told before the move.
     */
    public void panBy(float dx, float dy) {
        ZoomPanelLayout zoomPanelLayout = getZoomPanelLayout();
        if (zoomPanelLayout!=null) {
            float formerScale = zoomPanelLayout.getPicScale();
            activity.onContentPanned();

            float oldDx = this.getX();
            this.setX(-dx * 3.0f *  formerScale  + oldDx);
            float oldDy = this.getY();
            this.setY(-dy * 3.0f *  formerScale  + oldDy);
        }
    }

    /**
     * The same callback goes to all three layers; this must be called after initViews.
     */
    public void setOnContentChange(SimpleCallback change) {
        brushView.setOnContentChange(change);
        objectLayout.setOnContentChange(change);
        editText.setOnContentChange(change);
    }
}
