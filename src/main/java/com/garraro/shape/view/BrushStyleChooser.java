/*
 * Row of four tappable brush icons that keeps one of them highlighted and reports the chosen style
 * index to a listener. A click maps its icon to an index (brush 0, marker 1, pen 2, pencil 3),
 * marks that icon selected and then notifies the listener. setSelectedStyle sets the highlight
 * from code without notifying anyone. Clicks have no effect until a listener is set through
 * setOnChangeListener.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.R;

/**
 * choose a brush style to edit page
 *
 */
public class BrushStyleChooser extends LinearLayout implements
        View.OnClickListener {

    private ImageView brushIcon;
    private ImageView markerIcon;
    private ImageView penIcon;
    private ImageView pencilIcon;

    private OnBrushStyleChangeListener styleListener = null;

    public BrushStyleChooser(Context context) {
        // Delegates with no attributes and a default style of 0, so the layout and icons are still
        // inflated.
        this(context, null, 0);
    }

    public BrushStyleChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with attachToRoot true makes the icons children of this chooser, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.chooser_brush_style, this, true);

        pencilIcon = (ImageView) findViewById(R.id.style_pencil);
        pencilIcon.setOnClickListener(this);
        penIcon = (ImageView) findViewById(R.id.style_pen);
        penIcon.setOnClickListener(this);
        brushIcon = (ImageView) findViewById(R.id.style_brush);
        brushIcon.setOnClickListener(this);
        markerIcon = (ImageView) findViewById(R.id.style_marker);
        markerIcon.setOnClickListener(this);
    }

    public void onClick(View v) {
        int index = -1;

        switch (v.getId()) {
        case R.id.style_pencil:
            index = 3;
            break;
        case R.id.style_pen:
            index = 2;
            break;
        case R.id.style_brush:
            index = 0;
            break;
        case R.id.style_marker:
            index = 1;
            break;
        default:
            break;
        }

        // Without a listener a click changes nothing, not even the highlight; ids not matched
        // above leave index at -1 and are ignored as well.
        if (null != styleListener && index >= 0) {
            setSelected(index);
            styleListener.onStyleChanged(index);
        }
    }

    /**
     * Marks exactly one of the four icons selected for indices 0 to 3; any other index leaves the
     * current highlight unchanged.
     */
    private void setSelected(int index) {
        if (null == brushIcon || null == markerIcon || null == penIcon
                || null == pencilIcon) {
            return;
        }

        switch (index) {
        case 3:
            brushIcon.setSelected(false);
            markerIcon.setSelected(false);
            penIcon.setSelected(false);
            pencilIcon.setSelected(true);
            break;
        case 2:
            brushIcon.setSelected(false);
            markerIcon.setSelected(false);
            penIcon.setSelected(true);
            pencilIcon.setSelected(false);
            break;
        case 0:
            brushIcon.setSelected(true);
            markerIcon.setSelected(false);
            penIcon.setSelected(false);
            pencilIcon.setSelected(false);
            break;
        case 1:
            brushIcon.setSelected(false);
            markerIcon.setSelected(true);
            penIcon.setSelected(false);
            pencilIcon.setSelected(false);
            break;

        default:
            break;
        }
    }

    /**
     * Highlights a style without calling the listener, e.g. setSelectedStyle(2) selects only the
     * pen icon.
     */
    public void setSelectedStyle(int style) {
        setSelected(style);
    }

    public void setOnChangeListener(OnBrushStyleChangeListener listener) {
        styleListener = listener;
    }
}
