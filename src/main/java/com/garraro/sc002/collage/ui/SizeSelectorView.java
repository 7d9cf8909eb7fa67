package com.garraro.sc002.collage.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.notes.R;

/**
 * The collage layout menu: the templates 0 to 2, then the free layout (3).
 */
public class SizeSelectorView extends LinearLayout implements View.OnClickListener {
    private static final int FREEDOM = 3;
    private ToolListener listener;

    public SizeSelectorView(Context context, int pictureCount) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff0f0f0);
        for (int id = 0; id <= FREEDOM; id++) {
            TextView item = new TextView(context);
            item.setText(id == FREEDOM ? context.getString(R.string.collage_layout_free)
                    : context.getString(R.string.collage_layout_template, id + 1));
            item.setTextColor(0xff202020);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(24, 16, 24, 16);
            item.setTag(Integer.valueOf(id));
            item.setOnClickListener(this);
            addView(item);
        }
    }

    public void setOnChangeListener(ToolListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onToolSelected((Integer) v.getTag());
        }
    }
}
