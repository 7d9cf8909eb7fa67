/*
 * Base view for one note object on a page. It inflates a container layout into a holder that
 * carries the content view, eight resize handles, a rotate handle and a degree label, and sends
 * every touch through onTouch to the drag, resize or rotate handler. Those handlers change the
 * holder's position, layout size, translation and rotation while the finger moves. On release they
 * send a move, resize or rotate command with the current page index to the editor activity's data
 * hub, then tell the ObjectLayout its content changed. Holder sizes include widthOffset and
 * heightOffset for the handle margins, and these are subtracted again before sizes reach the
 * model. Editing has three states: disabled, editable with handles shown, and the container's own
 * edit mode, which subclasses follow through onEnterEdit and onExitEdit.
 */
package com.garraro.sc002.view.component;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.EditLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all object view
 */
public abstract class NoteObjectView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, NoteItemView {

    /**
     * Tag for the debug log written when the popup width is computed.
     */
    private static final String TAG = NoteObjectView.class.getSimpleName();

    /**
     * Model item shown by this view; its type chooses menu entries, resize caps and attach sizing,
     * and it is passed to every data-hub command.
     */
    protected NoteItem noteObject;
    /**
     * Inner view holding the content; it reports clicks, long clicks and touches here, and keeps
     * its own edit-mode flag, separate from the editable field.
     */
    protected Container container;

    /**
     * Wraps the container and handles; drags move it, resizes change its layout size and
     * translation, and rotation is applied to it as a whole.
     */
    protected RelativeLayout holder;

    // Resize buttons
    protected ImageButton resizeLeftTop;
    /**
     * Corner handles scale width and height by one shared factor, while the center-edge handles
     * change a single dimension.
     */
    protected ImageButton resizeCenterTop;
    protected ImageButton resizeRightTop;

    protected ImageButton resizeLeftCenter;
    protected ImageButton resizeRightCenter;

    protected ImageButton resizeLeftBottom;
    protected ImageButton resizeCenterBottom;
    protected ImageButton resizeRightBottom;

    /**
     * Dragging this handle turns the holder to the finger's angle around its center, snapped down
     * to a multiple of 5 degrees.
     */
    protected ImageButton rotateButton;

    /**
     * True while handles are shown; when false, onInterceptTouchEvent never intercepts and drag
     * moves are ignored. initViews clears it at once through disableEditing(true).
     */
    protected boolean editable = true;
    /**
     * When true, every touch except on the rotate handle goes to handleDrag, and enableEditing
     * leaves all resize handles hidden.
     */
    private boolean dragable = false;

    /**
     * When true, enableEditing shows only the left and right center handles, and the corner and
     * top/bottom resizes leave params.height unchanged.
     */
    protected boolean heightLocked = false;

    /**
     * Mirrored into the container by setIsTemplate; the constructor sets it from the item's
     * visibility flag.
     */
    protected boolean template = false;

    // Drag related fields
    private float downRawX;
    /**
     * Raw screen point of the last reference touch; a drag keeps it fixed from the down event,
     * while resize handlers move it on every step so their deltas are incremental.
     */
    private float downRawY;
    /**
     * Total finger offset from the down point during a drag; both values are sent with the move
     * command on release.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Holder position at the down event; adding the delta gives the dragged position, so the
     * holder follows the finger without drift.
     */
    private float startX;
    private float startY;
    /**
     * Stays true until a move exceeds 5 pixels on either axis; onClick and onLongClick read it so
     * that a drag does not also count as a click or long press.
     */
    private boolean notMoved = true;
    /**
     * Outer left and top of the holder as derived in applyObjectBounds: the item's bound minus the
     * handle margin.
     */
    protected float leftPos;
    protected float topPos;

    // Resize related fields
    private float resizeStartX;
    /**
     * Holder position at the start of a resize; commitResize sends the current position minus this
     * as the shift of the object.
     */
    private float resizeStartY;
    /**
     * Holder size at the start of a resize, handle margins included; the resize handlers multiply
     * these by scale.
     */
    private int startWidth;
    private int startHeight;

    // Rotate related fields
    private int rotation;
    /**
     * Shows the rotation while the rotate handle is dragged and is hidden again on release.
     */
    private TextView degreeText;

    // Object width
    protected int objectWidth;
    /**
     * Holder size from applyObjectBounds, equal to the model size plus the handle offsets.
     */
    protected int objectHeight;
    // Parent size
    protected int parentWidth;
    /**
     * Size of the objectLayout's grandparent read at construction; it is zero if that view had not
     * been laid out yet.
     */
    protected int parentHeight;

    // Parent
    protected ObjectLayout objectLayout;

    // Min width & height
    protected int minWidth;
    /**
     * Both minimums include the handle offsets (see setMinSize), so they compare directly against
     * holder sizes during resizes.
     */
    protected int minHeight;

    // Width offset & height offset
    protected int widthOffset;
    /**
     * widthOffset is one resize button width and heightOffset adds the rotate button height to it;
     * the holder is larger than the content by these amounts.
     */
    protected int heightOffset;

    // Object Menu
    protected DismissablePopupWindow popupWindow;
    /**
     * List inside the popup, inflated again by buildPopup on every showPopup.
     */
    private ExpandableListView menuList;
    // Object Menu adapters
    ObjectMenuAdapter menuAdapter;
    // Object Menu container sources
    List menuLabels;
    /**
     * Runs parallel to menuLabels: a null entry means a title with no children, otherwise the
     * entry is a list of item strings.
     */
    List submenuItems;

    // Whether to enable click action on first click after uneditable
    protected boolean clickEnabled = true;
    // Indicate whether the appear animation is pending
    boolean pendingFadeIn;

    /**
     * Width of the expand arrow, measured once and then cached; it is added to the widest title's
     * text width.
     */
    private int arrowWidth = 0;
    /**
     * Text size and horizontal padding of a menu row, read on the first buildPopup; a zero value
     * means they have not been read yet.
     */
    private float menuTextSize = 0;
    /**
     * Popup width in pixels, recomputed by buildPopup from the longest labels plus arrow width and
     * padding.
     */
    private float menuMaxWidth = 0;
    private int menuPadding = 0;

    // Temporary container of resize width and height
    private int resizeWidth = 0;
    /**
     * Size reached by the last accepted resize move. It starts at the down size, so a release with
     * no accepted move commits the unchanged size.
     */
    private int resizeHeight = 0;
    // Temporary container of scale
    private float scale = 1;
    // Holder translation when the touch started
    private float savedTranslationX;
    /**
     * Holder translation saved at ACTION_DOWN in onTouch; resize handlers add their computed
     * translation to it, so each gesture's shift is relative to where it started rather than
     * piling up.
     */
    private float savedTranslationY;

    /**
     * Reads the grandparent's size before inflating, so a non-null objectLayout must already sit
     * two levels deep in the hierarchy. Then it stores the item, builds the views and sets the
     * template flag; with a null item that flag stays false.
     */
    public NoteObjectView(Context context, ObjectLayout objectLayout, NoteItem objectData) {
        super(context);
        mContext = context;
        if (objectLayout != null) {
            this.objectLayout = objectLayout;
            // The size comes from objectLayout's grandparent, the same view cast to EditLayout
            // elsewhere in this class.
            parentHeight = ((View) (this.objectLayout.getParent().getParent())).getHeight();
            parentWidth = ((View) (this.objectLayout.getParent().getParent())).getWidth();
        }
        setNoteObject(objectData);
        initViews();

        if (objectData != null) {
            // The template state follows the item's visibility flag.
            setIsTemplate(objectData.isItemVisible());
        }
    }

    // Listener that listens to the edit mode change of ImageView
    private OnToggleListener imageEditModeListener;

    /**
     * The listener receives onToggle with the new editable value from enableEditing, and from
     * disableEditing only when it is called with immediate true.
     */
    public void setOnImageEditModeChangeListener(OnToggleListener listener) {
        imageEditModeListener = listener;
    }

    public void removeImageEditModeListener() {
        imageEditModeListener = null;
    }

    // Listener for object changes
    MoveActionListener objectChangedListener;

    /**
     * buildMenuTitles and buildMenuItems ask this listener for the object count and this view's
     * index, so it must be set before a popup is shown.
     */
    public void setOnObjectChangedListener(MoveActionListener l) {
        objectChangedListener = l;
    }

    public void removeObjectChangedListener() {
        objectChangedListener = null;
    }

    /**
     * Empty hook; the type always comes from the item through getNoteObjectType.
     */
    protected void setNoteObjectType(NoteObjectType type) {
    }

    /**
     * Reads the type from the item, so noteObject must be non-null whenever this runs.
     */
    public NoteObjectType getNoteObjectType() {
        return noteObject.getObjectType();
    }

    private void setNoteObject(NoteItem object) {
        noteObject = object;
    }

    /**
     * Set current object's bounds
     * 
     * @param object
     */
    public void applyObjectBounds(NoteItem object, boolean isVisible) {

        // The array is read as left, top, width and height of the content.
        float[] bounds = object.getBoundsArray();

        // The holder reaches half a button width to the left of the content.
        int barHeight = DimenUtils.getPixelSize(getContext(), R.dimen.half_button_width);
        // The holder reaches the rotate button height plus half a button above the content; for
        // example, with a half button of 20 and a rotate height of 40, a top bound of 200 gives
        // topPos 140.
        int menuHeight = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height) + barHeight;

        float newLeftPos = bounds[0] - barHeight;
        float newTopPos = bounds[1] - menuHeight;

        // The holder size adds the handle offsets; for example, width 300 with a widthOffset of 40
        // gives 340.
        objectWidth = (int) bounds[2] + widthOffset;
        objectHeight = (int) bounds[3] + heightOffset;

        float rotateDegree = object.getRotationValue();

        LayoutParams params = (LayoutParams) holder.getLayoutParams();

        params.width = objectWidth;
        params.height = objectHeight;
        // The holder is centered in this FrameLayout.
        params.gravity = Gravity.CENTER;

        holder.setLayoutParams(params);
        holder.setRotation(rotateDegree);

        // The rotation is truncated to whole degrees, so 30.7 is stored as 30.
        rotation = (int) rotateDegree;
        leftPos = newLeftPos;
        topPos = newTopPos;

        // A hidden item makes the view invisible and sets pendingFadeIn, which onSizeChanged acts
        // on at the first layout.
        if (!isVisible) {
            setVisibility(View.INVISIBLE);
            pendingFadeIn = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fires only on the first sizing (old width 0) of a view hidden by applyObjectBounds. It
        // runs a 1 ms animator whose end is handled by a MoveEndListener for this view, so that
        // work happens after the view has a size.
        if (oldw == 0 && pendingFadeIn) {
            ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0, 1);
            fadeInAnimator.addListener(new MoveEndListener(this));
            fadeInAnimator.setDuration(1);
            fadeInAnimator.start();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Get relate data
     * 
     * @return
     */
    public NoteItem getNoteObject() {
        return noteObject;
    }

    /**
     * View.getX and getY include translation, so this returns the holder's visible position, not
     * its layout position.
     */
    public float[] getPosition() {
        return new float[] {
                holder.getX(), holder.getY()
        };
    }

    /**
     * Returns the layout-param size, which includes the handle offsets, not the measured size.
     */
    public int[] getSize() {
        LayoutParams params = (LayoutParams) holder.getLayoutParams();
        return new int[] {
                params.width, params.height
        };
    }

    /**
     * Returned in whole degrees, as stored by applyObjectBounds or handleRotate.
     */
    public float getRotateDegree() {
        return rotation;
    }

    /**
     * Initial views
     */
    private void initViews() {

        // Inflate views
        LayoutInflater.from(getContext()).inflate(R.layout.container, this, true);
        // Retrieve views
        container = (Container) findViewById(R.id.container);
        // All the views below come from the inflated container layout, and the handlers rely on
        // these ids in onTouch.
        holder = (RelativeLayout) findViewById(R.id.holder);

        // Each handle's id picks its resize method in onTouch.
        resizeLeftTop = (ImageButton) findViewById(R.id.resize_left_top);
        resizeCenterTop = (ImageButton) findViewById(R.id.resize_center_top);
        resizeRightTop = (ImageButton) findViewById(R.id.resize_right_top);

        resizeLeftCenter = (ImageButton) findViewById(R.id.resize_left_center);
        resizeRightCenter = (ImageButton) findViewById(R.id.resize_right_center);

        resizeLeftBottom = (ImageButton) findViewById(R.id.resize_left_bottom);
        resizeCenterBottom = (ImageButton) findViewById(R.id.resize_center_bottom);
        resizeRightBottom = (ImageButton) findViewById(R.id.resize_right_bottom);

        rotateButton = (ImageButton) findViewById(R.id.rotate);
        degreeText = (TextView) findViewById(R.id.degree);

        // Set listeners
        resizeLeftTop.setOnTouchListener(this);
        // All resize handles share this view as their touch listener; onTouch tells them apart by
        // id.
        resizeCenterTop.setOnTouchListener(this);
        resizeRightTop.setOnTouchListener(this);

        resizeLeftCenter.setOnTouchListener(this);
        resizeRightCenter.setOnTouchListener(this);

        resizeLeftBottom.setOnTouchListener(this);
        resizeCenterBottom.setOnTouchListener(this);
        resizeRightBottom.setOnTouchListener(this);

        // The container also gets click and long-click listeners. handleDrag returns false on
        // ACTION_DOWN so the container's click and long-press detection still sees the gesture.
        container.setOnTouchListener(this);
        rotateButton.setOnTouchListener(this);
        container.setOnLongClickListener(this);
        container.setOnClickListener(this);

        // A LayoutUpdater for this view runs when the container is first sized.
        container.setOnFirstSizeChangeListener(new LayoutUpdater(this));

        // Set layout params
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Start in non-editing mode
        disableEditing(true);
        // Focusable so that the requestFocus calls in enableEditing and exitEditMode can take
        // focus.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The minimum-size setters and applyObjectBounds read these offsets, so the values must be
        // in place before they run.
        widthOffset = DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);
        // For example, a resize button of 40 and a rotate button of 60 give widthOffset 40 and
        // heightOffset 100.
        heightOffset = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height) + widthOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For location and text-box types, a layout pass with no size change writes the holder
        // back to the model, reversing applyObjectBounds. For example, holder x 100 and y 50, with
        // a half button of 20 and a rotate height of 40, give left 120 and top 110.
        super.onLayout(changed, left, top, right, bottom);
        // The item must be non-null here because its type is read on every layout.
        if (!changed && (noteObject.getObjectType() == NoteObjectType.NOTE_LOCATION
                || noteObject.getObjectType() == NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE || noteObject
                .getObjectType() == NoteObjectType.NOTE_TEXT_BOX)) {
            // Layout-param sizes include the offsets, which are removed before the bounds are
            // stored.
            int width = holder.getLayoutParams().width;
            int height = holder.getLayoutParams().height;
            int barWidth = DimenUtils.getPixelSize(getContext(), R.dimen.half_button_width);
            int barHeight = barWidth + DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height);
            noteObject.setBounds(holder.getX() + barWidth,
                    holder.getY() + barHeight,
                    width - widthOffset,
                    height - heightOffset);
        }
    }

    /**
     * Set by attachContent; null until a subclass attaches its content.
     */
    private View contentView;

    public View getContentView() {
        return contentView;
    }

    public View getViewHolder() {
        return holder;
    }

    /**
     * @param view Content view
     * @param p The params of the content view. If <code>null</code> is given,
     *            the minimum size is used.
     */
    protected void attachContent(View view, LayoutParams p, boolean isClipArt) {

        // The content fills the container and is centered in it.
        contentView = view;
        container.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The holder size is chosen below from the object type and the requested content size.
        LayoutParams holderParams = (LayoutParams) holder.getLayoutParams();

        NoteObjectType type = getNoteObjectType();
        // The image, clipart and continuous types take this branch only with a non-null p; the map
        // type takes it on type alone.
        if (p != null
                && ((type.equals(NoteObjectType.NOTE_IMAGE_CLIPARTS))
                        || (type.equals(NoteObjectType.NOTE_IMAGE))
                        || (type.equals(NoteObjectType.NOTE_CONTINUS))) || (type.equals(NoteObjectType.NOTE_MAP))) {
            // The requested content size plus offsets, raised to the minimum; for example, width
            // 200 with offset 40 gives 240, which becomes 300 if minWidth is 300.
            int settingWidth = p.width + widthOffset;
            holderParams.width = settingWidth < minWidth ? minWidth : settingWidth;

            int settingHeight = p.height + heightOffset;
            holderParams.height = settingHeight < minHeight ? minHeight : settingHeight;
        } else if (type.equals(NoteObjectType.NOTE_REMINDER)) {
            // Reminders use the requested size plus offsets with no minimum applied.
            holderParams.width = p.width + widthOffset;
            holderParams.height = p.height + heightOffset;
        } else {
            // Every other type starts at the minimum size, and p is not read.
            holderParams.width = minWidth;
            holderParams.height = minHeight;
        }
        holderParams.gravity = Gravity.CENTER;

        holder.setLayoutParams(holderParams);
        // Touches on the content also reach onTouch; a content view with no id is left alone while
        // the container is in edit mode, and otherwise falls to the drag case.
        contentView.setOnTouchListener(this);
    }

    /**
     * Get the thumbnails
     * 
     * @return The View's draw cache
     */
    final Bitmap getThumbnail() {
        // Uses the content view's low-quality drawing cache; the returned bitmap is the view's own
        // cache.
        contentView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
        contentView.buildDrawingCache();
        return contentView.getDrawingCache();
    }

    /**
     * Set minimum dimension
     * 
     * @param width Object width
     * @param height Object height
     */
    protected void setMinSize(int width, int height) {
        // The stored minimum includes the offset, so a content width of 100 with an offset of 40
        // gives minWidth 140.
        minWidth = widthOffset + width;
        minHeight = heightOffset + height;
    }

    /**
     * Set minimum width
     * 
     * @param width Object width
     */
    protected void setMinWidth(int width) {
        minWidth = widthOffset + width;
    }

    /**
     * Set minimum height
     * 
     * @param height Object height
     */
    protected void setMinHeight(int height) {
        minHeight = heightOffset + height;
    }

    /**
     * Method that returns the height that the object could reach
     * 
     * @return
     */
    private int getMaxHeight() {
        // The cap is the objectLayout height plus one rotate button height; only text-box resizes
        // check it.
        return objectLayout.getHeight() + DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height);
    }

    /**
     * Method that returns the width that the object could reach
     * 
     * @return
     */
    private int getMaxWidth() {
        // Text-box widths are capped at the objectLayout width.
        return objectLayout.getWidth();
    }

    /**
     * Reports the enabled state of the direct parent only when that parent is an ObjectLayout, and
     * false otherwise.
     */
    public boolean isParentEnabled() {
        if (this.getParent() != null
                && this.getParent() instanceof ObjectLayout) {
            ObjectLayout layout = (ObjectLayout) this.getParent();
            return layout.isEnabled();
        }
        return false;
    }

    /**
     * Edit mode means the editor activity's alt mode; any other context counts as not in edit
     * mode.
     */
    public boolean isActivityEditMode() {
        if (this.getContext() instanceof NoteViewEditorActivity) {
            NoteViewEditorActivity activity = (NoteViewEditorActivity) this.getContext();
            return activity.isAltMode();
        }
        return false;
    }

    /**
     * Only long presses on the container while editable can open the popup, and in that case false
     * is returned.
     */
    @Override
    public boolean onLongClick(View view) {
        // Starts false, so long presses on other views or while not editable are reported as not
        // handled.
        boolean isConsumed = false;

        // The long press is consumed when the parent layout is disabled, when the activity is not
        // in edit mode, or after a drag. Showing the popup returns false.
        if (editable) {
            switch (view.getId()) {
                case R.id.container:
                    // A disabled parent layout or an activity outside edit mode swallows the long
                    // press.
                    if (!isParentEnabled()
                            || !isActivityEditMode()) {
                        isConsumed = true;
                        break;
                    }
                    // A press that turned into a drag past the threshold swallows the long press,
                    // so the menu does not open after a move.
                    if (!notMoved) {
                        isConsumed = true;
                        break;
                    }
                    if (!editable) {
                        enableEditing();
                    } else {
                        // Showing the popup also leaves container edit mode inside showPopup.
                        showPopup();
                    }
                    break;
            }
        }

        return isConsumed;
    }

    /**
     * When handleDrag has just turned editing on, clickEnabled is false and the first click only
     * resets it. Later clicks with no drag put the container into edit mode.
     */
    @Override
    public void onClick(View view) {
        if (!clickEnabled) {
            clickEnabled = true;
            // Click on first time in uneditable mode, not trigger click event
        } else if (notMoved) {
            enterEditing();
        }
    }

    /**
     * The container flag is set first, so the subclass hook sees the container already in edit
     * mode.
     */
    public void enterEditing() {
        enableEditMode();
        onEnterEdit();
    }

    /**
     * Builds the list data and adapter, then sizes the popup to the widest label in pixels plus
     * arrow width and padding on both sides.
     */
    private void buildPopup() {
        // Initiate the adapter with custom layout
        ListView listView = (ListView) LayoutInflater.from(getContext()).inflate(
                R.layout.object_popup, null, false);
        // The popup wraps this list view.
        menuList = (ExpandableListView) listView.findViewById(R.id.list);
        // Set the list data sources
        menuLabels = buildMenuTitles();
        // Both lists are filled before the adapter is created.
        submenuItems = buildMenuItems();
        menuAdapter = new ObjectMenuAdapter(this);
        menuList.setAdapter(menuAdapter);

        // A sample row inflated only to read text size, padding and arrow width; it is never added
        // to the list.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.object_popup_item, null);
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        indicator.setImageResource(R.drawable.memo_arrow_outspread);

        // Measured with unspecified specs, so the arrow's natural width is cached.
        if (arrowWidth == 0) {
            indicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            arrowWidth = indicator.getMeasuredWidth();
        }

        // Text size and padding are read once and reused by later builds.
        if ((int) menuTextSize == 0) {
            menuTextSize = tv.getTextSize();
            menuPadding = tv.getPaddingLeft() + tv.getPaddingRight();
        }

        // Labels are compared by character count, and a title is measured only when it is longer
        // than every earlier one, so its measured width replaces menuMaxWidth. For example, with
        // titles of 4 and 6 characters, the 6-character one sets the width.
        int currentMaxLength = 0;
        for (int i = 0; i < menuLabels.size(); i++) {
            if (((String) menuLabels.get(i)).length() > currentMaxLength) {
                currentMaxLength = ((String) menuLabels.get(i)).length();
                TextPaint paint = new TextPaint();
                paint.setTextSize(menuTextSize);
                menuMaxWidth = paint.measureText((String) menuLabels.get(i)) + arrowWidth;
            }
        }
        // Submenu items continue the same character-count search, skip null entries, and only
        // raise the width. Their widths do not include the arrow.
        for (int i = 0; i < submenuItems.size(); i++) {
            if (submenuItems.get(i) != null) {
                for (int j = 0; j < ((List) submenuItems.get(i)).size(); j++) {
                    if (((String) ((List) submenuItems.get(i)).get(j)).length() > currentMaxLength) {
                        currentMaxLength = ((String) ((List) submenuItems.get(i)).get(j)).length();
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(menuTextSize);
                        float textWidth = paint.measureText((String) ((List) submenuItems.get(i)).get(j));
                        if (menuMaxWidth < textWidth) {
                            menuMaxWidth = textWidth;
                        }
                    }
                }
            }
        }
        // Build the popup window
        menuMaxWidth += menuPadding * 2;
        // Logs the computed width next to the popup_menu_width dimension.
        Log.d(TAG, "mMenuMaxWidth: " + menuMaxWidth + "; dimen: "
                + DimenUtils.getPixelSize(getContext(), R.dimen.popup_menu_width));
        // The popup height wraps its content.
        popupWindow = new DismissablePopupWindow(menuList, (int) menuMaxWidth, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Resolves a string resource through this view's resources.
     */
    String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Dismisses only a window that exists and is showing.
     */
    private void dismissWindow(PopupWindow window) {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
    }

    /**
     * Show popup menu
     */
    protected void showPopup() {
        // The popup is rebuilt each time, so its titles and layer items match the current object
        // count and index.
        buildPopup();
        menuList.setOnChildClickListener(new ChildClickHandler(this));
        menuList.setOnGroupClickListener(new GroupClickHandler(this));

        // Filled with the content view's rectangle in EditLayout coordinates.
        Rect rect = new Rect();
        // The objectLayout's grandparent is expected to be an EditLayout.
        EditLayout dragViewLayout = (EditLayout) objectLayout.getParent().getParent();
        dragViewLayout.getViewRectInLayout(contentView, rect);
        // This local height comes from objectLayout at call time and hides the field of the same
        // name.
        int parentHeight = objectLayout.getHeight();
        int top = rect.top;
        int bottom = rect.bottom;

        int offsetY = 0;

        // Content that crosses the middle and ends inside the layout gets the drop-down moved up
        // to start at the middle; for example, height 1000, top 300 and bottom 700 give offsetY
        // -200.
        if (bottom > parentHeight / 2 && top < parentHeight / 2
                && bottom < parentHeight) {
            offsetY = -(bottom - parentHeight / 2);
        } else if (bottom > parentHeight && top < parentHeight / 2) {

            // Content that starts above the middle and runs past the bottom gets the popup at the
            // layout's vertical middle, at the content's x, without leaving edit mode.
            popupWindow.showAtLocation(objectLayout,
                    Gravity.TOP,
                    (int) contentView.getX(),
                    parentHeight / 2);
            return;

        } else if (top > parentHeight / 2) {
            // Content in the lower half gets an offset of its own height plus the list height, so
            // the popup opens above it.
            offsetY = -contentView.getHeight() - menuList.getHeight();
        } else if (top < 0
                && bottom > parentHeight / 2) {
            // Content that starts above the top and reaches past the middle gets the same
            // middle-anchored offset as the first case.
            offsetY = -(bottom - parentHeight / 2);
        }
        // Leaves container edit mode before showing the menu as a drop-down.
        exitEditMode();
        popupWindow.showAsDropDown(contentView, 0, offsetY);
    }

    /**
     * Returns true only if this call dismissed a showing window; the parameter hides the field of
     * the same name.
     */
    protected boolean dismissPopup(DismissablePopupWindow popupWindow) {
        boolean isDismissed = false;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                isDismissed = true;
            }
        }
        return isDismissed;
    }

    /**
     * On a configuration change, an open popup is reopened so its size and position are
     * recomputed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPopup();
    }

    /**
     * Rebuilds only a popup that is currently showing.
     */
    private void refreshPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                showPopup();
            }
        }
    }

    /**
     * Enable edit mode
     */
    public void enableEditMode() {
        // Only sets the container flag; handle visibility is untouched.
        container.setEditMode(true);
    }

    /**
     * Disable editing
     * 
     * @param immediate True to notify the edit mode change listener.
     */
    public void disableEditing(boolean immediate) {
        // Hides all nine handles, clears editable, leaves container edit mode, disables this view
        // and marks the container not editable.
        resizeLeftTop.setVisibility(View.GONE);
        resizeCenterTop.setVisibility(View.GONE);
        resizeRightTop.setVisibility(View.GONE);

        resizeLeftCenter.setVisibility(View.GONE);
        resizeRightCenter.setVisibility(View.GONE);

        resizeLeftBottom.setVisibility(View.GONE);
        resizeCenterBottom.setVisibility(View.GONE);
        resizeRightBottom.setVisibility(View.GONE);

        rotateButton.setVisibility(View.GONE);
        // Cleared before exitEditMode, so onExitEdit already sees the object as not editable.
        editable = false;

        exitEditMode();
        // Disables this view, and enableEditing turns it back on.
        setEnabled(false);

        container.setEditable(false);

        // The listener is told false only when immediate is true; initViews passes true, but no
        // listener is set yet at that point.
        if (immediate) {
            if (imageEditModeListener != null) {
                imageEditModeListener.onToggle(this, editable);
            }
        }
    }

    /**
     * Enable editing
     */
    public void enableEditing() {
        // Dragable objects get no resize handles; height-locked objects get only the left and
        // right center handles.
        if (!dragable) {
            if (!heightLocked) {
                resizeLeftTop.setVisibility(View.VISIBLE);
                resizeCenterTop.setVisibility(View.VISIBLE);
                resizeRightTop.setVisibility(View.VISIBLE);

                resizeLeftBottom.setVisibility(View.VISIBLE);
                resizeCenterBottom.setVisibility(View.VISIBLE);
                resizeRightBottom.setVisibility(View.VISIBLE);
            }
            resizeLeftCenter.setVisibility(View.VISIBLE);
            resizeRightCenter.setVisibility(View.VISIBLE);
        }
        // The rotate handle is shown in every editable state, including dragable ones.
        rotateButton.setVisibility(View.VISIBLE);
        // Re-enables the view that disableEditing turned off.
        setEnabled(true);
        editable = true;
        container.setEditable(true);
        // Request focus
        this.requestFocus();

        // Notify listeners
        if (imageEditModeListener != null) {
            // The listener receives true here.
            imageEditModeListener.onToggle(this, editable);
        }
    }

    /**
     * Hide popup window
     */
    public void hidePopup() {
        // Dismisses without checking isShowing, unlike dismissPopup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes routing in onTouch and which handles enableEditing shows the next time it runs.
     */
    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    /**
     * Set whether this view is a template or not
     * 
     * @param isTemplate true/false
     */
    public void setIsTemplate(boolean isTemplate) {
        // Stores the flag and mirrors it into the container.
        this.template = isTemplate;
        container.setTemplate(template);
    }

    public boolean getIsTemplate() {
        return template;
    }

    /**
     * Passed straight to the container.
     */
    public void setViewMode(boolean isViewMode) {
        container.setViewMode(isViewMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A non-editable object never intercepts, so touches reach the child listeners directly.
        if (!editable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When the EditLayout's content is taller than the layout and the object is not editable,
     * every non-down event is rewritten as ACTION_DOWN and passed to onTouch for the container.
     * handleDrag then treats it as a fresh press: it resets the drag origin, returns false, and
     * may turn on editing if the layout is in edit mode.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        EditLayout dragViewLayout = (EditLayout) objectLayout.getParent().getParent();
        if (dragViewLayout.getHeight() < dragViewLayout.getContentHeight()
                && !editable
                && ev.getAction() != MotionEvent.ACTION_DOWN) {
            // The action is changed on the event object itself.
            ev.setAction(MotionEvent.ACTION_DOWN);
            result = onTouch(container, ev);
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The view's id chooses the handler; View.NO_ID is -1.
        int id = view.getId();

        // A dragable object sends every touch except those on the rotate handle to handleDrag.
        if (dragable
                && id != R.id.rotate) {
            return handleDrag(event);
        } else {
            // In container edit mode, touches from views with no id are left unhandled so those
            // views can process them.
            if (container.isEditMode()
                    && id == -1) {
                return false;
            }

            // The translation saved on down is the base that every resize move adds to.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                savedTranslationX = holder.getTranslationX();
                savedTranslationY = holder.getTranslationY();
            }

            switch (id) {
                case R.id.container:
                    return handleDrag(event);

                case R.id.rotate:
                    return handleRotate(event);

                case R.id.resize_left_top:
                    return resizeFromLeftTop(event);
                case R.id.resize_center_top:
                    return resizeFromCenterTop(event);
                case R.id.resize_right_top:
                    return resizeFromRightTop(event);

                case R.id.resize_left_center:
                    return resizeFromLeftCenter(event);
                case R.id.resize_right_center:
                    return resizeFromRightCenter(event);

                case R.id.resize_left_bottom:
                    return resizeFromLeftBottom(event);
                case R.id.resize_center_bottom:
                    return resizeFromCenterBottom(event);
                case R.id.resize_right_bottom:
                    return resizeFromRightBottom(event);

                default:
                    // The content view and any other id fall back to dragging.
                    return handleDrag(event);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Shifts the holder's margins by x and y and passes the same two values to the item's
     * setPosition.
     */
    public void moveBy(int x, int y) {

        LayoutParams params = (LayoutParams) holder.getLayoutParams();

        params.leftMargin += x;
        params.topMargin += y;

        holder.setLayoutParams(params);
        noteObject.setPosition(x, y);
    }

    /**
     * Exit edit mode
     */
    public void exitEditMode() {
        // Acts only while the container is in edit mode, so the handlers can call it on every
        // move; onExitEdit runs before the flag is cleared.
        if (container.isEditMode()) {
            onExitEdit(); // Notify subclasses
            this.requestFocus();

            container.setEditMode(false);
        }
    }

    /**
     * Returns false on down and on moves within the threshold, so clicks and long presses still
     * fire; it returns true once the object really moves or a drag is committed.
     */
    public boolean handleDrag(MotionEvent event) {
        int action = event.getAction();

        float x = event.getRawX();
        float y = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resets the delta and origin and records where the holder started.
                deltaX = 0;
                deltaY = 0;
                downRawX = x;
                downRawY = y;
                startX = holder.getX();
                startY = holder.getY();
                notMoved = true;

                // A press on a non-editable object while the layout is in edit mode turns editing
                // on, and clickEnabled is cleared so the click that follows is swallowed by
                // onClick.
                if (objectLayout.isEditMode()
                        && !container.isEditMode()
                        && !editable) {
                    enableEditing();
                    clickEnabled = false;
                }

                // Not consumed, so the container keeps tracking the press for click and
                // long-click.
                return false;

            case MotionEvent.ACTION_MOVE:
                // A non-editable object does not move and keeps notMoved true.
                if (!editable) {
                    notMoved = true;
                    return false;
                }
                // Get current position
                deltaX = x - downRawX;
                deltaY = y - downRawY;

                // The threshold uses the offset from the down point. For example, a move of 3 by 4
                // stays below it and leaves the holder in place, while 6 by 0 moves the holder 6
                // pixels.
                if (Math.abs(deltaX) > 5
                        || Math.abs(deltaY) > 5) {
                    notMoved = false;
                } else {
                    notMoved = true;
                    return false;
                }

                // Positions come from the start point plus the total delta, so no error builds up
                // across moves.
                holder.setX(startX + deltaX);
                holder.setY(startY + deltaY);

                // Once the object moves, an open menu is closed and container edit mode is left.
                dismissWindow(popupWindow);

                if (container.isEditMode()) {
                    exitEditMode();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release with no drag returns false so the click is processed.
                if (notMoved) {
                    return false;
                }
                // Notifies the layout, then sends the move command with the total delta and the
                // current page index. The context must be the editor activity for these casts.
                objectLayout.notifyContentChanged();
                // Notify model to handler
                int crtIndex = ((NoteViewEditorActivity) mContext).getCurrentPageIndex();
                ((NoteViewEditorActivity) mContext).getNoteDataHub().execute(
                        ActionCommand.NOTE_OBJECT_MOVE, noteObject, deltaX, deltaY,
                        crtIndex);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Method the resize the view
     * 
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        // Callers pass the content size, and the handle offsets are added here.
        LayoutParams params = (LayoutParams) holder.getLayoutParams();
        params.width = width + widthOffset;
        params.height = height + heightOffset;
        holder.setLayoutParams(params);
    }

    /**
     * Moves the holder's x and y; layout params and the model are not touched.
     */
    public void translateBy(float x, float y) {
        holder.setX(holder.getX() + x);
        holder.setY(holder.getY() + y);
    }

    /**
     * Rotates only the holder; the rotation field is unchanged, so getRotateDegree and the resize
     * math keep the old value.
     */
    public void setDegree(float degree) {
        holder.setRotation(degree);
    }

    /**
     * Sends the position shift since the resize began and the content size, which is the resize
     * size minus the offsets, with the current page index.
     */
    private void commitResize() {
        int crtIndex = ((NoteViewEditorActivity) mContext).getCurrentPageIndex();
        ((NoteViewEditorActivity) mContext).getNoteDataHub().execute(
                ActionCommand.NOTE_OBJECT_RESIZE, noteObject, holder.getX() - resizeStartX,
                holder.getY() - resizeStartY, resizeWidth - widthOffset, resizeHeight
                        - heightOffset, crtIndex);
    }

    /**
     * The corner handle scales both sides by a shared factor. Each move adds the finger step,
     * divided by the start size and projected on the handle's outward direction (rotation minus 45
     * degrees, up-left at rotation 0). For example, at rotation 0 a 200 by 100 holder dragged 20
     * left and 10 up gains about 0.141, giving about 228 by 114.
     */
    private boolean resizeFromLeftTop(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                // Every gesture starts again at scale 1 from the holder's size on down.
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                // The vertical change is negated so that moving up counts as positive, matching
                // the sine/cosine direction vector.
                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                scale += (float) (xChange * Math.sin(Math.toRadians((rotation + 360 - 45)))
                        + yChange * Math.cos(Math.toRadians((rotation + 360 - 45))));
                // The reference point moves with every step, so scale adds up incremental changes.
                downRawX = x;
                downRawY = y;

                int widthDiff = (int) (scale * startWidth);
                int heightDiff = (int) (scale * startHeight);

                // A move that would fall below the minimum is not applied, but its step stays
                // added to scale.
                if (widthDiff < minWidth
                        || heightDiff < minHeight) {
                    break;
                }
                // Only text boxes are capped by the objectLayout size.
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()
                            || heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                // With the height locked, params.height stays as it is, although resizeHeight is
                // still updated and committed.
                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                // Resizing leaves container edit mode on every applied move.
                exitEditMode();

                holder.setLayoutParams(params);

                // Half of the size change, using integer division; growing by 28 pixels gives 14.
                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates the vector (-centerChangeX, -centerChangeY) by the object's rotation.
                // Because the holder is centered, shifting it this way keeps the opposite
                // (bottom-right) corner in place.
                float translationX = ((-centerChangeX) * cosDegrees(rotation) + centerChangeY
                        * sinDegrees(rotation));
                float translationY = ((-centerChangeX) * sinDegrees(rotation) - centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release commits only when both sizes are positive; a release with no
                // accepted move commits the starting size with zero shift.
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                // The command is sent before the layout is told its content changed.
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Changes only the height. Finger steps are projected on the rotation direction itself, which
     * points up at rotation 0; for example, a 100-pixel-high holder dragged 10 up gains 0.1 and
     * becomes 110.
     */
    private boolean resizeFromCenterTop(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float yDiff = y - downRawY;
                float xDiff = x - downRawX;
                float yChange = (-yDiff) / startHeight;
                float xChange = xDiff / startWidth;
                scale += (float) (yChange * Math.cos(Math.toRadians(rotation))
                        + xChange * Math.sin(Math.toRadians(rotation)));
                downRawX = x;
                downRawY = y;

                // Only the height is scaled; resizeWidth keeps its start value and the width is
                // committed unchanged.
                int heightDiff = (int) (scale * startHeight);

                if (heightDiff < minHeight) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();

                // With the height locked, this handle changes nothing, though resizeHeight is
                // still committed.
                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (centerChangeX, -centerChangeY). With the width unchanged this moves the
                // holder up by half the growth at rotation 0, keeping the bottom edge fixed;
                // growing by 10 shifts it 5 up.
                float translationX = (centerChangeX * cosDegrees(rotation) + centerChangeY
                        * sinDegrees(rotation));
                float translationY = (centerChangeX * sinDegrees(rotation) - centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The top-right corner projects finger steps on rotation plus 45 degrees, which points
     * up-right at rotation 0, and scales both sides.
     */
    private boolean resizeFromRightTop(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                scale += (float) (xChange * Math.sin(Math.toRadians((rotation + 45)))
                        + yChange * Math.cos(Math.toRadians((rotation + 45))));
                downRawX = x;
                downRawY = y;

                int widthDiff = (int) (scale * startWidth);
                int heightDiff = (int) (scale * startHeight);

                if (widthDiff < minWidth
                        || heightDiff < minHeight) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()
                            || heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (centerChangeX, -centerChangeY), moving the holder right and up so the
                // bottom-left corner stays in place.
                float translationX = (centerChangeX * cosDegrees(rotation) + centerChangeY
                        * sinDegrees(rotation));
                float translationY = (centerChangeX * sinDegrees(rotation) - centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Changes only the width. Finger steps are projected on rotation plus 270 degrees, which
     * points left at rotation 0; this handle does not check heightLocked.
     */
    private boolean resizeFromLeftCenter(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                scale += (float) (xChange * Math.sin(Math.toRadians(rotation + 270))
                        + yChange * Math.cos(Math.toRadians(rotation + 270)));
                downRawX = x;
                downRawY = y;

                // Only the width is scaled; resizeHeight keeps its start value.
                int widthDiff = (int) (scale * startWidth);

                if (widthDiff < minWidth) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (-centerChangeX, centerChangeY); with the height unchanged this moves
                // the holder left by half the growth, keeping the right edge fixed.
                float translationX = ((-centerChangeX) * cosDegrees(rotation) - centerChangeY
                        * sinDegrees(rotation));
                float translationY = ((-centerChangeX) * sinDegrees(rotation) + centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Changes only the width. Finger steps are projected on rotation plus 90 degrees, which points
     * right at rotation 0; this handle does not check heightLocked.
     */
    private boolean resizeFromRightCenter(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                scale += (float) (xChange * Math.sin(Math.toRadians(rotation + 90))
                        + yChange * Math.cos(Math.toRadians(rotation + 90)));
                downRawX = x;
                downRawY = y;

                int widthDiff = (int) (scale * startWidth);

                if (widthDiff < minWidth) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (centerChangeX, -centerChangeY), moving the holder right by half the
                // growth so the left edge stays fixed.
                float translationX = (centerChangeX * cosDegrees(rotation) + centerChangeY
                        * sinDegrees(rotation));
                float translationY = (centerChangeX * sinDegrees(rotation) - centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The bottom-right corner projects finger steps on rotation plus 135 degrees, which points
     * down-right at rotation 0, and scales both sides.
     */
    private boolean resizeFromRightBottom(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                scale = 1;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                // For example, at rotation 0 a move of 20 right and 10 down on a 200 by 100 holder
                // adds 0.1 times 0.707 twice, about 0.141.
                scale += (float) (xChange * Math.sin(Math
                        .toRadians(rotation + 90 + 45)) + yChange
                        * Math.cos(Math.toRadians(rotation + 90 + 45)));
                downRawX = x;
                downRawY = y;

                int widthDiff = (int) (scale * startWidth);
                int heightDiff = (int) (scale * startHeight);

                if (widthDiff < minWidth
                        || heightDiff < minHeight) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()
                            || heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (centerChangeX, centerChangeY), moving the holder right and down so the
                // top-left corner stays in place.
                float translationX = (centerChangeX * cosDegrees(rotation)
                        - centerChangeY * sinDegrees(rotation));
                float translationY = (centerChangeX * sinDegrees(rotation)
                        + centerChangeY * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Changes only the height. Finger steps are projected on rotation plus 180 degrees, which
     * points down at rotation 0.
     */
    private boolean resizeFromCenterBottom(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                scale = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float yDiff = y - downRawY;
                float xDiff = x - downRawX;
                float yChange = (-yDiff) / startHeight;
                float xChange = xDiff / startWidth;
                scale += (float) (yChange * Math.cos(Math.toRadians(rotation + 180))
                        + xChange * Math.sin(Math.toRadians(rotation + 180)));
                downRawX = x;
                downRawY = y;

                int heightDiff = (int) (scale * startHeight);

                if (heightDiff < minHeight) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();

                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (-centerChangeX, centerChangeY); with the width unchanged this moves the
                // holder down by half the growth, keeping the top edge fixed.
                float translationX = ((-centerChangeX) * cosDegrees(rotation) - centerChangeY
                        * sinDegrees(rotation));
                float translationY = ((-centerChangeX) * sinDegrees(rotation) + centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The bottom-left corner projects finger steps on rotation plus 225 degrees, which points
     * down-left at rotation 0, and scales both sides.
     */
    private boolean resizeFromLeftBottom(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                startWidth = holder.getWidth();
                startHeight = holder.getHeight();
                resizeWidth = startWidth;
                resizeHeight = startHeight;
                scale = 1;
                resizeStartX = holder.getX();
                resizeStartY = holder.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = x - downRawX;
                float yDiff = y - downRawY;

                float xChange = xDiff / startWidth;
                float yChange = (-yDiff) / startHeight;

                scale += (float) (xChange * Math.sin(Math
                        .toRadians(rotation + 90 + 135)) + yChange
                        * Math.cos(Math.toRadians(rotation + 90 + 135)));
                downRawX = x;
                downRawY = y;

                int widthDiff = (int) (scale * startWidth);
                int heightDiff = (int) (scale * startHeight);

                if (widthDiff < minWidth
                        || heightDiff < minHeight) {
                    break;
                }
                if (getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE)
                        || getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_BOX)) {
                    if (widthDiff > getMaxWidth()
                            || heightDiff > getMaxHeight()) {
                        break;
                    }
                }
                resizeWidth = widthDiff;
                resizeHeight = heightDiff;

                LayoutParams params = (LayoutParams) holder.getLayoutParams();
                params.width = resizeWidth;

                if (!heightLocked) {
                    params.height = resizeHeight;
                }

                exitEditMode();

                holder.setLayoutParams(params);

                float centerChangeX = (params.width - startWidth) / 2;
                float centerChangeY = (params.height - startHeight) / 2;

                // Rotates (-centerChangeX, centerChangeY), moving the holder left and down so the
                // top-right corner stays in place.
                float translationX = ((-centerChangeX) * cosDegrees(rotation) - centerChangeY
                        * sinDegrees(rotation));
                float translationY = ((-centerChangeX) * sinDegrees(rotation) + centerChangeY
                        * cosDegrees(rotation));

                holder.setTranslationX(translationX + savedTranslationX);
                holder.setTranslationY(translationY + savedTranslationY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (resizeWidth <= 0
                        || resizeHeight <= 0) {
                    break;
                }
                commitResize();
                objectLayout.notifyContentChanged();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Sine of an angle given in degrees, as a float for the translation math.
     */
    float sinDegrees(float degree) {
        return (float) Math.sin(Math.toRadians(degree));
    }

    /**
     * Cosine of an angle given in degrees, as a float for the translation math.
     */
    float cosDegrees(float degree) {
        return (float) Math.cos(Math.toRadians(degree));
    }

    /**
     * Nothing happens on down. Each move turns the holder to the finger's angle around the holder
     * center, and the release sends the change to the model.
     */
    private boolean handleRotate(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Get the center point of the object holder
                float centerX = (holder.getX()) + (holder.getWidth() + widthOffset) / 2;
                // The vertical center is moved by the content view's top in the window, and by the
                // EditLayout's y in the call below, so it lies in the same frame as the raw touch
                // point.
                float centerY = (holder.getY()
                        + ((Activity) getContext()).getWindow()
                                .findViewById(android.R.id.content)
                                .getTop())
                        + (holder.getHeight() + heightOffset) / 2;

                float degree = calculateAngle(x, y, centerX, centerY
                        + ((EditLayout) objectLayout.getParent().getParent()).getY());
                // Negative angles are moved into 0 to 360, and the result is then snapped down to
                // a multiple of 5; for example, 47.3 becomes 45 and -90 becomes 270.
                if (degree < 0) {
                    degree += 360;
                }

                // Snap to steps of 5 degrees
                rotation = (int) (degree - degree % 5.0F);

                // The label shows the snapped angle during the drag.
                updateDegreeText();
                degreeText.setVisibility(View.VISIBLE);

                // Rotating leaves container edit mode.
                exitEditMode();

                holder.setRotation(rotation);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Notify the model to handle
                int crtIndex = ((NoteViewEditorActivity) mContext).getCurrentPageIndex();
                // The command carries the difference from the model's rotation; for example, a
                // model value of 30 and a new angle of 45 give 15. A release with no move sends
                // the difference from the current field.
                float degreeDiff = rotation - noteObject.getRotationValue();
                ((NoteViewEditorActivity) mContext).getNoteDataHub().execute(
                        ActionCommand.NOTE_OBJECT_SETROTATE, noteObject, degreeDiff, crtIndex);
                objectLayout.notifyContentChanged();
                // The degree label is hidden once the rotation is committed.
                degreeText.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Writes the rotation modulo 360 followed by a degree sign; for example, 370 shows as 10.
     */
    private void updateDegreeText() {
        // Convert to correct degree
        int displayedDegree = rotation % 360;
        degreeText.setText(new StringBuilder(String.valueOf(displayedDegree)).append("\u00b0")
                .toString());
    }

    /**
     * Returns the clockwise angle of the finger from straight up around the center, using screen
     * coordinates where y grows downward. asin of dx over the distance gives -90 to 90, kept above
     * the center and mirrored below it. A finger to the right gives 90, one below gives -180
     * (shown as 180 after handleRotate adds 360), and a finger on the center gives NaN, mapped to
     * 0.
     */
    private float calculateAngle(float x, float y, float centerX, float centerY) {
        float degreeResult = 0;

        float diffX = x - centerX;
        float diffY = y - centerY;

        degreeResult = (float) Math.toDegrees(Math.asin(diffX
                / Math.sqrt(diffX * diffX + diffY * diffY)));

        if (!Float.isNaN(degreeResult)) {
            if ((diffX >= 0 && diffY <= 0)
                    || (diffX <= 0 && diffY <= 0)) {
                degreeResult = degreeResult;
            } else if (diffX <= 0 && diffY >= 0) {
                // For a point below and to the left, -30 from asin becomes -150, which
                // handleRotate turns into 210.
                degreeResult = -180 - degreeResult;
            } else if (diffX >= 0 && diffY >= 0) {
                // For a point below and to the right, 30 from asin becomes 150.
                degreeResult = 180 - degreeResult;
            }
        } else {
            degreeResult = 0;
        }

        return degreeResult;
    }

    /**
     * The handle width added to every holder width.
     */
    public int getmWidthOffset() {
        return widthOffset;
    }

    /**
     * The rotate button height plus handle width added to every holder height.
     */
    public int getmHeightOffset() {
        return heightOffset;
    }

    /**
     * Titles in order: change for images only; edit for types other than title, continuous,
     * clipart, map and reminder; manage always; layer only when the listener reports more than one
     * object.
     */
    private List buildMenuTitles() {
        List menuTitles = new ArrayList();
        // Always on top
        if (getNoteObjectType().equals(NoteObjectType.NOTE_IMAGE)) {
            menuTitles.add(getString(R.string.menu_change));
        }
        // Continuous object and cliparts do not allow this operation
        if (!getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_TITLE)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_CONTINUS)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_IMAGE_CLIPARTS)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_MAP)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_REMINDER)) {
            menuTitles.add(getString(R.string.menu_edit));
        }
        menuTitles.add(getString(R.string.menu_manage));
        // Check object count, show if more than one
        if (objectChangedListener.getImageCount() > 1) {
            menuTitles.add(getString(R.string.menu_layer));
        }
        return menuTitles;
    }

    /**
     * Builds the submenus parallel to the titles: null for change and edit, then the manage items
     * (copy and cut except for reminders, and delete), then the layer list.
     */
    private List buildMenuItems() {
        List menuItems = new ArrayList();
        // Always on top
        if (getNoteObjectType().equals(NoteObjectType.NOTE_IMAGE)) {
            menuItems.add(null);
        }
        // Continuous object and cliparts do not allow this operation
        if (!getNoteObjectType().equals(NoteObjectType.NOTE_TEXT_TITLE)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_CONTINUS)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_IMAGE_CLIPARTS)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_MAP)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_MAP)
                && !getNoteObjectType().equals(NoteObjectType.NOTE_REMINDER)) {
            menuItems.add(null);
        }
        List editItems = new ArrayList();
        if (!getNoteObjectType().equals(NoteObjectType.NOTE_REMINDER)) {
            editItems.add(getString(R.string.menu_copy));
            editItems.add(getString(R.string.menu_cut));
        }
        editItems.add(getString(R.string.menu_delete));
        menuItems.add(editItems);
        // The layer entries depend on this view's index among the listener's objects; with 3
        // objects, index 0 offers forward and top, index 2 offers backward and bottom, and index 1
        // offers all four.
        int index = objectChangedListener.getIndex(this);
        int total = objectChangedListener.getImageCount();
        List layerItems = new ArrayList();
        if (index < total - 1) {
            layerItems.add(getString(R.string.menu_move_forward));
        }
        if (index > 0) {
            layerItems.add(getString(R.string.menu_move_backward));
        }
        if (index != total - 1) {
            layerItems.add(getString(R.string.menu_move_top));
        }
        if (index != 0) {
            layerItems.add(getString(R.string.menu_move_bottom));
        }
        menuItems.add(layerItems);
        return menuItems;
    }

    /**
     * Called by enterEditing right after the container enters edit mode.
     */
    protected abstract void onEnterEdit();

    /**
     * Called by exitEditMode while the container is still in edit mode, just before the flag is
     * cleared.
     */
    protected abstract void onExitEdit();

    protected abstract SpannableStringBuilder getContent();

    protected abstract void setTextSize(int sp);
}
