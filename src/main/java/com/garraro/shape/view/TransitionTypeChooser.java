/*
 * Panel of six transition options that keeps one highlighted and reports its index to an
 * OnPlayTypeChangeListener. The indices are fade in 0, rotate 1, left to right 2, right to left 3,
 * top to bottom 4 and bottom to top 5. Construction inflates the options, gives them one shared
 * text color and highlights the type returned by ViewModeTopView.getPlayType. Later clicks
 * highlight and report, while setSelectedStyle only highlights. Labels are reloaded from resources
 * when the configuration changes.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garraro.notes.R;

/**
 * play type choose dialog view when view mode
 *
 */
public class TransitionTypeChooser extends LinearLayout implements View.OnClickListener {

    private ImageTextView fadeInView;
    private ImageTextView rotateView;
    private ImageTextView leftRightView;
    private ImageTextView rightLeftView;
    private ImageTextView topBottomView;
    private ImageTextView bottomTopView;

    private OnPlayTypeChangeListener changeListener = null;

    public TransitionTypeChooser(Context context) {
        // Delegates with no attributes and a default style of 0; the options are inflated either
        // way.
        this(context, null, 0);
    }

    public TransitionTypeChooser(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true makes the inflated options children of this panel, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.chooser_transition_type_layout, this, true);

        fadeInView = (ImageTextView) findViewById(R.id.play_type_fade_in);
        fadeInView.setOnClickListener(this);
        // Read once and applied to all six options.
        int textColor = getResources().getColor(R.color.topbar_viewmode_animtype_color);
        fadeInView.setTextColor(textColor);

        rotateView = (ImageTextView) findViewById(R.id.play_type_rotate);
        rotateView.setOnClickListener(this);
        rotateView.setTextColor(textColor);

        leftRightView = (ImageTextView) findViewById(R.id.play_type_left_right);
        leftRightView.setOnClickListener(this);
        leftRightView.setTextColor(textColor);

        rightLeftView = (ImageTextView) findViewById(R.id.play_type_right_left);
        rightLeftView.setOnClickListener(this);
        rightLeftView.setTextColor(textColor);

        topBottomView = (ImageTextView) findViewById(R.id.play_type_top_bottom);
        topBottomView.setOnClickListener(this);
        topBottomView.setTextColor(textColor);

        bottomTopView = (ImageTextView) findViewById(R.id.play_type_bottom_top);
        bottomTopView.setOnClickListener(this);
        bottomTopView.setTextColor(textColor);

        // A negative play type leaves every option unhighlighted; values above 5 are ignored by
        // setSelected.
        final int selectedIndex = ViewModeTopView.getPlayType();
        if (selectedIndex >= 0) {
            setSelected(selectedIndex);
        }

    }

    public void onClick(View v) {
        // Unmatched ids keep -1 and are dropped by the check below.
        int index = -1;
        switch (v.getId()) {
        case R.id.play_type_fade_in:
            index = 0;
            break;
        case R.id.play_type_rotate:
            index = 1;
            break;
        case R.id.play_type_left_right:
            index = 2;
            break;
        case R.id.play_type_right_left:
            index = 3;
            break;
        case R.id.play_type_top_bottom:
            index = 4;
            break;
        case R.id.play_type_bottom_top:
            index = 5;
            break;

        default:
            break;
        }

        // Without a listener a click neither highlights nor reports; the highlight is set first,
        // so the panel already shows the choice when the listener runs.
        if (null != changeListener && index >= 0) {
            setSelected(index);
            changeListener.onTypeSelected(index);
        }

    }

    /**
     * Selects exactly one of the six options for indices 0 to 5, e.g. 3 selects only right to
     * left; other indices leave the highlight as it is.
     */
    private void setSelected(int index) {
        if (null == leftRightView || null == rightLeftView
                || null == rotateView || null == fadeInView) {
            return;
        }

        switch (index) {
        case 0:
            leftRightView.setSelected(false);
            rightLeftView.setSelected(false);
            rotateView.setSelected(false);
            topBottomView.setSelected(false);
            bottomTopView.setSelected(false);
            fadeInView.setSelected(true);
            break;
        case 1:
            leftRightView.setSelected(false);
            rightLeftView.setSelected(false);
            topBottomView.setSelected(false);
            bottomTopView.setSelected(false);
            rotateView.setSelected(true);
            fadeInView.setSelected(false);
            break;
        case 2:
            leftRightView.setSelected(true);
            rightLeftView.setSelected(false);
            rotateView.setSelected(false);
            fadeInView.setSelected(false);
            topBottomView.setSelected(false);
            bottomTopView.setSelected(false);
            break;
        case 3:
            leftRightView.setSelected(false);
            rightLeftView.setSelected(true);
            rotateView.setSelected(false);
            fadeInView.setSelected(false);
            topBottomView.setSelected(false);
            bottomTopView.setSelected(false);
            break;
        case 4:
            leftRightView.setSelected(false);
            rightLeftView.setSelected(false);
            rotateView.setSelected(false);
            fadeInView.setSelected(false);
            topBottomView.setSelected(true);
            bottomTopView.setSelected(false);
            break;

        case 5:
            leftRightView.setSelected(false);
            rightLeftView.setSelected(false);
            rotateView.setSelected(false);
            fadeInView.setSelected(false);
            topBottomView.setSelected(false);
            bottomTopView.setSelected(true);
            break;

        default:
            break;
        }
    }

    /**
     * Highlights from code without calling the listener.
     */
    public void setSelectedStyle(int index) {
        setSelected(index);
    }

    public void setOnChangeListener(OnPlayTypeChangeListener listener) {
        changeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateText();
    }

    /**
     * Sets each option's label from its string resource; the views must already be inflated.
     */
    public void updateText() {
        leftRightView.setText(R.string.note_play_type_left_right);
        rightLeftView.setText(R.string.note_play_type_right_left);
        rotateView.setText(R.string.note_play_type_rotate);
        fadeInView.setText(R.string.note_play_type_fade_in);
        topBottomView.setText(R.string.note_play_type_top_bottom);
        bottomTopView.setText(R.string.note_play_type_bottom_top);
    }
}
