/*
 * A draggable note object holding one edit text, whose shown text may be swapped for a template
 * resource string. The constructor builds the edit text first, then applies the model's width as
 * text size, style as text colour and order as background. setText keeps the text it is given for
 * getContent while the edit text may show a resource string in its place, and both edit-mode hooks
 * do nothing.
 */
package com.garraro.sc002.view.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garraro.notes.R;
import com.garraro.sc002.device.ResourceUtil;
import com.garraro.sc002.model.NoteItem;
import com.garraro.shape.view.EditorToolView;

import fih.android.widget.EditText;

public class DateTimeBox extends NoteObjectView {
    private SpannableStringBuilder content;
    private EditText editText;
    private int minContentHeight;
    private int minContentWidth;

    public DateTimeBox(Context context, ObjectLayout container, NoteItem noteObject) {
        super(context, container, noteObject);

        initViews();

        //set property
        if(noteObject.getWidth()!=0){
            // Reached only for a nonzero width; setTextSize also skips -1.
            setTextSize(noteObject.getWidth());
        }
        setTextColor(noteObject.getStyle());
        setBackground(noteObject.getOrder());
    }

    private void initViews() {
        editText = (EditText) LayoutInflater.from(getContext()).inflate(
                R.layout.time_date_box, null, false);
        minContentWidth = getResources().getDimensionPixelSize(R.dimen.textbox_min_width);
        // Minimum height is one line plus three paddings, e.g. a 40 px line and 8 px padding give
        // 40 + 24 = 64 px.
        minContentHeight = editText.getLineHeight() +
                getContext().getResources().getDimensionPixelSize(R.dimen.text_box_padding) * 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        setMinSize(minContentWidth, minContentHeight);
        setDragable(true);
        attachContent(editText, params, false);
    }

    public void setHint(String hint){
        int id = ResourceUtil.getTemplateResId(hint);
        if(id!=-1){
            editText.setHint(id);
        }else{
            editText.setHint(hint);
        }
    }

    public void setText(SpannableStringBuilder text) {
        String str = text.toString();
        // getTemplateResId returns -1 when the text is not a template key; the text is then shown
        // as given.
        int id = ResourceUtil.getTemplateResId(str);
        if(id!=-1){
            // template text is shown from its resource string
            str = mContext.getString(id);
        }
        // content keeps the caller's text with its spans, not the displayed resource string, and
        // is what getContent returns.
        content = new SpannableStringBuilder(text);
        editText.setText(str);
    }

    public void setBackground(int color) {
        // -1 means no colour, so the current background stays; setTextColor and setTextSize skip
        // -1 the same way.
        if (color != -1) {
            editText.setBackgroundColor(color);
        }
    }

    public void setTextColor(int color) {
        if (color != -1) {
            editText.setTextColor(color);
        }
    }

    @Override
    public void setTextSize(int size) {
        if (size != -1) {
            editText.a(TypedValue.COMPLEX_UNIT_PX, (size));
        }
    }

    @Override
    protected void onEnterEdit() {
    }

    @Override
    protected SpannableStringBuilder getContent() {
        return content;
    }

    @Override
    protected void onExitEdit() {
    }

    public void setOptionMenu(EditorToolView optionMenu) {
        editText.setOptionMenu(optionMenu);
    }
}
