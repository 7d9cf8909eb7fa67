/*
 * Builds a layered editing toolbar: a top row of mode buttons (keyboard text, handwriting, scrawl,
 * insert, save, undo, redo, more), a second row holding one tool group per mode, and a choice row
 * that can replace the top row. Every click arrives at onClick. It first records the main editor's
 * selection, then either forwards the button id through the OnPairSelectedListener or applies a
 * style or opens a popup itself. The host changes toolMode through switchToolMode, and that field
 * decides which group is shown, which top button is selected and where the indicator image sits;
 * onLayout, onSizeChanged and onVisibilityChanged recompute the indicator position. The editor,
 * brush, handwriting and object views are injected through setters and have to be set before the
 * buttons that use them are tapped. Popups are built on first use, kept for reuse, dismissed
 * together when the toolbar hides, and dropped by releasePopups.
 */
package com.garraro.shape.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.view.component.ClipartObject;
import com.garraro.sc002.view.component.NoteObjectView;
import com.garraro.sc002.view.component.ObjectLayout;
import com.garraro.sc002.view.component.TextBoxView;
import com.garraro.sc002.view.text.ChoiceItem;
import com.garraro.sc002.view.text.MyEditText;
import com.garraro.sc002.view.text.SelectionListener;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.google.a.a.a.p;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button and as a SelectionListener on the main and textbox
 * editors, so button states follow the cursor.
 */
public class EditorToolView extends LinearLayout implements View.OnClickListener, SelectionListener {
    /**
     * Base size for the main editor's size button. setDefaultMyEditTextSize divides the editor's
     * real size by it to get textSizeScale, so an editor size of 40 gives a scale of 2.0.
     */
    public static int DEFAULT_TEXT_SIZE = 20;
    /**
     * Base size for textboxes. A textbox shown while textSizeScale still rounds to 0 sets the
     * scale to its size over this value, so a size of 36 gives 2.0.
     */
    public static int DEFAULT_TEXTBOX_SIZE = 18;

    // Buttons in layer 1
    private ImageView textKeyboardButton;
    private ImageView textHandwriteButton;
    private ImageView scrawlBrushButton;
    private ImageView insertButton;
    /**
     * Undo and redo start disabled in initViews and change only through setUndoRedoEnabled.
     */
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView moreButton;

    // Button in layer 3
    private ImageView okButton;

    // Text tools group
    private View textGroup;
    private ImageTextView todoButton;
    /**
     * Shows a bitmap drawn by createTextSizeIcon rather than a fixed icon, and is redrawn when the
     * editor's size changes.
     */
    ImageTextView textSizeButton;
    /**
     * Public, and used as the ready check in refreshTextToolState: button updates there run only
     * while this field is non-null.
     */
    public ImageTextView textHighlightButton;
    private ImageTextView textBoldButton;
    private ImageTextView textItalicButton;
    private ImageTextView textUnderlineButton;
    ImageTextView textColorButton;
    ImageTextView textSymbolButton;
    ImageTextView textAlignButton;
    private ImageTextView textInsertButton;

    // Scrawl tools group
    private View scrawlGroup;
    ImageTextView brushStyleButton;
    ImageTextView brushSizeButton;
    private ImageTextView eraserSizeButton;
    private ImageTextView eraserAllButton;
    ImageTextView brushColorButton;
    /**
     * Drawing surface whose emptiness enables eraserAllButton and whose width, color and pen type
     * feed the brush buttons. setBrushView has to run before setUndoRedoEnabled or before the
     * brush buttons are tapped.
     */
    BrushView brushView;

    // Objects group
    private View objectGroup;
    /**
     * Supplies the currently selected object to the textbox and shape buttons. Set it through
     * setObjectLayout before those groups are used.
     */
    ObjectLayout objectLayout;
    private ImageTextView insertTextboxButton;
    private ImageTextView insertImageButton;
    private ImageTextView insertCollageImageButton;
    private ImageTextView insertContactButton;
    private ImageTextView insertClipArtButton;
    private ImageTextView insertShapeButton;
    private ImageTextView insertClipboardButton;
    private ImageTextView insertTimeButton;
    private ImageTextView insertDateButton;
    private ImageTextView insertReminderButton;
    private ImageTextView insertWeatherButton;
    private ImageTextView insertLocationButton;
    private ImageTextView insertMapButton;

    // Textbox group
    private View textboxGroup;
    private ImageTextView textboxMoreButton;
    ImageTextView textboxSizeButton;
    private ImageTextView textboxBoldButton;
    private ImageTextView textboxItalicButton;
    private ImageTextView textboxUnderlineButton;
    ImageTextView textboxColorButton;
    private ImageTextView textboxBgButton;

    // Shape group
    private View shapeGroup;
    private ImageTextView shapeMoreButton;
    // Line width for shape mode
    ImageTextView shapeLineWidthButton;
    // Line color for shape mode
    ImageTextView shapeLineColorButton;
    // Area color for shape mode
    ImageTextView shapeAreaColorButton;

    /**
     * Image that moveIndicatorTo slides horizontally so it sits centered under the active mode
     * button in the top row.
     */
    private ImageView toolBarIndicator;

    /**
     * Top row of mode buttons. onSizeChanged narrows its children, and showChoices swaps it for
     * layer3Bar.
     */
    private ViewGroup toolBarLayer1;

    private DismissablePopupWindow unusedPopup;
    // Style picker for brush
    DismissablePopupWindow brushStylePopup;
    /**
     * Each popup in this block is built on the first call of its show method and reused
     * afterwards, until releasePopups sets it back to null.
     */
    private DismissablePopupWindow brushSizePopup;
    private DismissablePopupWindow shapeLineWidthPopup;
    private DismissablePopupWindow eraserSizePopup;
    DismissablePopupWindow textSizePopup;
    DismissablePopupWindow colorPopup;
    DismissablePopupWindow symbolPopup;
    DismissablePopupWindow textAlignPopup;
    private DismissablePopupWindow moreMenuPopup;
    DismissablePopupWindow insertPopup;
    /**
     * Rebuilt on every showMoreMenu call. The reference is kept so that configuration changes and
     * releasePopups can dismiss the last menu.
     */
    PopupMenu moreMenu;

    private SymbolChooserView symbolPickerView;
    private TextAlignChooser alignPickerView;
    private TextInsertChooser insertPickerView;

    // Flag for showing textHandWrite or textEdit.
    boolean isHandwriting;

    /**
     * Handwriting canvas. Its paint color seeds textColorButton, and its paint width decides the
     * bold state in handwriting mode.
     */
    HandWriteView handWriteView = null;
    private Paint brushIconPaint = null;
    /**
     * Confirmation dialog for erasing the whole scrawl. It is built on first use and discarded by
     * dismissClearDialog, so the next tap after that rebuilds it.
     */
    AlertDialog clearDialog = null;
    /**
     * Receives a button id as the first value and 0 or -1 (TOOL_SHOW or TOOL_HIDE) as the second.
     * onClick calls it directly, so it has to be set before any tap.
     */
    OnPairSelectedListener itemClickListener;
    /**
     * The click handlers cast this to NoteViewEditorActivity for analytics and text restoring, so
     * the toolbar has to be hosted by that activity.
     */
    Context context;
    // The bitmap for brush color
    private Bitmap brushColorBitmap = null;
    // The bitmap for highlight button
    private Bitmap highlightBitmap = null;
    private Paint spareFillPaint = null;
    // Rect for highlight bitmap
    private RectF highlightRect = new RectF();
    private int lastIndex = -1;
    // Saved selection start of the text editor
    int savedSelectionStart = -1;
    // Saved selection end of the text editor
    int savedSelectionEnd = -1;
    /**
     * Reset to DEFAULT_TEXT_SIZE by setDefaultMyEditTextSize. In setTextEditor it is replaced by
     * the editor's size passed through DimenUtils.spToPx.
     */
    private int currentTextSize = EditorToolView.DEFAULT_TEXT_SIZE;
    // Selected start position for symbol picker.
    int selectedCharPos = -1;
    // Selected symbol for symbol picker.
    int selectedSymbol = -1;
    // Flag to indicate if "Symbol" was pressed and is pending.
    boolean symbolPending = false;
    // Flag to indicate if "Align" was pressed and is pending.
    boolean alignPending = false;
    /**
     * Range captured when the align picker opens. Only ranges whose start is not after the end,
     * with both ends at least 0, reach these fields.
     */
    int alignSelStart = -1;
    int alignSelEnd = -1;
    // Flag to indicate if "Highlight" was pressed and is pending.
    boolean highlightPending = false;
    /**
     * Shared paint for size icons. createTextSizeIcon resets its text size and color on every
     * call, replacing the color set in initViews.
     */
    private Paint textSizePaint = null;
    private final int defaultLayoutMode = 2;
    // The modes of tool
    private int toolMode = 0;
    // Icons for symbol selection.
    final Integer[] symbolIconIds = {
            R.drawable.edit_text_symbol_none_expand,
            R.drawable.edit_text_symbol_circle_expand,
            R.drawable.edit_text_symbol_diamond_expand,
            R.drawable.edit_text_symbol_square_expand,
            R.drawable.edit_text_symbol_triangle_expand
    };
    // Icons for alignment selection.
    final Integer[] alignIconIds = {
            R.drawable.edit_text_align_left,
            R.drawable.edit_text_align_center,
            R.drawable.edit_text_align_right
    };
    /**
     * Ratio between editor sizes and the size chooser's entries. It starts at 0 and is set by
     * setDefaultMyEditTextSize or by showObjectGroup for textboxes. Every size lookup divides by
     * it, so one of those has to run first. Example: a scale of 2.0 turns an editor size of 48
     * into 24 in the chooser.
     */
    float textSizeScale = 0;
    /**
     * Main note editor. onClick reads its selection on every tap, before dispatching, so popups
     * and style toggles act on the range that was selected when the tap happened.
     */
    MyEditText textEditor = null;
    /**
     * Editor of the textbox being edited. It is non-null only between setTextboxEditor and
     * clearTextboxEditor, and only then does refreshTextToolState update the textbox buttons.
     */
    private MyEditText textboxEditor = null;
    int lastProgress = Integer.MIN_VALUE;

    /**
     * Last value returned by hasScreenShortCut in showMoreMenu. A change in that value clears
     * moreMenuPopup, and the value decides which encrypt menu item is removed.
     */
    private boolean isEncrypted = false;

    public void setOnItemClickListener(OnPairSelectedListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Optional. When set, it sees every clicked view id before any other handling in onClick.
     */
    private OnIndexSelectedListener toolViewItemListener;

    public void setOnToolViewClickListener(OnIndexSelectedListener listener) {
        toolViewItemListener = listener;
    }

    public EditorToolView(Context context) {
        this(context, null, 0);
    }

    public EditorToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews runs before this.context is assigned, which is why initViews uses only
        // getContext().
        initViews();
        this.context = context;
        sharedStore = p.a(context);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflates the toolbar layout into this view itself (attach true), so every findViewById
        // below searches the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.topbar_editor, this, true);
        // Labels of the size chooser entries. refreshTextToolState parses the selected entry with
        // Integer.valueOf, so each entry has to be numeric.
        textSizeNames = getResources().getStringArray(R.array.text_size);

        iconOptions = new BitmapFactory.Options();
        // Just query for the size of image, no loading
        iconOptions.inJustDecodeBounds = true;
        // Decoding with inJustDecodeBounds fills only outWidth and outHeight. Those two values
        // become the canvas size of every icon drawn by createBrushIcon and createTextSizeIcon, so
        // this has to run before either.
        BitmapFactory.decodeResource(getResources(), R.drawable.note_edit_size, iconOptions);
        // Then we disable "inJustDecodeBounds"
        iconOptions.inJustDecodeBounds = false;

        toolBarLayer1 = (ViewGroup) findViewById(R.id.tool_bar_layer_1);

        textKeyboardButton = (ImageView) findViewById(R.id.text_keyboard);
        textKeyboardButton.setOnClickListener(this);

        textHandwriteButton = (ImageView) findViewById(R.id.text_handwrite);
        textHandwriteButton.setOnClickListener(this);

        scrawlBrushButton = (ImageView) findViewById(R.id.scrawl_brush);
        scrawlBrushButton.setOnClickListener(this);

        insertButton = (ImageView) findViewById(R.id.insert);
        insertButton.setOnClickListener(this);

        findViewById(R.id.save).setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.undo);
        undoButton.setOnClickListener(this);
        // Undo and redo stay disabled until the host reports history through setUndoRedoEnabled.
        undoButton.setEnabled(false);

        redoButton = (ImageView) findViewById(R.id.redo);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(false);

        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        // Tool bar in layer 3
        layer3Bar = findViewById(R.id.tool_bar_layer_3);
        optionButton1 = (TextView) findViewById(R.id.btn1);
        optionButton1.setOnClickListener(this);
        optionButton2 = (TextView) findViewById(R.id.btn2);
        optionButton2.setOnClickListener(this);
        optionButton3 = (TextView) findViewById(R.id.btn3);
        optionButton3.setOnClickListener(this);
        optionButton4 = (TextView) findViewById(R.id.btn4);
        optionButton4.setOnClickListener(this);
        // The order of optionButtons matters: showChoices and the btn1..btn4 click cases both map
        // position i to choices.get(i).
        optionButtons.add(optionButton1);
        optionButtons.add(optionButton2);
        optionButtons.add(optionButton3);
        optionButtons.add(optionButton4);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        // optionDividers has one entry fewer than optionButtons. Divider i sits between buttons i
        // and i+1 and is shown only when button i+1 is shown.
        optionDividers.add(divider1);
        optionDividers.add(divider2);
        optionDividers.add(divider3);
        okButton = (ImageView) findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        // Tools in text group
        textGroup = findViewById(R.id.text_group);
        todoButton = (ImageTextView) findViewById(R.id.text_todo);
        todoButton.setOnClickListener(this);

        textSizeButton = (ImageTextView) findViewById(R.id.text_size);
        textSizeButton.setOnClickListener(this);

        textColorButton = (ImageTextView) findViewById(R.id.text_color);
        textColorButton.setOnClickListener(this);

        textBoldButton = (ImageTextView) findViewById(R.id.text_bold);
        textBoldButton.setOnClickListener(this);

        textItalicButton = (ImageTextView) findViewById(R.id.text_italic);
        textItalicButton.setOnClickListener(this);

        textUnderlineButton = (ImageTextView) findViewById(R.id.text_underline);
        textUnderlineButton.setOnClickListener(this);

        textHighlightButton = (ImageTextView) findViewById(R.id.text_highlight);
        textHighlightButton.setOnClickListener(this);

        textSymbolButton = (ImageTextView) findViewById(R.id.text_symbol);
        textSymbolButton.setOnClickListener(this);

        textAlignButton = (ImageTextView) findViewById(R.id.text_align);
        textAlignButton.setOnClickListener(this);

        textInsertButton = (ImageTextView) findViewById(R.id.text_insert);
        textInsertButton.setOnClickListener(this);

        // Tools in scrawl group
        scrawlGroup = findViewById(R.id.scrawl_group);
        brushStyleButton = (ImageTextView) findViewById(R.id.brush_style);
        brushStyleButton.setOnClickListener(this);

        brushColorButton = (ImageTextView) findViewById(R.id.brush_color);
        brushColorButton.setOnClickListener(this);

        brushSizeButton = (ImageTextView) findViewById(R.id.brush_size);
        brushSizeButton.setOnClickListener(this);

        eraserSizeButton = (ImageTextView) findViewById(R.id.eraser_size);
        eraserSizeButton.setOnClickListener(this);

        eraserAllButton = (ImageTextView) findViewById(R.id.eraser_all);
        eraserAllButton.setOnClickListener(this);

        // Tools in insert group
        objectGroup = findViewById(R.id.object_group);
        insertTextboxButton = (ImageTextView) findViewById(R.id.insert_textbox);
        insertTextboxButton.setOnClickListener(this);

        insertImageButton = (ImageTextView) findViewById(R.id.insert_image);
        insertImageButton.setOnClickListener(this);

        insertCollageImageButton = (ImageTextView) findViewById(R.id.insert_collage_image);
        insertCollageImageButton.setOnClickListener(this);

        insertContactButton = (ImageTextView) findViewById(R.id.insert_contact);
        insertContactButton.setOnClickListener(this);

        insertClipArtButton = (ImageTextView) findViewById(R.id.insert_clip_art);
        insertClipArtButton.setOnClickListener(this);

        insertShapeButton = (ImageTextView) findViewById(R.id.insert_shape);
        insertShapeButton.setOnClickListener(this);

        insertClipboardButton = (ImageTextView) findViewById(R.id.insert_clipboard);
        insertClipboardButton.setOnClickListener(this);

        insertTimeButton = (ImageTextView) findViewById(R.id.insert_time);
        insertTimeButton.setOnClickListener(this);

        insertDateButton = (ImageTextView) findViewById(R.id.insert_date);
        insertDateButton.setOnClickListener(this);

        insertReminderButton = (ImageTextView) findViewById(R.id.insert_reminder);
        insertReminderButton.setOnClickListener(this);

        insertWeatherButton = (ImageTextView) findViewById(R.id.insert_weather);
        insertWeatherButton.setOnClickListener(this);

        insertLocationButton = (ImageTextView) findViewById(R.id.insert_location);
        insertLocationButton.setOnClickListener(this);

        insertMapButton = (ImageTextView) findViewById(R.id.insert_map);
        insertMapButton.setOnClickListener(this);

        textboxGroup = findViewById(R.id.textbox_group);
        textboxMoreButton = (ImageTextView) findViewById(R.id.textbox_more);
        textboxMoreButton.setOnClickListener(this);

        textboxColorButton = (ImageTextView) findViewById(R.id.textbox_color);
        textboxColorButton.setOnClickListener(this);

        textboxSizeButton = (ImageTextView) findViewById(R.id.textbox_size);
        textboxSizeButton.setOnClickListener(this);

        textboxBoldButton = (ImageTextView) findViewById(R.id.textbox_bold);
        textboxBoldButton.setOnClickListener(this);

        textboxItalicButton = (ImageTextView) findViewById(R.id.textbox_italic);
        textboxItalicButton.setOnClickListener(this);

        textboxUnderlineButton = (ImageTextView) findViewById(R.id.textbox_underline);
        textboxUnderlineButton.setOnClickListener(this);

        textboxBgButton = (ImageTextView) findViewById(R.id.textbox_bg);
        textboxBgButton.setOnClickListener(this);
        shapeGroup = findViewById(R.id.shape_group);
        shapeMoreButton = (ImageTextView) findViewById(R.id.shape_more);
        shapeMoreButton.setOnClickListener(this);

        shapeLineWidthButton = (ImageTextView) findViewById(R.id.shape_line_width);
        shapeLineWidthButton.setOnClickListener(this);

        shapeLineColorButton = (ImageTextView) findViewById(R.id.shape_line_color);
        shapeLineColorButton.setOnClickListener(this);

        shapeAreaColorButton = (ImageTextView) findViewById(R.id.shape_area_color);
        shapeAreaColorButton.setOnClickListener(this);

        textSizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSizePaint.setColor(getResources().getColor(R.color.textsizeview_item_press_color));

        brushIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // createBrushIcon replaces this gray on every call with the color it is asked for.
        brushIconPaint.setColor(0xFF9D9D9D);
        toolBarIndicator = (ImageView) findViewById(R.id.tool_bar_indicator);
        // Extract the default bitmap for brushColor button
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.note_brush_color_normal);
        // Copying with mutable set to true gives a bitmap that can be drawn on. The decoded
        // original is recycled right away and must not be used after that.
        brushColorBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
        tempBitmap.recycle();

        spareFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Inner rectangle given as fractions of brushColorBitmap. For a 100 x 80 bitmap it spans x
        // 27.1 to 73.1 and y 20 to 60.
        highlightRect.set(brushColorBitmap.getWidth() * 0.271F,
                brushColorBitmap.getHeight() * 0.25F,
                brushColorBitmap.getWidth() * 0.731F,
                brushColorBitmap.getHeight() * 0.75F);

        // Creates an empty ARGB_8888 bitmap sized to the highlight drawable's intrinsic width and
        // height. The drawable is loaded twice, once to read each size.
        highlightBitmap = Bitmap.createBitmap(
                getResources().getDrawable(R.drawable.edit_text_highlight_normal).getIntrinsicWidth(),
                getResources().getDrawable(R.drawable.edit_text_highlight_normal).getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        // Must come last, because updateToolSelection touches buttons from several groups, and all
        // of them are looked up above.
        resetToolMode();
    }

    /**
     * Returns to keyboard mode (0) and refreshes the selected states of the top row and tool
     * buttons.
     */
    private void resetToolMode() {
        toolMode = 0;
        updateToolSelection();
    }

    // Draws a dot of the given size and color as the brush size icon.
    Bitmap createBrushIcon(float valueP, int color) {
        // Returns null instead of a bitmap when the paint is missing or the size is zero or
        // negative. Callers pass the result straight to setImageBitmap.
        if (brushIconPaint == null || valueP <= 0) {
            return null;
        }
        brushIconPaint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(iconOptions.outWidth, iconOptions.outHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final int brushSizeIconHeight = getResources().getInteger(R.integer.brush_size_icon_height);
        final int brushSizeIconSize = getResources().getInteger(R.integer.brush_size_icon_size);

        // The center x is half the icon width. The center y scales the brush_size_icon_height
        // integer by outHeight/75, using integer division. The radius is the size divided by
        // brush_size_icon_size. Example: a 48 x 60 icon with a height value of 50 gives center
        // (24, 40), and size 12 with a divisor of 4 gives radius 3.
        canvas.drawCircle(
                iconOptions.outWidth / 2,
                brushSizeIconHeight * iconOptions.outHeight / 75,
                valueP / brushSizeIconSize,
                brushIconPaint);

        return bitmap;
    }

    Bitmap createTextSizeIcon(int textSize) {
        textSizePaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.textsize_view_textsize));
        textSizePaint.setColor(getResources().getColor(R.color.top_bar_bg_color));
        String sizeText = String.valueOf(textSize);
        Bitmap bitmap = Bitmap.createBitmap(iconOptions.outWidth, iconOptions.outHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // resizeTime serves both as a 3 px x shift and as the divisor for outHeight. outHeight / 3
        // is integer division, done before the float multiply.
        int resizeTime = 3;
        // Below API 21 the baseline sits at two thirds of the height and x shifts 3 px. From 21 on
        // it uses 2.9 thirds and x shifts 2 px. Example: outHeight 60 with an offset of 5 gives y
        // 35 below 21 and y 53 from 21 on.
        if (Build.VERSION.SDK_INT < 21) {
            canvas.drawText(sizeText,
                    iconOptions.outWidth / 2 + resizeTime,
                    iconOptions.outHeight / resizeTime * 2.0f - getResources().getDimensionPixelOffset(R.dimen.textsize_view_textoffset),
                    textSizePaint);
        } else {
            canvas.drawText(sizeText,
                    iconOptions.outWidth / 2 + 2,
                    iconOptions.outHeight / resizeTime * 2.9f - getResources().getDimensionPixelOffset(R.dimen.textsize_view_textoffset),
                    textSizePaint);
        }
        return bitmap;
    }

    /**
     * Enables or disables only the two text mode buttons; toolMode is left unchanged.
     */
    public void setEditTextEnable(boolean enable) {
        textKeyboardButton.setEnabled(enable);
        textHandwriteButton.setEnabled(enable);
    }

    /**
     * Maps pen type 1, 2 and 3 to the marker, pen and pencil icons. Type 0 and any other value
     * fall back to the brush icon.
     */
    int getPenTypeIcon(int penType) {
        int icon = R.drawable.note_tool_brush_expand;
        switch (penType) {
            case 1:
                icon = R.drawable.note_tool_marker_expand;
                break;
            case 2:
                icon = R.drawable.note_tool_pen_expand;
                break;
            case 3:
                icon = R.drawable.note_tool_pencil_expand;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Parameter order is redo first, then undo. The erase-all button is refreshed at the same time
     * from brushView, so setBrushView must already have been called.
     */
    public void setUndoRedoEnabled(boolean canRedo, boolean canUndo) {
        redoButton.setEnabled(canRedo);
        undoButton.setEnabled(canUndo);
        eraserAllButton.setEnabled(!brushView.isEmpty());
    }

    /**
     * Re-reads brushView.isEmpty() into the erase-all button, and skips the update while that
     * button is null.
     */
    public void updateEraserAllEnabled() {
        if (eraserAllButton != null) {
            eraserAllButton.setEnabled(!brushView.isEmpty());
        }
    }

    /**
     * Copies the new view's width, color and pen type into the three brush buttons. The width goes
     * through an int cast, so a width of 12.7 is drawn as 12.
     */
    public void setBrushView(BrushView view) {
        brushView = view;
        if (eraserAllButton != null) {
            eraserAllButton.setEnabled(!brushView.isEmpty());
        }
        brushSizeButton.setImageBitmap(createBrushIcon((float) (int) brushView.getBrushWidth(), brushView.getColor()));
        brushColorButton.setImageColor(brushView.getColor());
        brushStyleButton.setImageResource(getPenTypeIcon(brushView.getPenType()));
    }

    /**
     * Seeds the text color button with the handwriting paint color.
     */
    public void setHandWriteView(HandWriteView view) {
        handWriteView = view;
        textColorButton.setImageColor(handWriteView.getPaintColor());
    }

    /**
     * Registers this view as a selection listener, so each selection change in the editor calls
     * refreshTextToolState. The highlight swatch is cleared to transparent, and the size icon is
     * redrawn from the editor's current size after DimenUtils.spToPx.
     */
    public void setTextEditor(MyEditText textEditor) {
        this.textEditor = textEditor;
        this.textEditor.addSelectionListener(this);
        textHighlightButton.setImageColor(Color.TRANSPARENT);
        currentTextSize = DimenUtils.spToPx(context, (float) this.textEditor.getCurrentTextSize());
        textSizeButton.setImageBitmap(createTextSizeIcon(currentTextSize));
    }

    /**
     * Adds this view as a listener. clearTextboxEditor has to receive the same editor to remove it
     * again.
     */
    public void setTextboxEditor(MyEditText textEditor) {
        this.textboxEditor = textEditor;
        textEditor.addSelectionListener(this);
    }

    public void clearTextboxEditor(MyEditText textEditor) {
        this.textboxEditor = null;
        textEditor.removeSelectionListener(this);
    }

    /**
     * The icon always shows DEFAULT_TEXT_SIZE; the given size only sets textSizeScale. Example: a
     * textSize of 30 gives a scale of 1.5, so an editor size of 45 later preselects 30 in the
     * chooser.
     */
    public void setDefaultMyEditTextSize(int textSize) {
        currentTextSize = DEFAULT_TEXT_SIZE;
        textSizeScale = (float) textSize / DEFAULT_TEXT_SIZE;
        textSizeButton.setImageBitmap(createTextSizeIcon(DEFAULT_TEXT_SIZE));
    }

    public void setObjectLayout(ObjectLayout objectLayout) {
        this.objectLayout = objectLayout;
    }

    /* Constants for tools and visibility */
    private static final int TOOL_KEYBOARD = 0;
    private static final int TOOL_INSERT_TEXT = 1;
    private static final int TOOL_SCRAWL = 2;
    private static final int TOOL_HANDWRITE = 3;
    /**
     * The eraser has its own mode value, entered only through switchToolMode when scrawl is
     * requested while the brush's eraser is on. The textbox and shape groups use the literal
     * values 11 and 12 in the switches below.
     */
    private static final int TOOL_ERASER = 10;

    /**
     * Passed as the second argument of onPairSelected. TOOL_HIDE is sent only for insert mode.
     */
    private static final int TOOL_SHOW = 0;
    /**
     * Equals the -1 that onClick sends for every insert button.
     */
    private static final int TOOL_HIDE = -1;

    /**
     * Each name array here has the same length and order as the id array with the matching stem
     * below; for example, textAlignNames and textAlignIds both hold three entries.
     */
    static final String[] drawingToolNames = {
            "drawing_pencil",
            "drawing_marker",
            "drawing_paint",
            "drawing_symbol",
    };
    static final String[] textInsertNames = {
            "text_insert_contact_btn",
            "text_insert_time_btn",
            "text_insert_date_btn",
    };
    static final String[] handwritingInsertNames = {
            "handwriting_insert_contact_btn",
            "handwriting_insert_time_btn",
            "handwriting_insert_date_btn",
    };
    static final String[] textSymbolNames = {
            "text_circle_symbol_btn",
            "text_diamond_symbol_btn",
            "text_square_symbol_btn",
            "text_triangle_symbol_btn"
    };
    static final String[] handwritingSymbolNames = {
            "handwriting_circle_symbol_btn",
            "handwriting_diamond_symbol_btn",
            "handwriting_square_symbol_btn",
            "handwriting_triangle_symbol_btn"
    };
    static final String[] textAlignNames = {
            "text_left_alignment_btn",
            "text_center_alignment_btn",
            "text_right_alignment_btn"
    };
    static final String[] handwritingAlignNames = {
            "handwriting_left_align_btn",
            "handwriting_center_align_btn",
            "handwriting_right_align_btn"
    };
    static final int drawingToolIds[] = {4267, 4268, 4269, 4270};
    static final int textInsertIds[] = {4240, 4241, 4242};
    static final int handwritingInsertIds[] = {4257, 4258, 4259};
    static final int textSymbolIds[] = {4243, 4244, 4245, 4246};
    static final int handwritingSymbolIds[] = {4260, 4261, 4262, 4263};
    static final int textAlignIds[] = {4247, 4248, 4249};
    static final int handwritingAlignIds[] = {4264, 4265, 4266};

    // Optional menu list for layer3
    private ArrayList choices;

    /**
     * Choice row that showChoices shows in place of toolBarLayer1. hideChoices or the ok button
     * hides it again.
     */
    private View layer3Bar;
    private TextView optionButton1;
    private TextView optionButton2;
    private TextView optionButton3;
    private TextView optionButton4;
    private View divider1;
    private View divider2;
    private View divider3;
    private ArrayList optionDividers = new ArrayList<>();
    private ArrayList optionButtons = new ArrayList<>();
    // Reference of the source
    private fih.android.widget.TextView sourceTextView;

    /**
     * After initViews this holds only the bounds of note_edit_size. Its outWidth and outHeight
     * size every generated icon.
     */
    private BitmapFactory.Options iconOptions;
    // The names of the text sizes
    private String[] textSizeNames;
    private p sharedStore;

    /**
     * Switch the toolbar from the group of one mode to the group of the next mode
     *
     * @param id the current mode
     * @param v  the next mode
     */
    private void switchToolGroup(int id, int v) {
        // The object group is hidden first, whatever the old mode was, so at the end it is visible
        // only when the new mode is insert.
        objectGroup.setVisibility(View.GONE);
        // Undoes the old mode by clearing its top button's selected state and hiding its group.
        // Keyboard and handwriting share textGroup, and scrawl and eraser share scrawlGroup.
        switch (id) {

            case TOOL_KEYBOARD:
                textKeyboardButton.setSelected(false);
                textGroup.setVisibility(View.GONE);
                break;

            case TOOL_INSERT_TEXT:
                insertButton.setSelected(false);
                objectGroup.setVisibility(View.GONE);
                break;

            case TOOL_SCRAWL:
                scrawlBrushButton.setSelected(false);
                scrawlGroup.setVisibility(View.GONE);
                break;

            case TOOL_HANDWRITE:
                textHandwriteButton.setSelected(false);
                textGroup.setVisibility(View.GONE);
                break;

            case TOOL_ERASER:
                eraserSizeButton.setSelected(false);
                scrawlGroup.setVisibility(View.GONE);
                break;

            // textbox
            case 11:
                insertButton.setSelected(false);
                textboxGroup.setVisibility(View.GONE);
                break;

            // shape
            case 12:
                insertButton.setSelected(false);
                shapeGroup.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // The indicator target defaults to the keyboard button. Eraser points at scrawl_brush, and
        // textbox and shape point at insert, because they have no top button of their own.
        int moveTo = R.id.text_keyboard;
        switch (v) {
            case TOOL_KEYBOARD:
                textKeyboardButton.setSelected(true);
                textGroup.setVisibility(View.VISIBLE);
                break;

            case TOOL_INSERT_TEXT:
                insertButton.setSelected(true);
                objectGroup.setVisibility(View.VISIBLE);
                moveTo = R.id.insert;
                break;

            case TOOL_SCRAWL:
                scrawlBrushButton.setSelected(true);
                scrawlGroup.setVisibility(View.VISIBLE);
                moveTo = R.id.scrawl_brush;
                break;

            case TOOL_HANDWRITE:
                moveTo = R.id.text_handwrite;
                textHandwriteButton.setSelected(true);
                textGroup.setVisibility(View.VISIBLE);
                break;

            case TOOL_ERASER:
                // Eraser mode shows the scrawl group with the eraser button selected instead of
                // marking scrawlBrushButton.
                eraserSizeButton.setSelected(true);
                scrawlGroup.setVisibility(View.VISIBLE);
                moveTo = R.id.scrawl_brush;
                break;

            // textbox
            case 11:
                insertButton.setSelected(true);
                textboxGroup.setVisibility(View.VISIBLE);
                moveTo = R.id.insert;
                break;

            // shape
            case 12:
                insertButton.setSelected(true);
                shapeGroup.setVisibility(View.VISIBLE);
                moveTo = R.id.insert;
                break;

            default:
                break;
        }

        // moveIndicatorTo returns early when findViewById finds no view.
        moveIndicatorTo(findViewById(moveTo));
    }

    /**
     * Update all the selected states in layer 1 and 2 according to current tool mode
     */
    private void updateToolSelection() {
        // Sets only selected states and leaves group visibility alone. Modes 11 and 12 fall to
        // default and change nothing.
        switch (toolMode) {
            case TOOL_INSERT_TEXT:
                textKeyboardButton.setSelected(false);
                textHandwriteButton.setSelected(false);
                brushStyleButton.setSelected(false);
                eraserSizeButton.setSelected(false);
                insertButton.setSelected(true);
                break;

            case TOOL_SCRAWL:
                textKeyboardButton.setSelected(false);
                textHandwriteButton.setSelected(false);
                scrawlBrushButton.setSelected(true);
                eraserSizeButton.setSelected(false);
                insertButton.setSelected(false);
                break;

            case TOOL_HANDWRITE:
                // In handwriting mode, bold shows as on only while the handwriting paint width is
                // exactly 24. This needs handWriteView to be set.
                textBoldButton.setSelected(handWriteView.getPaintWidth() == 24);
                textKeyboardButton.setSelected(false);
                textHandwriteButton.setSelected(true);
                brushStyleButton.setSelected(false);
                eraserSizeButton.setSelected(false);
                insertButton.setSelected(false);
                break;

            case TOOL_KEYBOARD:
                textBoldButton.setSelected(false);
                textKeyboardButton.setSelected(true);
                textHandwriteButton.setSelected(false);
                brushStyleButton.setSelected(false);
                eraserSizeButton.setSelected(false);
                insertButton.setSelected(false);
                break;

            case TOOL_ERASER:
                textKeyboardButton.setSelected(false);
                textHandwriteButton.setSelected(false);
                // Eraser mode keeps the scrawl top button selected together with the eraser
                // button.
                scrawlBrushButton.setSelected(true);
                eraserSizeButton.setSelected(true);
                insertButton.setSelected(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Order matters here. The optional index listener fires first. Then the indicator moves,
        // which happens only for the four mode buttons. Then the main editor's selection is saved
        // and the soft keyboard is hidden, before any button-specific code reads
        // savedSelectionStart and savedSelectionEnd.
        int id = v.getId();
        if (toolViewItemListener != null) {
            toolViewItemListener.onIndexSelected(id);
        }
        moveIndicatorTo(v);
        // Record the selection, the pop-ups apply their changes to it.
        if (textEditor != null) {
            savedSelectionStart = textEditor.getSelectionStart();
            savedSelectionEnd = textEditor.getSelectionEnd();
        }
        DimenUtils.hideSoftInput(context, textEditor);
        switch (id) {
            // The keyboard and handwriting buttons differ only in isHandwriting, which later picks
            // the analytics event names for the text style buttons.
            case R.id.text_keyboard:
                isHandwriting = false;
                itemClickListener.onPairSelected(id, 0);
                break;
            case R.id.text_handwrite:
                isHandwriting = true;
                itemClickListener.onPairSelected(id, 0);
                break;

            case R.id.scrawl_brush:
                isHandwriting = false;
                // Tapping the scrawl button returns to drawing: the eraser is turned off and
                // setBrushToolsSelectState marks the brush style button.
                if (brushView != null && brushView.getEraserEnable()) {
                    brushView.setEarser(false);
                }
                setBrushToolsSelectState(id);
                itemClickListener.onPairSelected(id, 0);
                break;

            case R.id.insert:
            // insert and save clear isHandwriting and then fall through, so they are forwarded the
            // same way as undo and redo.
            case R.id.save:
                isHandwriting = false;
                // fall through
            case R.id.undo:
            case R.id.redo:
                itemClickListener.onPairSelected(id, 0);
                break;

            case R.id.more:
                showMoreMenu(v);
                break;

            case R.id.ok:
                hideChoices();
                break;

            // Each option button maps by position to the list given to showChoices. A button is
            // visible only when its index is below the list size.
            case R.id.btn1:
                sourceTextView.d(((ChoiceItem) choices.get(0)).value);
                break;
            case R.id.btn2:
                sourceTextView.d(((ChoiceItem) choices.get(1)).value);
                break;
            case R.id.btn3:
                sourceTextView.d(((ChoiceItem) choices.get(2)).value);
                break;
            case R.id.btn4:
                sourceTextView.d(((ChoiceItem) choices.get(3)).value);
                break;

            case R.id.brush_style:
                setBrushToolsSelectState(id);
                showBrushStylePopup();
                break;

            // The size popup is shown first. If a brush view is present, the eraser is then turned
            // off. The tap is reported with the scrawl_brush id, as if the scrawl button had been
            // pressed.
            case R.id.brush_size:
                showBrushSizePopup();
                if (brushView != null) {
                    brushView.setEarser(false);
                    setBrushToolsSelectState(id);
                }
                itemClickListener.onPairSelected(R.id.scrawl_brush, 0);
                break;
            // The eraser button works in two steps. A tap while it is unselected switches the
            // brush into eraser mode and reports scrawl_brush. A tap while it is selected opens
            // the eraser size popup instead.
            case R.id.eraser_size:
                if (v.isSelected()) {
                    showEraserSizePopup();
                } else {
                    if (brushView != null && !brushView.getEraserEnable()) {
                        brushView.setEarser(true);
                        setBrushToolsSelectState(id);
                    }
                    itemClickListener.onPairSelected(R.id.scrawl_brush, 0);
                }
                break;
            case R.id.eraser_all:
                // The dialog is created once and reused. Its positive button's
                // ToolDialogClickListener receives this view.
                if (clearDialog == null) {
                    clearDialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.fih_notepad_edit_clear_scrawl_title)
                        .setMessage(R.string.fih_notepad_edit_clear_scrawl_notice)
                        .setPositiveButton(android.R.string.ok, new ToolDialogClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                }

                clearDialog.show();
                break;

            case R.id.brush_color:
                // The brush, text, textbox and shape color buttons all pass style 32 to the color
                // popup; the highlight button alone passes 16.
                showColorPopup(v, 32);
                if (brushView != null && brushView.getEraserEnable()) {
                    brushView.setEarser(false);
                    setBrushToolsSelectState(id);
                }
                itemClickListener.onPairSelected(R.id.scrawl_brush, 0);
                break;
            // Every insert button forwards its own id with -1, the TOOL_HIDE value, and does no
            // local work.
            case R.id.insert_textbox:
            case R.id.insert_image:
            case R.id.insert_collage_image:
            case R.id.insert_contact:
            case R.id.insert_clip_art:
            case R.id.insert_shape:
            case R.id.insert_clipboard:
            case R.id.insert_map:
            case R.id.insert_time:
            case R.id.insert_date:
            case R.id.insert_weather:
            case R.id.insert_reminder:
            case R.id.insert_location:
                itemClickListener.onPairSelected(id, -1);
                break;
            // Returns from the shape tools to the object list without changing toolMode.
            case R.id.shape_more:
                shapeGroup.setVisibility(View.GONE);
                objectGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.shape_line_width:
                showShapeLineWidthPopup();
                break;
            case R.id.shape_line_color:
            case R.id.shape_area_color:
                showColorPopup(v, 32);
                break;

            case R.id.text_todo:
                // Each text style button logs two events whose names and ids depend on
                // isHandwriting. The keyboard and handwriting variants then run the same code.
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_todo_btn", "handwriting_todo_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4250, "handwriting_todo_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_todo_btn", "text_todo_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4233, "text_todo_btn");
                }

                // A todo mark is only applied at a cursor, not to a selected range
                if (textEditor != null) {
                    int startPos = textEditor.getSelectionStart();
                    int endPos = textEditor.getSelectionEnd();

                    // Applied only at a collapsed, valid cursor. For the text abc with the cursor
                    // after b, start and end are both 2, so applyTodo receives position 2. A
                    // selection from 0 to 3 is ignored.
                    if (startPos == endPos && startPos != -1 && endPos != -1) {
                        selectedCharPos = startPos;
                        DecorationSpan.applyTodo((NoteViewEditorActivity) context,
                                (SpannableStringBuilder) textEditor.getText(), selectedCharPos);
                    }
                }
                break;
            case R.id.text_size:
            // text_size and textbox_size share one popup. showTextSizePopup uses the anchor id to
            // decide whose size to preselect.
            case R.id.textbox_size:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_size_btn", "handwriting_size_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4252, "handwriting_size_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_size_btn", "text_size_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4235, "text_size_btn");
                }
                showTextSizePopup(v);
                break;
            case R.id.text_color:
            case R.id.textbox_color:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_color_btn", "handwriting_color_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4251, "handwriting_color_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_color_btn", "text_color_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4234, "text_color_btn");
                }
                showColorPopup(v, 32);
                break;
            case R.id.text_highlight:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_background_btn", "handwriting_background_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4256, "handwriting_background_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_background_btn", "text_background_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4239, "text_background_btn");
                }
                // Set the flag for highlight applying
                highlightPending = true;
                showColorPopup(v, 16);
                break;
            case R.id.text_bold:
            case R.id.textbox_bold:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_bold_btn", "handwriting_bold_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4253, "handwriting_bold_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_bold_btn", "text_bold_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4236, "text_bold_btn");
                }
                // setTextBold reads and flips the tapped button's own selected state, so the same
                // method serves both the main text button and the textbox button.
                setTextBold(v);
                break;
            case R.id.text_italic:
            case R.id.textbox_italic:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_italic_btn", "handwriting_italic_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4254, "handwriting_italic_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_italic_btn", "text_italic_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4237, "text_italic_btn");
                }
                setTextItalic(v);
                break;
            case R.id.text_underline:
            case R.id.textbox_underline:
                if (isHandwriting) {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "handwriting_underline_btn", "handwriting_underline_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4255, "handwriting_underline_btn");
                } else {
                    AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "text_underline_btn", "text_underline_btn", 1);
                    AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 4238, "text_underline_btn");
                }
                setTextUnderline(v);
                break;
            case R.id.text_insert:
                showInsertPicker(v);
                break;
            case R.id.text_symbol:
                // symbolPending is set before the range check, so it stays true even when no
                // picker opens.
                symbolPending = true;
                if (textEditor != null) {
                    int startPos = textEditor.getSelectionStart();
                    int endPos = textEditor.getSelectionEnd();
                    // Rejects a reversed range or a missing cursor (-1). Any valid range,
                    // collapsed or not, opens the picker at the range start.
                    if (startPos > endPos || startPos <= -1 || endPos <= -1) {
                        break;
                    }
                    selectedCharPos = startPos;
                    showSymbolPicker(v);
                    if (textEditor != null) {
                        // The picker preselects the bullet at the range start, converted to 0..4
                        // by penShapeToIndex. No bullet gives 0.
                        BulletStyle bs = textEditor.getSymbolAt(selectedCharPos);
                        selectedSymbol = penShapeToIndex(bs);
                        symbolPickerView.setSelected(selectedSymbol);
                    }
                }
                break;
            case R.id.text_align:
                // alignPending is set before the range check, so it stays true even when the align
                // picker does not open.
                alignPending = true;
                if (textEditor != null) {
                    int startPos = textEditor.getSelectionStart();
                    int endPos = textEditor.getSelectionEnd();
                    if (startPos > endPos || startPos <= -1 || endPos <= -1) {
                        break;
                    }
                    alignSelStart = startPos;
                    alignSelEnd = endPos;
                    showAlignPicker(v);
                    if (textEditor != null) {
                        Layout.Alignment al = textEditor.getAlignmentAt(alignSelStart);
                        // Preselects the alignment at the range start: left is 0, center is 1,
                        // right is 2.
                        alignPickerView.setSelected(alignmentToIndex(al));
                    }
                }
                break;

            case R.id.textbox_more:
                textboxGroup.setVisibility(View.GONE);
                objectGroup.setVisibility(View.VISIBLE);
                // Leaving the textbox tools also takes the current textbox out of edit mode when
                // the selected object is a TextBoxView.
                NoteObjectView objectView = objectLayout.getCurrentObject();
                if (objectView instanceof TextBoxView) {
                    ((TextBoxView) objectView).exitEditMode();
                }
                break;
            case R.id.textbox_bg:
                // The textbox background button is only forwarded, with 0 as the second value.
                itemClickListener.onPairSelected(id, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the brush style and eraser buttons to opposite states and mirrors the choice into
     * brushView. Any id other than the five listed does nothing. brushView has to be non-null
     * here.
     */
    private void setBrushToolsSelectState(int id) {
        switch (id) {
            case R.id.scrawl_brush:
            case R.id.brush_style:
            case R.id.brush_size:
            case R.id.brush_color:
                eraserSizeButton.setSelected(false);
                brushStyleButton.setSelected(true);
                brushView.setEarser(false);
                break;
            case R.id.eraser_size:
                eraserSizeButton.setSelected(true);
                brushStyleButton.setSelected(false);
                brushView.setEarser(true);
                break;
            default:
                break;
        }
    }

    private void showMoreMenu(View v) {
        // A fresh PopupMenu is inflated on every tap, so removing a menu item below affects only
        // this instance.
        moreMenu = new PopupMenu(context, v);
        boolean isSScreenShot = ((NoteViewEditorActivity) context).hasScreenShortCut();
        if (this.isEncrypted != isSScreenShot) {
            this.moreMenuPopup = null;
        }
        this.isEncrypted = isSScreenShot;
        moreMenu.inflate(R.menu.menu_more_editor);
        Menu menu = moreMenu.getMenu();
        // With the flag true the encrypt item is removed, and with it false the cancel-encrypt
        // item is removed, so at most one of the two stays.
        if (isEncrypted) {
            menu.removeItem(R.id.menu_more_edit_encrypt);
        } else {
            menu.removeItem(R.id.menu_more_edit_cancel_encrypt);
        }
        moreMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
        moreMenu.show();
    }

    /**
     * One ColorGridView serves every color button. It is built with the first style seen, and
     * later calls only update its style. HighlightDismissListener is attached once, when the popup
     * is created.
     */
    private void showColorPopup(View anchor, int style) {
        if (this.colorPopup == null) {
            final ColorGridView content = new ColorGridView(getContext(), null, style);
            content.setItemClick(new ColorPairChangeListener(this));
            content.setColor(new ColorChangeListener(this));
            this.colorPopup = new DismissablePopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.colorPopup.setOnDismissListener(new HighlightDismissListener(this));
            this.colorPopup.setAnimationStyle(R.anim.up_out);
        } else {
            ((ColorGridView) this.colorPopup.getContentView()).setStyle(style);
        }
        this.colorPopup.showAsDropDown(anchor);
    }

    private void showBrushStylePopup() {
        if (brushStylePopup == null) {
            final BrushStyleChooser chooser = new BrushStyleChooser(getContext());
            chooser.setOnChangeListener(new PenTypeChangeListener(this));
            // The starting selection is read from brushView only when the chooser is first built.
            // It is 0 when there is no brush view yet.
            chooser.setSelectedStyle((brushView == null) ? 0 : brushView.getPenType());
            brushStylePopup = new DismissablePopupWindow(chooser,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // Shifted horizontally from brushStyleButton by popup_brushstyle_xoff pixels.
        final int xOffset = getResources().getDimensionPixelOffset(R.dimen.popup_brushstyle_xoff);
        brushStylePopup.showAsDropDown(brushStyleButton, xOffset, 0);
    }

    private void showShapeLineWidthPopup() {
        if (shapeLineWidthPopup == null) {
            final int maxSize = getResources().getDimensionPixelSize(R.dimen.shape_max_size);
            final StrokeSizeChooser chooser = new StrokeSizeChooser(getContext());
            // Half of the shape_max_size dimension is passed as the first range value. Progress
            // starts at the current shape's stroke width, and it is set only when the popup is
            // first built.
            chooser.setRange(maxSize / 2, 2);
            chooser.setPreviewVisible(false);
            NoteObjectView objectView = objectLayout.getCurrentObject();
            if (objectView instanceof ClipartObject) {
                chooser.setProgress(((ClipartObject) objectView).getStrokeWidth());
            }
            chooser.setOnSizeChangeListener(new ShapeStrokeWidthListener(this));
            shapeLineWidthPopup = new DismissablePopupWindow(chooser,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        shapeLineWidthPopup.showAsDropDown(shapeLineWidthButton);
    }

    private void showBrushSizePopup() {
        if (brushSizePopup == null) {
            final int maxSize = getResources().getDimensionPixelSize(R.dimen.brush_max_size);
            final StrokeSizeChooser chooser = new StrokeSizeChooser(getContext());
            chooser.setRange(maxSize / 2, 2);
            chooser.setPreviewVisible(false);
            if (brushView != null) {
                // Progress is half the brush width, so a width of 12 starts the chooser at 6. The
                // preview text gets the full width.
                chooser.setProgress((int) (brushView.getBrushWidth() / 2));
            }
            chooser.setOnSizeChangeListener(new EraserWidthListener(this, chooser));
            chooser.setPreviewText(R.string.topbar_eraser_preview_sum, (int) brushView.getBrushWidth());
            brushSizePopup = new DismissablePopupWindow(chooser,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        brushSizePopup.showAsDropDown(brushSizeButton);
    }

    private void showEraserSizePopup() {
        if (eraserSizePopup == null) {
            final int maxSize = getResources().getDimensionPixelSize(R.dimen.eraser_max_size);
            // Built with the darker_gray system color as a second argument. Its progress is seeded
            // from the eraser width, halved.
            final StrokeSizeChooser chooser = new StrokeSizeChooser(getContext(),
                    getResources().getColor(android.R.color.darker_gray));
            chooser.setRange(maxSize / 2, 2);
            chooser.setPreviewVisible(false);
            if (brushView != null) {
                chooser.setProgress((int) (brushView.getEraserWidth() / 2));
            }
            chooser.setOnSizeChangeListener(new EraserSizeListener(this, chooser));
            chooser.setPreviewText(R.string.topbar_eraser_preview_sum, (int) brushView.getEraserWidth());
            eraserSizePopup = new DismissablePopupWindow(chooser,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        eraserSizePopup.showAsDropDown(eraserSizeButton);
    }

    private void showTextSizePopup(View anchor) {
        // Show text size list pop-up
        int id = anchor.getId();
        // The popup size comes from two dimension resources rather than from its content.
        if (textSizePopup == null) {
            TextSizeChooser content = new TextSizeChooser(getContext());
            content.setSizeChangeListener(new TextSizeChangeListener(this));
            final int width = getResources().getDimensionPixelOffset(R.dimen.textsize_view_window_width);
            final int height = getResources().getDimensionPixelOffset(R.dimen.textsize_bar_height);
            textSizePopup = new DismissablePopupWindow(content, width, height);
        }
        // For the main editor, the selected entry is round(current size / textSizeScale). For a
        // textbox, the same formula reads the textbox's own editor. Nothing is preselected when
        // the current object is not a textbox. Example: a size of 36 with a scale of 1.5 selects
        // 24.
        if (id == R.id.text_size) {
            ((TextSizeChooser) textSizePopup.getContentView())
                    .setSelectedSize(Math.round(textEditor.getCurrentTextSize() / textSizeScale));
        } else if (id == R.id.textbox_size) {
            NoteObjectView objectView = objectLayout.getCurrentObject();
            if (objectView instanceof TextBoxView) {
                ((TextSizeChooser) textSizePopup.getContentView())
                        .setSelectedSize(Math.round(((TextBoxView) objectView).getmEditText().getCurrentTextSize() / textSizeScale));
            }
        }
        textSizePopup.showAsDropDown(anchor);
    }

    /**
     * Returns true only when a showing popup was dismissed. Null or hidden popups are skipped.
     */
    boolean dismissPopup(DismissablePopupWindow popup) {
        if ((popup != null) && (popup.isShowing() == true)) {
            popup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Dismisses every popup but keeps it for reuse. moreMenuPopup and moreMenu are not touched
     * here.
     */
    private void dismissAllPopups() {
        dismissPopup(brushStylePopup);
        dismissPopup(brushSizePopup);
        dismissPopup(eraserSizePopup);
        dismissPopup(unusedPopup);
        dismissPopup(colorPopup);
        dismissPopup(textSizePopup);
        dismissPopup(symbolPopup);
        dismissPopup(textAlignPopup);
        dismissPopup(shapeLineWidthPopup);
        dismissPopup(insertPopup);
    }

    private void hidePopups() {
        dismissAllPopups();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Hide toolbar popup windows when the toolbar is hidden.
        int flag = TOOL_SHOW;
        int moveTo = R.id.text_keyboard;
        // Only changes to this view itself are handled. A change reported for an ancestor goes
        // straight to super.
        if (changedView == this) {
            // Becoming hidden dismisses all popups. Becoming visible realigns the indicator and
            // announces the current mode again.
            if (visibility != VISIBLE) {
                hidePopups();
            } else {
                switch (toolMode) {
                    case TOOL_INSERT_TEXT:
                        moveTo = R.id.insert;
                        // Only insert mode is announced with TOOL_HIDE. Every other mode sends
                        // TOOL_SHOW, including eraser, which is reported under scrawl_brush.
                        flag = TOOL_HIDE;
                        break;
                    case TOOL_SCRAWL:
                    case TOOL_ERASER:
                        moveTo = R.id.scrawl_brush;
                        break;
                    case TOOL_HANDWRITE:
                        moveTo = R.id.text_handwrite;
                        break;
                    default:
                        break;
                }
                moveIndicatorTo(findViewById(moveTo));
                // The listener can still be null here, because visibility changes may arrive
                // before setOnItemClickListener is called.
                if (itemClickListener != null) {
                    itemClickListener.onPairSelected(moveTo, flag);
                }
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Public entry point that dismisses popups while keeping them for reuse.
     */
    public void hideAllPopups() {
        hidePopups();
    }

    /**
     * Only modes 0, 1, 2 and 3 are accepted; any other value leaves toolMode and the groups
     * unchanged. previousMode should be the mode the toolbar currently shows, because
     * switchToolGroup hides that mode's group.
     */
    public void switchToolMode(int previousMode, int mode) {
        switch (mode) {
            case TOOL_KEYBOARD:
            case TOOL_INSERT_TEXT:
            case TOOL_HANDWRITE:
                toolMode = mode;
                switchToolGroup(previousMode, toolMode);
                break;
            case TOOL_SCRAWL:
                // Scrawl mode with the eraser on is the eraser mode
                if (brushView != null && brushView.getEraserEnable()) {
                    toolMode = TOOL_ERASER;
                } else {
                    toolMode = mode;
                }
                switchToolGroup(previousMode, toolMode);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the group for the given object type (1 objects, 11 textbox, 12 shape)
     * and sets the visibility of the current mode's group.
     */
    public void showObjectGroup(int type) {
        // groupVisibility is applied to the current mode's group after the switch.
        // defaultVisibility is VISIBLE only for type -1, so showing the object, textbox or shape
        // group hides the mode's group, while -1 restores it.
        int groupVisibility = View.VISIBLE;
        int defaultVisibility;
        if (type == -1) {
            defaultVisibility = View.VISIBLE;
        } else {
            defaultVisibility = View.GONE;
        }
        switch (type) {
            case 1:
                // Type 1 toggles. If the object group is hidden, it is shown and the mode group is
                // hidden. If it is already visible, it is hidden and the mode group stays visible.
                if (objectGroup.getVisibility() != View.VISIBLE) {
                    objectGroup.setVisibility(View.VISIBLE);
                    groupVisibility = defaultVisibility;
                    break;
                }
                objectGroup.setVisibility(View.GONE);
                break;
            case 11: {
                if (textboxGroup.getVisibility() != View.VISIBLE) {
                    textboxGroup.setVisibility(View.VISIBLE);
                }
                NoteObjectView objectView = objectLayout.getCurrentObject();
                if (objectView instanceof TextBoxView) {
                    TextBoxView textbox = (TextBoxView) objectView;
                    textboxColorButton.setImageColor(textbox.getTextColor());
                    textboxBoldButton.setSelected(textbox.getTextBold());
                    textboxItalicButton.setSelected(textbox.getTextItalic());
                    textboxUnderlineButton.setSelected(textbox.getTextUnderlineMode());
                    // The scale is set here only while it rounds to 0, so a scale of 0.4 is also
                    // replaced. Example: a textbox size of 36 gives 36 / 18 = 2.0.
                    if (Math.round(textSizeScale) == 0) {
                        textSizeScale = (float) textbox.getTextSize() / DEFAULT_TEXTBOX_SIZE;
                    }
                    // The icon shows DEFAULT_TEXTBOX_SIZE here; refreshTextToolState later redraws
                    // it from the textbox editor's size.
                    textboxSizeButton.setImageBitmap(createTextSizeIcon(DEFAULT_TEXTBOX_SIZE));
                }
                groupVisibility = defaultVisibility;
                break;
            }
            case 12:
                // Button colors and the stroke width icon are refreshed only when the shape group
                // was hidden. A repeated call while it is showing keeps the earlier values.
                if (shapeGroup.getVisibility() != View.VISIBLE) {
                    shapeGroup.setVisibility(View.VISIBLE);
                    NoteObjectView objectView = objectLayout.getCurrentObject();
                    if (objectView instanceof ClipartObject) {
                        ClipartObject shape = (ClipartObject) objectView;
                        shapeAreaColorButton.setImageColor(shape.getFillColor());
                        shapeLineColorButton.setImageColor(shape.getStrokeColor());
                        shapeLineWidthButton.setImageBitmap(createBrushIcon((float) shape.getStrokeWidth(), shape.getStrokeColor()));
                    }
                }
                groupVisibility = defaultVisibility;
                break;
            // Any other type, including -1, hides the textbox and shape groups. The object group
            // stays visible only in insert mode.
            default:
                textboxGroup.setVisibility(View.GONE);
                shapeGroup.setVisibility(View.GONE);
                if (toolMode != TOOL_INSERT_TEXT) {
                    objectGroup.setVisibility(View.GONE);
                }
                groupVisibility = defaultVisibility;
                break;
        }
        int moveTo;
        // Applies groupVisibility to the group of the current mode and picks that mode's top
        // button. Eraser shares the scrawl group.
        switch (toolMode) {
            case TOOL_KEYBOARD:
                textGroup.setVisibility(groupVisibility);
                moveTo = R.id.text_keyboard;
                break;
            case TOOL_INSERT_TEXT:
                objectGroup.setVisibility(groupVisibility);
                moveTo = R.id.insert;
                break;
            case TOOL_SCRAWL:
                scrawlGroup.setVisibility(groupVisibility);
                moveTo = R.id.scrawl_brush;
                break;
            case TOOL_HANDWRITE:
                textGroup.setVisibility(groupVisibility);
                moveTo = R.id.text_handwrite;
                break;
            case TOOL_ERASER:
                scrawlGroup.setVisibility(groupVisibility);
                moveTo = R.id.scrawl_brush;
                break;
            case 11:
                textboxGroup.setVisibility(groupVisibility);
                moveTo = R.id.insert;
                break;
            case 12:
                shapeGroup.setVisibility(groupVisibility);
                moveTo = R.id.insert;
                break;
            default:
                moveTo = R.id.insert;
                break;
        }
        // While the object list is visible, the indicator points at insert whatever the mode.
        moveIndicatorTo(objectGroup.getVisibility() == View.VISIBLE ? insertButton : findViewById(moveTo));
    }

    /**
     * Dismisses and drops the dialog only while it is showing. A dialog that is not showing is
     * kept for the next eraser_all tap.
     */
    public void dismissClearDialog() {
        if ((clearDialog != null) && (clearDialog.isShowing() == true)) {
            clearDialog.dismiss();
            clearDialog = null;
        }
    }

    /**
     * The tapped button's selected state is flipped first, and its new value is the bold setting
     * that gets applied.
     */
    private void setTextBold(View targetBtn) {
        boolean isTextBold = false;
        if (!targetBtn.isSelected()) {
            isTextBold = true;
            targetBtn.setSelected(true);
        } else {
            isTextBold = false;
            targetBtn.setSelected(false);
        }

        int id = targetBtn.getId();
        boolean modified = false;
        switch (id) {

            case R.id.text_bold:
                // In handwriting mode the handwriting view is told as well, but the main editor is
                // still restyled below.
                if (toolMode == TOOL_HANDWRITE) {
                    handWriteView.setBold(isTextBold);
                }
                // For the main editor, the current typeface moves along a fixed table. Turning
                // bold on maps NORMAL to BOLD and ITALIC to BOLD_ITALIC. Turning it off maps BOLD
                // to NORMAL and BOLD_ITALIC to ITALIC. Any other starting typeface changes nothing
                // and leaves modified false.
                int typefaceNow = textEditor.getCurrentTypeface();
                // apply the style to the range
                if (isTextBold) {
                    if (typefaceNow == Typeface.NORMAL) {
                        textEditor.setCurrentTypeface(Typeface.BOLD);
                        // applyStyle works on the range saved in onClick, not on the live
                        // selection.
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.BOLD);
                    } else if (typefaceNow == Typeface.ITALIC) {
                        textEditor.setCurrentTypeface(Typeface.BOLD_ITALIC);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.BOLD_ITALIC);
                    }
                } else {
                    if (typefaceNow == Typeface.BOLD) {
                        textEditor.setCurrentTypeface(Typeface.NORMAL);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.NORMAL);
                    } else if (typefaceNow == Typeface.BOLD_ITALIC) {
                        textEditor.setCurrentTypeface(Typeface.ITALIC);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.ITALIC);
                    }
                }
                break;
            case R.id.textbox_bold:
                // For a textbox, the range is read live from the textbox, and the style is applied
                // to that range before it becomes the textbox's current setting. The activity is
                // not asked to restore text on this path.
                NoteObjectView objectView = objectLayout.getCurrentObject();
                if (objectView instanceof TextBoxView) {
                    TextBoxView textbox = (TextBoxView) objectView;
                    int start = textbox.getSelectionStart();
                    int end = textbox.getSelectionEnd();
                    textbox.applyBold(start, end, isTextBold);
                    textbox.setTextBold(isTextBold);
                }
                break;
            default:
                break;
        }

        // restoreEditorText is called only when a range was actually restyled.
        if (modified == true) {
            ((NoteViewEditorActivity) context).restoreEditorText(false);
        }
    }

    private void setTextItalic(View target) {
        boolean isTextItalic = false;
        if (!target.isSelected()) {
            isTextItalic = true;
            target.setSelected(true);
        } else {
            isTextItalic = false;
            target.setSelected(false);
        }

        int id = target.getId();
        boolean modified = false;
        switch (id) {

            case R.id.text_italic:
                if (toolMode == TOOL_HANDWRITE) {
                    handWriteView.setItalic(isTextItalic);
                }
                // Mirror of the bold table. Turning italic on maps NORMAL to ITALIC and BOLD to
                // BOLD_ITALIC. Turning it off maps ITALIC to NORMAL and BOLD_ITALIC to BOLD.
                int typefaceNow = textEditor.getCurrentTypeface();
                // apply the style to the range
                if (isTextItalic) {
                    if (typefaceNow == Typeface.NORMAL) {
                        textEditor.setCurrentTypeface(Typeface.ITALIC);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.ITALIC);
                    } else if (typefaceNow == Typeface.BOLD) {
                        textEditor.setCurrentTypeface(Typeface.BOLD_ITALIC);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.BOLD_ITALIC);
                    }
                } else {
                    if (typefaceNow == Typeface.ITALIC) {
                        textEditor.setCurrentTypeface(Typeface.NORMAL);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.NORMAL);
                    } else if (typefaceNow == Typeface.BOLD_ITALIC) {
                        textEditor.setCurrentTypeface(Typeface.BOLD);
                        modified = textEditor.applyStyle(
                                savedSelectionStart, savedSelectionEnd, Typeface.BOLD);
                    }
                }
                break;
            case R.id.textbox_italic:
                NoteObjectView objectView = objectLayout.getCurrentObject();
                if (objectView instanceof TextBoxView) {
                    TextBoxView textbox = (TextBoxView) objectView;
                    int start = textbox.getSelectionStart();
                    int end = textbox.getSelectionEnd();
                    textbox.applyItalic(start, end, isTextItalic);
                    textbox.setTextItalic(isTextItalic);
                }
                break;
            default:
                break;
        }

        // Only the main editor path can set modified, so only that path calls
        // restoreEditorText(false).
        if (modified == true) {
            ((NoteViewEditorActivity) context).restoreEditorText(false);
        }
    }

    private void setTextUnderline(View targetBtn) {
        boolean isTextUnderline = false;
        boolean modified = false;
        if (!targetBtn.isSelected()) {
            isTextUnderline = true;
            targetBtn.setSelected(true);
        } else {
            isTextUnderline = false;
            targetBtn.setSelected(false);
        }
        int id = targetBtn.getId();
        switch (id) {
            case R.id.text_underline:
                if (toolMode == TOOL_HANDWRITE) {
                    handWriteView.setUnderline(isTextUnderline);
                }
                // The editor's underline flag is set before applyUnderline, which takes only the
                // saved range. Its return value decides whether restoreEditorText runs.
                textEditor.setTextUnderline(isTextUnderline);
                // apply the style to the range
                modified = textEditor.applyUnderline(
                        savedSelectionStart, savedSelectionEnd);
                break;
            case R.id.textbox_underline:
                NoteObjectView objectView = objectLayout.getCurrentObject();
                if (objectView instanceof TextBoxView) {
                    TextBoxView textbox = (TextBoxView) objectView;
                    int start = textbox.getSelectionStart();
                    int end = textbox.getSelectionEnd();
                    // On the textbox path the flag is set first and the range second, the reverse
                    // of the bold and italic textbox paths.
                    textbox.setTextUnderline(isTextUnderline);
                    textbox.applyUnderline(start, end, isTextUnderline);
                }
                break;
            default:
                break;
        }

        if (modified == true) {
            ((NoteViewEditorActivity) context).restoreEditorText(false);
        }
    }

    private void showSymbolPicker(View anchor) {
        if (symbolPopup == null) {
            symbolPickerView = new SymbolChooserView(getContext());
            symbolPickerView.setOnChangeListener(new SymbolSelectListener(this));
            symbolPopup = new DismissablePopupWindow(symbolPickerView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The popup is shifted left by half the picker's measured width. Before the picker has
        // been measured, getMeasuredWidth returns 0 and no shift applies.
        int measuredWidth = symbolPickerView.getMeasuredWidth();
        symbolPopup.showAsDropDown(anchor, -measuredWidth / 2, 0);
    }

    private void showInsertPicker(View anchor) {
        if (insertPopup == null) {
            insertPickerView = new TextInsertChooser(getContext());
            // Insert choices go to a ShapeSelectListener, and the popup is anchored without an
            // offset.
            insertPickerView.setOnInsertClickListener(new ShapeSelectListener(this));
            insertPopup = new DismissablePopupWindow(insertPickerView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        insertPopup.showAsDropDown(anchor);
    }

    private void showAlignPicker(View anchor) {
        if (textAlignPopup == null) {
            alignPickerView = new TextAlignChooser(getContext());
            // Alignment choices reach BrushSelectListener, and the popup is shifted the same way
            // as in showSymbolPicker.
            alignPickerView.setOnChangeListener(new BrushSelectListener(this));
            textAlignPopup = new DismissablePopupWindow(alignPickerView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        int measuredWidth = alignPickerView.getMeasuredWidth();
        textAlignPopup.showAsDropDown(anchor, -measuredWidth / 2, 0);
    }

    /**
     * Called by both registered editors. The position argument is not used; all state is read
     * again.
     */
    @Override
    public void onSelectionChanged(int position) {
        refreshTextToolState();
    }

    /**
     * Updates the text tool buttons from the styles at the current selection.
     */
    public void refreshTextToolState() {
        // A non-null textHighlightButton acts as the ready check. textEditor itself has to be set
        // already for this block.
        if (textHighlightButton != null) {
            textHighlightButton.setImageColor(textEditor.getTextBackgroundColor());
            textColorButton.setImageColor(textEditor.getColor());
            Log.e("Edit", "Typeface:" + textEditor.getCurrentTypeface());
            textBoldButton.setSelected(textEditor.getCurrentTypeface() == Typeface.BOLD
                    || textEditor.getCurrentTypeface() == Typeface.BOLD_ITALIC);
            textItalicButton.setSelected(textEditor.getCurrentTypeface() == Typeface.ITALIC
                    || textEditor.getCurrentTypeface() == Typeface.BOLD_ITALIC);
            textUnderlineButton.setSelected(textEditor.isTextUnderline());
            // The size icon is redrawn only when the editor reports a size change and the size
            // popup exists, because the label comes from the chooser. The chooser is moved to
            // round(size / textSizeScale), and the textSizeNames entry at its position is parsed
            // and drawn.
            if (textEditor.hasSizeChanged() && textSizePopup != null) {
                TextSizeChooser chooser = (TextSizeChooser) textSizePopup.getContentView();
                chooser.setSelectedSize(Math.round(textEditor.getCurrentTextSize() / textSizeScale));
                textSizeButton.setImageBitmap(createTextSizeIcon(
                        Integer.valueOf(textSizeNames[chooser.getPosition()]).intValue()));
            }
            if (textEditor != null) {
                int startPos = textEditor.getSelectionStart();
                int endPos = textEditor.getSelectionEnd();
                int length = textEditor.getText().length();
                int position;
                // A collapsed, valid cursor reads the symbol and alignment at that position. A
                // range or a missing cursor reads position 0.
                if (startPos == endPos && startPos != -1 && endPos != -1) {
                    position = startPos;
                } else {
                    position = 0;
                }
                int symbolIndex = penShapeToIndex(textEditor.getSymbolAt(position));
                // penShapeToIndex returns 0 to 4, matching the five symbolIconIds. An alignment
                // index of -1 falls back to the left icon.
                textSymbolButton.setImageResource(symbolIconIds[symbolIndex]);
                int alignIndex = alignmentToIndex(textEditor.getAlignmentAt(position));
                textAlignButton.setImageResource(alignIconIds[alignIndex == -1 ? 0 : alignIndex]);
                // An empty text shows the default symbol and alignment
                if (startPos == endPos && startPos != -1 && endPos != -1 && startPos == 0
                        && length == 0) {
                    textSymbolButton.setImageResource(symbolIconIds[0]);
                    textAlignButton.setImageResource(alignIconIds[0]);
                }
            }
            if (textboxEditor != null) {
                textboxColorButton.setImageColor(textboxEditor.getColor());
                textboxBoldButton.setSelected(textboxEditor.getCurrentTypeface() == Typeface.BOLD
                        || textboxEditor.getCurrentTypeface() == Typeface.BOLD_ITALIC);
                textboxItalicButton.setSelected(textboxEditor.getCurrentTypeface() == Typeface.ITALIC
                        || textboxEditor.getCurrentTypeface() == Typeface.BOLD_ITALIC);
                textboxUnderlineButton.setSelected(textboxEditor.isTextUnderline());
                // The textbox size icon shows the editor size over textSizeScale, rounded; for
                // example, 27 with a scale of 1.5 draws 18.
                int size = Math.round(textboxEditor.getCurrentTextSize() / textSizeScale);
                textboxSizeButton.setImageBitmap(createTextSizeIcon(size));
            }
        }
    }

    private void moveIndicatorTo(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();

        // Only the four mode buttons move the indicator. Other ids, such as undo or a style
        // button, leave it where it is.
        switch (id) {
            case R.id.scrawl_brush:
            case R.id.text_keyboard:
            case R.id.text_handwrite:
            case R.id.insert:
                // Centers the indicator under the button, using integer halves of both widths.
                // Example: a button at x 120 that is 90 wide, with a 40 wide indicator, gives 120
                // + 45 - 20 = 145.
                float newX = v.getX() + (v.getMeasuredWidth() / 2) - (toolBarIndicator.getMeasuredWidth() / 2);
                if (newX != toolBarIndicator.getX()) {
                    toolBarIndicator.setX(newX);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int moveTo = R.id.text_keyboard;
        // Runs after the children are laid out, because the getX values and measured widths that
        // moveIndicatorTo uses are known only then.
        super.onLayout(changed, l, t, r, b);
        switch (toolMode) {
            case TOOL_INSERT_TEXT:
                moveTo = R.id.insert;
                break;
            case TOOL_SCRAWL:
                moveTo = R.id.scrawl_brush;
                break;
            case TOOL_HANDWRITE:
                moveTo = R.id.text_handwrite;
                break;
            case TOOL_ERASER:
                moveTo = R.id.scrawl_brush;
                break;
            default:
                break;
        }
        moveIndicatorTo(findViewById(moveTo));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int moveTo = R.id.text_keyboard;
        super.onSizeChanged(w, h, oldw, oldh);
        int measuredWidth = toolBarLayer1.getMeasuredWidth();
        int childCount = toolBarLayer1.getChildCount();
        // Shrink the layer 1 buttons so that eight of them fit into the bar
        if (childCount > 0 && toolBarLayer1.getChildAt(0).getMeasuredWidth() * 8 > measuredWidth) {
            for (int i = 0; i < childCount; i++) {
                // Example: a 720 px bar whose first child is 100 px wide gives 800 > 720, so every
                // child's width becomes 90. Only the first child's width is tested.
                toolBarLayer1.getChildAt(i).getLayoutParams().width = measuredWidth / 8;
            }
        }
        switch (toolMode) {
            case TOOL_INSERT_TEXT:
                moveTo = R.id.insert;
                break;
            case TOOL_SCRAWL:
            case TOOL_ERASER:
                moveTo = R.id.scrawl_brush;
                break;
            case TOOL_HANDWRITE:
                moveTo = R.id.text_handwrite;
                break;
            default:
                break;
        }
        moveIndicatorTo(findViewById(moveTo));
        if (textEditor != null) {
            int startPos = textEditor.getSelectionStart();
            int endPos = textEditor.getSelectionEnd();
            // Uses the same position rule as refreshTextToolState: a collapsed valid cursor,
            // otherwise 0. Only the symbol icon is refreshed here.
            int position = startPos != endPos || startPos == -1 || endPos == -1 ? 0 : startPos;
            int symbolIndex = penShapeToIndex(textEditor.getSymbolAt(position));
            textSymbolButton.setImageResource(symbolIconIds[symbolIndex]);
        }
    }

    /**
     * Reloads the button labels from string resources so they follow the current configuration.
     */
    public void updateButtonTexts() {
        todoButton.setText(R.string.topbar_texttodo);
        textSizeButton.setText(R.string.topbar_textsize);
        textColorButton.setText(R.string.topbar_textcolor);
        textBoldButton.setText(R.string.topbar_textbold);
        textItalicButton.setText(R.string.topbar_textitalic);
        textUnderlineButton.setText(R.string.topbar_textunderline);
        textHighlightButton.setText(R.string.topbar_texthighlight);
        textSymbolButton.setText(R.string.topbar_textsymbol);
        textAlignButton.setText(R.string.topbar_textalign);
        textInsertButton.setText(R.string.topbar_textinsert);
        textboxColorButton.setText(R.string.topbar_textcolor);
        textboxSizeButton.setText(R.string.topbar_textsize);
        textboxBoldButton.setText(R.string.topbar_textbold);
        textboxItalicButton.setText(R.string.topbar_textitalic);
        textboxUnderlineButton.setText(R.string.topbar_textunderline);
        textboxBgButton.setText(R.string.topbar_textboxbg);
        shapeLineWidthButton.setText(R.string.topbar_shapelinewidth);
        shapeLineColorButton.setText(R.string.topbar_shapelinecolor);
        shapeAreaColorButton.setText(R.string.topbar_shapeareacolor);
        brushColorButton.setText(R.string.topbar_brushcolor);
        brushStyleButton.setText(R.string.topbar_brushstyle);
        brushSizeButton.setText(R.string.topbar_brushsize);
        eraserSizeButton.setText(R.string.topbar_erasersize);
        eraserAllButton.setText(R.string.topbar_eraserall);
        shapeMoreButton.setText(R.string.topbar_more_in_layer2);
        textboxMoreButton.setText(R.string.topbar_more_in_layer2);
        insertTextboxButton.setText(R.string.note_object_textbox);
        insertImageButton.setText(R.string.note_object_image);
        insertContactButton.setText(R.string.note_object_contact);
        insertClipArtButton.setText(R.string.note_object_clip);
        insertShapeButton.setText(R.string.note_object_clip_shape);
        insertClipboardButton.setText(R.string.note_object_clipboard);
        insertTimeButton.setText(R.string.note_object_time);
        insertDateButton.setText(R.string.note_object_date);
        insertReminderButton.setText(R.string.reminder);
        insertWeatherButton.setText(R.string.note_object_weather);
        insertLocationButton.setText(R.string.note_object_location);
        insertMapButton.setText(R.string.note_object_map);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open more menu is dismissed before the labels are reloaded.
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
        updateButtonTexts();
    }

    /**
     * Inverse of penShapeToIndex for 1 to 4. Index 0 and any other index give BulletStyle.None,
     * matching the none icon at index 0 of symbolIconIds.
     */
    BulletStyle indexToSymbol(int index) {
        BulletStyle style;
        switch (index) {
            case 1:
                style = BulletStyle.FilledCircle;
                break;
            case 2:
                style = BulletStyle.FilledDiamond;
                break;
            case 3:
                style = BulletStyle.FilledSquare;
                break;
            case 4:
                style = BulletStyle.FilledTriangle;
                break;
            default:
                style = BulletStyle.None;
                break;
        }
        return style;
    }

    /**
     * A null style or None gives 0. The other four styles give 1 to 4, in the order of
     * symbolIconIds.
     */
    private int penShapeToIndex(BulletStyle style) {
        int index = 0;
        if (style != null) {
            switch (style) {
                case FilledCircle:
                    index = 1;
                    break;
                case FilledDiamond:
                    index = 2;
                    break;
                case FilledSquare:
                    index = 3;
                    break;
                case FilledTriangle:
                    index = 4;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * Maps left to 0, center to 1 and right to 2, in the order of alignIconIds. Null or any other
     * alignment gives -1.
     */
    private int alignmentToIndex(Layout.Alignment alignment) {
        int index = -1;
        if (alignment != null) {
            switch (alignment) {
                case ALIGN_CENTER:
                    index = 1;
                    break;
                case ALIGN_LEFT:
                    index = 0;
                    break;
                case ALIGN_RIGHT:
                    index = 2;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * Helper to show the given choices in 4 buttons.
     *
     * @param tv      The TextView as pop up source
     * @param choices The choices list
     */
    public void showChoices(fih.android.widget.TextView tv, ArrayList choices) {
        // The list has to hold ChoiceItem entries. Only the first four are shown, because there
        // are four buttons.
        sourceTextView = tv;
        this.choices = choices;
        toolBarLayer1.setVisibility(View.GONE);
        layer3Bar.setVisibility(View.VISIBLE);

        int size = choices.size();
        // Example with two choices: buttons 0 and 1 are shown with divider 0 between them, while
        // buttons 2 and 3 and dividers 1 and 2 are hidden.
        for (int i = 0, len = optionButtons.size(); i < len; i++) {
            TextView b = (TextView) optionButtons.get(i);
            if (i < size) {
                if (i > 0) {
                    ((View) optionDividers.get(i - 1)).setVisibility(View.VISIBLE);
                }
                b.setVisibility(View.VISIBLE);
                ChoiceItem item = (ChoiceItem) choices.get(i);
                b.setText(item.label);
                // The item's value is also kept as the button's tag.
                b.setTag(Integer.valueOf(item.value));
            } else {
                if (i > 0) {
                    ((View) optionDividers.get(i - 1)).setVisibility(View.GONE);
                }
                b.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears choices and sourceTextView at the same time as layer3Bar is hidden, so the btn1..btn4
     * cases are reachable only while a list is set.
     */
    public void hideChoices() {
        toolBarLayer1.setVisibility(View.VISIBLE);
        layer3Bar.setVisibility(View.GONE);
        choices = null;
        sourceTextView = null;
    }

    public boolean isPopupShowing() {
        // Checks only the color, text size, symbol and align popups. The brush, eraser, shape
        // width and insert popups are not counted.
        if ((colorPopup != null && colorPopup.isShowing())
                || (textSizePopup != null && textSizePopup.isShowing())
                || (symbolPopup != null && symbolPopup.isShowing())
                || (textAlignPopup != null && textAlignPopup.isShowing())) {
            return true;
        }
        return false;
    }

    public void releasePopups() {
        // Dismisses and nulls every popup, so the next show call rebuilds it with fresh state.
        // moreMenu is dismissed, but its reference is kept.
        if (unusedPopup != null) {
            unusedPopup.dismiss();
            unusedPopup = null;
        }
        if (brushStylePopup != null) {
            brushStylePopup.dismiss();
            brushStylePopup = null;
        }
        if (brushSizePopup != null) {
            brushSizePopup.dismiss();
            brushSizePopup = null;
        }
        if (shapeLineWidthPopup != null) {
            shapeLineWidthPopup.dismiss();
            shapeLineWidthPopup = null;
        }
        if (eraserSizePopup != null) {
            eraserSizePopup.dismiss();
            eraserSizePopup = null;
        }
        if (textSizePopup != null) {
            textSizePopup.dismiss();
            textSizePopup = null;
        }
        if (colorPopup != null) {
            colorPopup.dismiss();
            colorPopup = null;
        }
        if (symbolPopup != null) {
            symbolPopup.dismiss();
            symbolPopup = null;
        }
        if (textAlignPopup != null) {
            textAlignPopup.dismiss();
            textAlignPopup = null;
        }
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }
        if (insertPopup != null) {
            insertPopup.dismiss();
            insertPopup = null;
        }
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }
}
