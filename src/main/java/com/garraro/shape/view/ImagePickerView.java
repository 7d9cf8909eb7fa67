package com.garraro.shape.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.R;

/**
 * Picks the paper of a new page: the plain notebook paper (reported as 0) or the note's own
 * template paper (reported as 1), shown side by side.
 */
public class ImagePickerView extends LinearLayout implements View.OnClickListener {
    private final ImageView plainView;
    private final ImageView templateView;
    private OnValueChangedListener listener;

    public ImagePickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xffe0e0e0);
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        plainView = addImage(context, size);
        plainView.setImageResource(R.drawable.edit_select_paper_08);
        templateView = addImage(context, size);
    }

    private ImageView addImage(Context context, int size) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(8, 8, 8, 8);
        image.setOnClickListener(this);
        addView(image, new LayoutParams(size, size));
        return image;
    }

    public void setViewClick(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The drawable of the note's template paper.
     */
    public void setImageSourceId(int resId) {
        templateView.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onValueChanged(v == templateView ? 1 : 0);
        }
    }
}
