/*
 * Color picker panel that combines a grid of preset colors with a free color picker, plus up and
 * down controls that animate the lower part. Grid clicks reach the OnColorItemClickListener set by
 * setItemClick through the adapter's per-cell listeners. Picks from the free picker reach the
 * OnColorChangeListener set by setColor through ColorPickForwarder. The static colors table is
 * shared by all instances and read by the adapter and its cell listeners.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.R;

/**
 * 颜色选择控件视图层
 *
 */
public class ColorGridView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ColorGridAdapter adapter;

    /**
     * Selects which slice of colors the grid shows: 16 starts at the first entry and any other
     * value at the second; the constructor overwrites this default.
     */
    int style = 32;
    private GridView grid;
    private ColorFreePickerView picker;
    private ImageView upButton;
    ImageView downButton;
    Context context;

    private LinearLayout belowLayout;
    private LinearLayout colorPickLayout;
    LinearLayout animLayout;

    OnColorChangeListener colorListener;
    OnColorItemClickListener itemClickListener;

    /**
     * Filled once in the static block; index 0 is Color.TRANSPARENT and index 1 is Color.BLACK, so
     * styles other than 16 omit the transparent entry.
     */
    static final int[] colors;

    public ColorGridView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, 0);
        this.context = context;
        this.style = style;
        initViews();
    }

    private void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.color_picker_grid, this, true);
        colorPickLayout = (LinearLayout) findViewById(R.id.color_pick);
        grid = (GridView) findViewById(R.id.grid);
        upButton = (ImageView) findViewById(R.id.up);
        belowLayout = (LinearLayout) findViewById(R.id.bellow);
        downButton = (ImageView) findViewById(R.id.down);
        animLayout = (LinearLayout) findViewById(R.id.anmilayout);
        downButton.setOnClickListener(this);

        upButton.setOnClickListener(this);
        picker = (ColorFreePickerView) findViewById(R.id.colorpick);
        // The pick section is forced visible, so the free picker shows even if the layout hides
        // it.
        if (colorPickLayout.getVisibility() == View.GONE) {
            colorPickLayout.setVisibility(View.VISIBLE);
        }
        picker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Both listeners are stored in fields and read at click time, so setItemClick and setColor
        // may be called after construction.
        picker.setColorClick(new ColorPickForwarder(this));
        adapter = new ColorGridAdapter(this, colors, getContext(), 0);
        grid.setAdapter(adapter);
    }

    public void setItemClick(OnColorItemClickListener click) {
        itemClickListener = click;
    }

    public void setColor(OnColorChangeListener click) {
        colorListener = click;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.up: {
            // Up plays the up_out animation on the lower layout and passes UpListener as its
            // animation listener.
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.up_out);
            anim.setAnimationListener(new UpListener(this));
            belowLayout.startAnimation(anim);
            break;
        }
        case R.id.down: {
            // Down shows the animated layout, hides the down button and attaches the down_in
            // animation to the lower layout.
            animLayout.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.down_in);
            belowLayout.setAnimation(animation);

            break;
        }
        default:
            break;
        }
    }

    /**
     * The adapter reads style on every bind, but nothing here asks it to refresh, so cells already
     * shown keep the old offset until the grid rebinds them.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    static {
        colors = (new int[] {Color.TRANSPARENT,
                Color.BLACK,
                0xff3E3E3E,
                0xff6E6E6E,
                0xff9A9A9A,
                0xffCECECE,
                0xffE4E4E4,
                0xffffffff,
                0xffFF00B4,
                0xffAE00FF,
                0xff1200FF,
                0xff00E300,
                0xffF6FF00,
                0xffFFA200,
                0xffFF3000 });

    }
}
