// Stand-in for the device vendor's (FIH) build of android.widget.EditText: like the platform's
// EditText, an editable TextView (here the vendor's TextView, as callers hand it on as one), with
// the vendor's member names the app calls mapped to the platform calls.
package fih.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;

public class EditText extends TextView {

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    @Override
    public boolean getFreezesText() {
        return true;
    }

    @Override
    public Editable getText() {
        return (Editable) super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.EDITABLE);
    }

    public void setSelection(int start, int stop) {
        Selection.setSelection(getText(), start, stop);
    }

    public void setSelection(int index) {
        Selection.setSelection(getText(), index);
    }

    public void selectAll() {
        Selection.selectAll(getText());
    }

    /** addTextChangedListener, under each name the callers use. */
    public void addWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void setTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void setEditListener(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void setLayoutTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void setTextSizeWithUnit(int unit, int size) {
        a(unit, size);
    }

    /** onSelectionChanged, for subclasses. */
    protected void b(int selStart, int selEnd) {
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        b(selStart, selEnd);
    }

    /** One line, scrolling sideways; unlike setSingleLine it sets no text, so no watcher fires. */
    public void E() {
        setMaxLines(1);
        setHorizontallyScrolling(true);
    }

    public void setSingleLineMode() {
        setSingleLine();
    }

    /** setLineSpacing(add, mult). */
    public void applyLineSpacing(float add, float mult) {
        setLineSpacing(add, mult);
    }

    /** getOffsetForPosition. */
    public int getOffsetAt(float x, float y) {
        return getOffsetForPosition(x, y);
    }
}
