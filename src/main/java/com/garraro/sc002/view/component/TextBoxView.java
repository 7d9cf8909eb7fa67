/*
 * Hosts an editable text object on the note canvas: it inflates a MyEditText into the object
 * holder, grows or shrinks the holder as lines are typed, and reports text and style edits to the
 * editor activity's data hub as NOTE_OBJECT_SETTEXT commands for the current page. The constructor
 * builds the edit text before applying size, colour and background, because every setter
 * dereferences editText. Text loaded through setContentText raises the AppFlags warning flag so
 * afterTextChanged sends nothing, while suppressWatcher still lets onTextChanged resize. The
 * colour popup and its listener classes share editText, stylePopup and selectedBackgroundColor
 * through package-private fields.
 */
package com.garraro.sc002.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.R;
import com.garraro.notes.TextboxSetBackgroundActivity;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.shape.view.ColorGridView;
import com.garraro.shape.view.DismissablePopupWindow;
import com.garraro.shape.view.EditLayout;
import com.garraro.shape.view.EditorToolView;
import com.garraro.sc002.view.text.EditTextHelper;
import com.garraro.sc002.view.text.MyEditText;

public class TextBoxView extends NoteObjectView implements TextWatcher {
    public MyEditText getmEditText() {
        return editText;
    }

    /**
     * Created once in updateDegreeText; package-private so the focus, colour and dismiss listeners
     * can reach it.
     */
    MyEditText editText;
    /**
     * True between an ACTION_DOWN seen by this view and the next ACTION_UP; an ACTION_UP arriving
     * while it is false, with a text box focused, is redirected to the edit text by
     * dispatchTouchEvent.
     */
    private boolean touchDown;
    /**
     * True only during setContentText; while true, onTextChanged resizes the box even though the
     * AppFlags warning flag is raised.
     */
    private boolean suppressWatcher;
    /**
     * Last text seen by onTextChanged; afterTextChanged sends nothing until at least one change
     * has been observed.
     */
    private CharSequence lastText;

    /**
     * The model's width, style and order fields carry the text size, text colour and background
     * colour. Unlike setTextColor and setTextSize, setBackground has no -1 check, so the order
     * value is always applied.
     */
    public TextBoxView(Context context, ObjectLayout container, NoteItem noteObject) {
        super(context, container, noteObject);

        updateDegreeText();

        //set property
        setTextSize(noteObject.getWidth());
        setTextColor(noteObject.getStyle());
        setBackground(noteObject.getOrder());
    }

    /**
     * Builds and wires the edit text. Single-line objects get their title setup before the watcher
     * is registered, and the minimum height is one line plus three paddings, e.g. a 40 px line and
     * 8 px padding give 64 px. The params passed to attachContent (MATCH_PARENT width,
     * WRAP_CONTENT height) are the ones used for the content.
     */
    private void updateDegreeText() {
        editText = (MyEditText) LayoutInflater.from(getContext()).inflate(
                R.layout.text_box, container, false);
        if(NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE.equals(noteObject.getObjectType())){
            buildMenuTitles();
        }
        editText.setTextWatcher(this);
        new EditTextHelper(editText);
        editText.setOnFocusChangeListener(new EditTextFocusListener(this));
        int minBoxWidth = getResources().getDimensionPixelSize(R.dimen.textbox_min_width);
        int minBoxHeight = editText.getLineHeight() +
                DimenUtils.getPixelSize(getContext(), R.dimen.text_box_padding) * 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        setMinSize(minBoxWidth, minBoxHeight);
        attachContent(editText, params, false);
    }

    /**
     * true shows the rotate button and side handles, false hides them with GONE; the six top and
     * bottom handles are toggled, with INVISIBLE when hidden, only when the height is not locked,
     * so single-line boxes never show them.
     */
    public void setBoundsState(boolean focus) {
        if (focus) {
            rotateButton.setVisibility(VISIBLE);
            resizeLeftCenter.setVisibility(VISIBLE);
            resizeRightCenter.setVisibility(VISIBLE);
            if (!heightLocked) {
                resizeLeftTop.setVisibility(VISIBLE);
                resizeCenterTop.setVisibility(VISIBLE);
                resizeRightTop.setVisibility(VISIBLE);
                resizeLeftBottom.setVisibility(VISIBLE);
                resizeCenterBottom.setVisibility(VISIBLE);
                resizeRightBottom.setVisibility(VISIBLE);
            }
        } else {
            rotateButton.setVisibility(GONE);
            resizeLeftCenter.setVisibility(GONE);
            resizeRightCenter.setVisibility(GONE);
            if (!heightLocked) {
                resizeLeftTop.setVisibility(INVISIBLE);
                resizeCenterTop.setVisibility(INVISIBLE);
                resizeRightTop.setVisibility(INVISIBLE);
                resizeLeftBottom.setVisibility(INVISIBLE);
                resizeCenterBottom.setVisibility(INVISIBLE);
                resizeRightBottom.setVisibility(INVISIBLE);
            }
        }
    }

    public int getLineHeight() {
        return editText.getLineHeight();
    }

    /**
     * Before leaving edit mode a multi-line box is snapped to a whole number of lines above its
     * minimum height. Example: holder height 300, extra 60, minHeight 100 and line height 50 give
     * remainHeight 140; 2.8 rounds to 3 and the height becomes 60 + 100 + 150 = 310. Single-line
     * boxes keep their height.
     */
    @Override
    public void disableEditing(boolean fromUndoAction) {
        if (this.editText != null) {
            if (this.editText.getLineCount() > 1) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.holder.getLayoutParams();
                int extraHeight = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height) +
                        DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);
                int remainHeight = params.height - extraHeight - this.minHeight;
                int lineHeight = getLineHeight();
                // snap the height to a whole number of lines
                int step = Math.round((float) remainHeight / (float) lineHeight);
                params.height = extraHeight + this.minHeight + (lineHeight * step);
                this.holder.setLayoutParams(params);
            }
        }
        super.disableEditing(fromUndoAction);
    }

    /**
     * The keyboard is hidden only when the container reports that a text box holds focus.
     */
    @Override
    public void exitEditMode() {
        if (container.hasTextBoxFocus()) {
            DimenUtils.hideSoftInput(mContext, editText);
        }
        super.exitEditMode();
    }

    /**
     * Turns the box into a one-line title: the length filter replaces any earlier filters, the
     * text is centred vertically, and heightLocked stays set, so later setBoundsState calls leave
     * the top and bottom handles hidden.
     */
    private void buildMenuTitles() {
        editText.setSingleLineMode();
        editText.setFilters(new InputFilter[] {
                new MaxTitleLengthFilter(this, getResources().getInteger(
                        R.integer.note_single_line_max_length))
        });
        editText.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // disable height resize
        this.heightLocked = true;
        // hide the resize buttons that change the height
        resizeLeftTop.setVisibility(View.INVISIBLE);
        resizeCenterTop.setVisibility(View.INVISIBLE);
        resizeRightTop.setVisibility(View.INVISIBLE);
        resizeLeftBottom.setVisibility(View.INVISIBLE);
        resizeCenterBottom.setVisibility(View.INVISIBLE);
        resizeRightBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * getTemplateResId returns -1 when the hint is not a template key; the string itself is then
     * shown, otherwise the resource string.
     */
    public void setHint(String hint){
        int id = ResourceUtil.getTemplateResId(hint);
        if(id!=-1){
            editText.setHint(id);
        }else{
            editText.setHint(hint);
        }
    }

    /**
     * Loads text without producing a set-text command: afterTextChanged sends only while the
     * AppFlags warning flag is false, and the flag is held true around setText. Passing
     * suppressWatcher true still lets onTextChanged resize the box for the new text; the field is
     * false again on return. The cursor is placed at the end, and a null text changes nothing.
     */
    public void setContentText(SpannableStringBuilder text, boolean suppressWatcher) {
        if (text != null) {
            AppFlags.setWarningEnabled(true);

            this.suppressWatcher = suppressWatcher;
            editText.setText(text);
            editText.setSelection(editText.getText().toString().length());

            AppFlags.setWarningEnabled(false);

            if (this.suppressWatcher) {
                this.suppressWatcher = false;
            }
        }
    }

    /**
     * Passes the colour straight through, including -1, unlike setTextColor and
     * setTextBackgroundColor.
     */
    public void setBackground(int color) {
        editText.setBackgroundColor(color);
    }

    /**
     * A null or recycled bitmap leaves the current background unchanged.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            editText.setBackground(new BitmapDrawable(getResources(),
                    bitmap));
    }

    /**
     * -1 means no colour and keeps the current one; setTextBackgroundColor follows the same rule.
     */
    public void setTextColor(int color) {
        if (color != -1)
            editText.setColor(color);
    }

    public int getTextColor() {
        return editText.getColor();
    }

    public void setTextBackgroundColor(int color) {
        if (color != -1)
            editText.setTextBackgroundColor(color);
    }

    public int getTextBackgroundColor() {
        return editText.getTextBackgroundColor();
    }

    /**
     * A size of -1 skips the call; other values are given in pixels (COMPLEX_UNIT_PX).
     */
    @Override
    public void setTextSize(int size) {
        if (size != -1) {
            editText.a(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * The float pixel size is truncated, e.g. 23.7 becomes 23.
     */
    public int getTextSize() {
        return (int)editText.getTextSize();
    }

    /**
     * Moves the typeface one step along the bold axis while keeping italic: NORMAL to BOLD and
     * ITALIC to BOLD_ITALIC, and back when false. A request that matches the current state changes
     * nothing.
     */
    public void setTextBold(boolean textBold) {
        int currTypeface = editText.getCurrentTypeface();
        if (textBold) {
            if (currTypeface == Typeface.NORMAL) {
                editText.setCurrentTypeface(Typeface.BOLD);
            } else if (currTypeface == Typeface.ITALIC) {
                editText.setCurrentTypeface(Typeface.BOLD_ITALIC);
            }
        } else {
            if (currTypeface == Typeface.BOLD) {
                editText.setCurrentTypeface(Typeface.NORMAL);
            } else if (currTypeface == Typeface.BOLD_ITALIC) {
                editText.setCurrentTypeface(Typeface.ITALIC);
            }
        }
    }

    public boolean getTextBold() {
        return editText.getCurrentTypeface() == Typeface.BOLD
                || editText.getCurrentTypeface() == Typeface.BOLD_ITALIC;
    }

    /**
     * Same scheme on the italic axis: NORMAL and ITALIC swap, as do BOLD and BOLD_ITALIC; a
     * matching state is left as is.
     */
    public void setTextItalic(boolean italic) {
        int currTypeface = editText.getCurrentTypeface();
        if (italic) {
            if (currTypeface == Typeface.NORMAL) {
                editText.setCurrentTypeface(Typeface.ITALIC);
            } else if (currTypeface == Typeface.BOLD) {
                editText.setCurrentTypeface(Typeface.BOLD_ITALIC);
            }
        } else {
            if (currTypeface == Typeface.ITALIC) {
                editText.setCurrentTypeface(Typeface.NORMAL);
            } else if (currTypeface == Typeface.BOLD_ITALIC) {
                editText.setCurrentTypeface(Typeface.BOLD);
            }
        }
    }

    public boolean getTextItalic() {
        return editText.getCurrentTypeface() == Typeface.ITALIC
                || editText.getCurrentTypeface() == Typeface.BOLD_ITALIC;
    }

    public void setTextUnderline(boolean textUnderlineMode) {
        editText.setTextUnderline(textUnderlineMode);
    }

    public boolean getTextUnderlineMode() {
        return editText.isTextUnderline();
    }

    public int getTextSelectionStart() {
        int start = editText.getSelectionStart();
        return start;
    }

    public int getTextSelectionEnd() {
        int end = editText.getSelectionEnd();
        return end;
    }

    /**
     * While a text box has focus, an ACTION_UP whose ACTION_DOWN was not seen here is shifted into
     * the edit text's coordinates and handed to it directly. The shift subtracts the holder
     * position plus the half-button margin on the left, and the rotate-button height plus
     * half-button margin on top, the same offsets onTextChanged uses for the model bounds. An
     * ACTION_UP after a seen ACTION_DOWN only clears touchDown and goes to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (container.hasTextBoxFocus() && action == MotionEvent.ACTION_UP && !touchDown) {
            // map the touch into the edit text's coordinates
            event.setLocation(event.getX()
                            - holder.getX()
                            - DimenUtils.getPixelSize(mContext,
                            R.dimen.half_button_width),
                    event.getY()
                            - holder.getY()
                            - DimenUtils.getPixelSize(mContext,
                            R.dimen.rotate_button_height)
                            - DimenUtils.getPixelSize(mContext,
                            R.dimen.half_button_width));
            // A point above the text area (negative y after the shift) is not forwarded and falls
            // through to the default dispatch with its shifted location.
            if (event.getY() >= 0) {
                return editText.dispatchTouchEvent(event);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            touchDown = false;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The soft keyboard is closed whenever the base popup is shown, even while editing.
     */
    @Override
    protected void showPopup() {
        super.showPopup();
        DimenUtils.hideSoftInput(mContext, editText);
    }

    /**
     * Only an enabled edit text enters editing. Focusing this view and then the edit text fires
     * EditTextFocusListener, which hands the edit text to the tool view; the cursor goes to the
     * end, the keyboard opens, and in NoteViewEditorActivity the object tools are switched on.
     */
    @Override
    protected void onEnterEdit() {
        if (editText.isEnabled()) {
            this.objectLayout.setCurrentObject(this);
            requestFocus();
            editText.requestFocus();
            editText.setCursorVisible(true);
            editText.setSelection(editText.getText().toString().length());
            DimenUtils.showSoftInput(editText);

            if (mContext instanceof NoteViewEditorActivity) {
                objectLayout.setCurrentObject(this);
                ((NoteViewEditorActivity) mContext).updateObjectTools(true);
            }
        }
    }

    /**
     * Returns the live editable, so later typing changes the returned object; the cast relies on
     * the edit text's Editable being a SpannableStringBuilder.
     */
    @Override
    protected SpannableStringBuilder getContent() {
        return (SpannableStringBuilder) editText.getText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Resizes the holder to fit the text and rewrites the model bounds. Template boxes are never
     * resized, and neither is text set while the warning flag is raised, unless suppressWatcher is
     * set.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
        if (!template) {
            if (!AppFlags.isWarningEnabled() || suppressWatcher) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder
                        .getLayoutParams();

                //For height change.
                int currLineCount = editText.getLineCount();
                float holderY = holder.getY();
                float holderX = holder.getX();
                int left = DimenUtils.getPixelSize(getContext(), R.dimen.half_button_width);
                int top = DimenUtils.getPixelSize(getContext(), R.dimen.rotate_button_height) + left;
                if (currLineCount >= 1) {
                    int lineHeight = getLineHeight();
                    // Example: minHeight 100, line height 40, three lines and padding 8 give 100 +
                    // 80 + 24 = 204. The result is capped at the bottom limit and never goes below
                    // minHeight.
                    int newHeight = minHeight + lineHeight * (currLineCount - 1) +
                            DimenUtils.getPixelSize(getContext(), R.dimen.text_box_padding) * 3;

                    //The boundary here should be the bottom content height.
                    int maxBottomContentHeight = ((View) objectLayout.getParent().getParent()).getHeight();
                    // The bottom limit starts as the grandparent's height and is replaced by the
                    // EditLayout content height when the grandparent is one.
                    if (objectLayout.getParent().getParent() instanceof EditLayout) {
                        maxBottomContentHeight = ((EditLayout) objectLayout.getParent().getParent()).getContentHeight();
                    }
                    if (newHeight > maxBottomContentHeight) {
                        params.height = maxBottomContentHeight;
                    } else if (newHeight > minHeight) {
                        params.height = newHeight;
                    } else if (newHeight <= minHeight) {
                        params.height = minHeight;
                    }
                    // A box that would run past the bottom limit is moved up so its bottom sits on
                    // the limit.
                    if (holderY + params.height >= maxBottomContentHeight) {
                        holderY = maxBottomContentHeight - params.height;
                        holder.setY(holderY);
                    }
                }
                // For width change
                if (currLineCount == 1) {
                    // Width follows the measured text only for a single line; multi-line text
                    // keeps the current width. Example: text 200 px wide, three 8 px paddings and
                    // a 30 px resize button give 254 px, which is then clamped between minWidth
                    // and the grandparent width.
                    Paint paint= editText.getPaint();
                    float widthLength= paint.measureText(s.toString());
                    int leftAndRightPadding = DimenUtils.getPixelSize(getContext(), R.dimen.text_box_padding) * 3;
                    int leftAndRightExtra = leftAndRightPadding + DimenUtils.getPixelSize(getContext(), R.dimen.resize_button_width);
                    int maxWidth = ((View) objectLayout.getParent().getParent()).getWidth();
                    if ((widthLength + leftAndRightExtra) > maxWidth){
                        params.width = maxWidth;
                    }else if((widthLength + leftAndRightExtra) > minWidth){
                        params.width = (int) widthLength + leftAndRightExtra;
                    }else if ((widthLength + leftAndRightExtra) <= minWidth){
                        params.width = minWidth;
                    }
                    // A box past the right edge is shifted left so it ends at maxWidth.
                    if (params.width + holderX>= maxWidth) {
                        holderX = maxWidth - params.width;
                        holder.setX(holderX);
                    }
                }

                holder.setLayoutParams(params);

                // Model bounds exclude the handle margins: the position is moved in by left and
                // top, and the size is reduced by widthOffset and heightOffset.
                noteObject.setBounds(holder.getX() + left, holder.getY() + top,
                        params.width - this.widthOffset, params.height
                                - this.heightOffset);
            }
        }
    }

    /**
     * Sends the new text as a NOTE_OBJECT_SETTEXT command for the current page, but only after
     * onTextChanged has run, with the warning flag down, and when the text differs from the
     * model's text, so re-entering the stored text sends nothing. The text is copied into a new
     * SpannableStringBuilder, so further typing does not change what was sent.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // send set text action command
        if (lastText != null && lastText.length() >= 0 && !AppFlags.isWarningEnabled()
                && !s.toString().equals(noteObject.getItemText().toString())) {
            if (this.mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) this.mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(
                        ActionCommand.NOTE_OBJECT_SETTEXT,
                        noteObject, new SpannableStringBuilder(s), pageIndex);
            }
        }
    }

    /**
     * Clearing focus runs the focus-loss path of EditTextFocusListener: the tool view drops the
     * editor and the selection returns to the start.
     */
    @Override
    protected void onExitEdit() {
        if (editText != null) {
            editText.clearFocus();
        }
    }

    /**
     * Closes the keyboard and shows the colour popup near the box; the cast here expects the
     * object layout's grandparent to be an EditLayout.
     */
    public void initViews() {
        DimenUtils.hideSoftInput(getContext(), this.editText);
        // A new grid is made on every call, but only the first one is wired into the popup. Later
        // grids are not used.
        ColorGridView colorGridView = new ColorGridView(getContext(), null, 16);
        // The popup is created on the first call and reused: tapping a grid colour applies it and
        // closes the popup, a colour change applies it without closing, and closing sends the
        // chosen colour as a command.
        if (stylePopup == null) {
            colorGridView
                    .setItemClick(new BackgroundColorSelectListener(this));
            colorGridView.setColor(new TextColorSelectListener(this));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            stylePopup = new DismissablePopupWindow(colorGridView, -1, -2);
            stylePopup.setOnDismissListener(new BackgroundDismissListener(this));
            stylePopup.setAnimationStyle(R.anim.up_out);
        }

        Rect area = new Rect();
        ((EditLayout) objectLayout.getParent().getParent())
                .getViewRectInLayout(container, area);

        // Chooses the vertical placement from where the box sits (area in EditLayout coordinates,
        // against the object layout height h). A box straddling the middle is pulled up by how far
        // its bottom passes h/2: h 1000, top 300, bottom 700 give y_offset -200. A box running
        // past the bottom gets the popup pinned at h/2 from the top. A box whose top is below the
        // middle gets the popup above it, offset by its own height plus the popup height.
        // Otherwise the popup drops below the box.
        int y_offset = 0;
        int measureHeight = objectLayout.getHeight();
        int top = area.top;
        int bottom = area.bottom;
        if (bottom > measureHeight / 2 && top < measureHeight / 2
                && bottom < measureHeight) {
            y_offset = -(bottom - measureHeight / 2);
        } else if (bottom > measureHeight && top < measureHeight / 2) {
            stylePopup.showAtLocation(objectLayout, Gravity.TOP, (int) container.getX(), measureHeight / 2);
            return;
        } else if (top > measureHeight / 2) {
            View popupContent = stylePopup.getContentView();
            // The content is measured at the layout width and at most the layout height, so the
            // popup height is known before it is shown.
            popupContent.measure(
                    View.MeasureSpec.makeMeasureSpec(objectLayout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.AT_MOST));
            y_offset = -container.getHeight() - popupContent.getMeasuredHeight();
        } else if (top < 0 && bottom > measureHeight / 2) {
            y_offset = -(bottom - measureHeight / 2);
        }
        stylePopup.showAsDropDown(container, 0, y_offset);
    }

    /**
     * Opens the system content picker for any image type with request code 1249; the result is
     * delivered to the activity's onActivityResult.
     */
    public void buildPopup() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, 1249);
    }

    /**
     * Starts TextboxSetBackgroundActivity with the content size, holder size minus the handle
     * offsets, as width and height extras, under request code 1248.
     */
    public void refreshPopup() {
        Intent intent = new Intent((Activity) mContext,
                TextboxSetBackgroundActivity.class);
        intent.putExtra("width", holder.getWidth() - this.widthOffset);
        intent.putExtra("height", holder.getHeight() - this.heightOffset);
        ((Activity) mContext).startActivityForResult(intent, 1248);
    }

    public void setOptionMenu(EditorToolView optionMenu) {
        editText.setOptionMenu(optionMenu);
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    public int getSelectionEnd() {
        return editText.getSelectionEnd();
    }

    /**
     * Applies the colour to the range and, only if something changed, sends the whole edit text as
     * a NOTE_OBJECT_SETTEXT command for the current page; applyTextSize and applyUnderline follow
     * the same pattern.
     */
    public boolean applyForegroundColor(int start, int end, int color) {
        boolean changed = editText.applyForegroundColor(start, end, color);
        if (changed) {
            if (mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject,
                        editText.getText(), pageIndex);
            }
        }
        return changed;
    }

    public boolean applyTextSize(int start, int end, int size) {
        boolean changed = editText.applyTextSize(start, end, size);
        if (changed) {
            if (mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject,
                        editText.getText(), pageIndex);
            }
        }
        return changed;
    }

    /**
     * Picks the new typeface from the current one as setTextBold does and applies it to the range.
     * A request that matches the current state, such as bold while already BOLD, leaves changed
     * false and sends no command.
     */
    public boolean applyBold(int start, int end, boolean isBold) {
        boolean changed = false;
        int currTypeface = editText.getCurrentTypeface();
        if (isBold) {
            if (currTypeface == Typeface.NORMAL) {
                editText.setCurrentTypeface(Typeface.BOLD);
                changed = editText.applyStyle(start, end, Typeface.BOLD);
            } else if (currTypeface == Typeface.ITALIC) {
                editText.setCurrentTypeface(Typeface.BOLD_ITALIC);
                changed = editText.applyStyle(start, end, Typeface.BOLD_ITALIC);
            }
        } else {
            if (currTypeface == Typeface.BOLD) {
                editText.setCurrentTypeface(Typeface.NORMAL);
                changed = editText.applyStyle(start, end, Typeface.NORMAL);
            } else if (currTypeface == Typeface.BOLD_ITALIC) {
                editText.setCurrentTypeface(Typeface.ITALIC);
                changed = editText.applyStyle(start, end, Typeface.ITALIC);
            }
        }
        if (changed) {
            if (mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject,
                        editText.getText(), pageIndex);
            }
        }
        return changed;
    }

    /**
     * Italic counterpart of applyBold, with the same transitions and the same command on change.
     */
    public boolean applyItalic(int start, int end, boolean isItalic) {
        boolean changed = false;
        int currTypeface = editText.getCurrentTypeface();
        if (isItalic) {
            if (currTypeface == Typeface.NORMAL) {
                editText.setCurrentTypeface(Typeface.ITALIC);
                changed = editText.applyStyle(start, end, Typeface.ITALIC);
            } else if (currTypeface == Typeface.BOLD) {
                editText.setCurrentTypeface(Typeface.BOLD_ITALIC);
                changed = editText.applyStyle(start, end, Typeface.BOLD_ITALIC);
            }
        } else {
            if (currTypeface == Typeface.ITALIC) {
                editText.setCurrentTypeface(Typeface.NORMAL);
                changed = editText.applyStyle(start, end, Typeface.NORMAL);
            } else if (currTypeface == Typeface.BOLD_ITALIC) {
                editText.setCurrentTypeface(Typeface.BOLD);
                changed = editText.applyStyle(start, end, Typeface.BOLD);
            }
        }
        if (changed) {
            if (mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject,
                        editText.getText(), pageIndex);
            }
        }
        return changed;
    }

    public boolean applyUnderline(int start, int end, boolean isUnderline) {
        boolean changed = editText.applyUnderline(start, end);
        if (changed) {
            if (mContext instanceof NoteViewEditorActivity) {
                NoteViewEditorActivity noteViewEditorActivity = (NoteViewEditorActivity) mContext;
                int pageIndex = noteViewEditorActivity.getCurrentPageIndex();
                noteViewEditorActivity.getNoteDataHub().execute(ActionCommand.NOTE_OBJECT_SETTEXT, noteObject,
                        editText.getText(), pageIndex);
            }
        }
        return changed;
    }

    /**
     * Closes the style popup; its dismiss listener then sends any chosen background colour.
     */
    public void commitResize() {
        dismissPopup(stylePopup);
    }

    /**
     * Integer.MIN_VALUE marks that no colour has been picked from the popup; both colour listeners
     * write it, and BackgroundDismissListener sends a command only when it differs.
     */
    int selectedBackgroundColor = Integer.MIN_VALUE;
    /**
     * Null until the first initViews call creates it; reused afterwards.
     */
    DismissablePopupWindow stylePopup;
}
