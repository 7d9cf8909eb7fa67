/*
 * Builds a row of three align icons (left, center, right) from a layout. A click reports 0, 1 or 2
 * to the TextAlignListener. setSelected highlights the matching icon, and since a click does not
 * change the highlight, the caller must call setSelected to show the choice.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garraro.notes.R;

public class TextAlignChooser extends LinearLayout implements View.OnClickListener {

	private ImageView leftView;

	private ImageView centerView;

	private ImageView rightView;

	private TextAlignListener listener;

	public TextAlignChooser(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
		// measure(0, 0) passes UNSPECIFIED specs, so the inflated content is measured at its
		// natural size right after inflation.
		localLayoutInflater.inflate(R.layout.text_align_layout, this, true).measure(0, 0);

		this.leftView = ((ImageView) findViewById(R.id.text_align_left_expand));
		this.centerView = ((ImageView) findViewById(R.id.text_align_center_expand));
		this.rightView = ((ImageView) findViewById(R.id.text_align_right_expand));

		this.leftView.setOnClickListener(this);
		this.centerView.setOnClickListener(this);
		this.rightView.setOnClickListener(this);
	}

	public void setOnChangeListener(TextAlignListener textAlignListener) {
		listener = textAlignListener;
	}

	/**
	 * Out-of-range values are clamped: -3 selects left and 7 selects right.
	 */
	public void setSelected(int p) {
		if (p < 0)
			p = 0;

		if (p > 2)
			p = 2;
		
		switch (p) {
		case 0:
			this.leftView.setSelected(true);
			this.centerView.setSelected(false);
			this.rightView.setSelected(false);
			break;
		case 1:
			this.leftView.setSelected(false);
			this.centerView.setSelected(true);
			this.rightView.setSelected(false);
			break;
		case 2:
			this.leftView.setSelected(false);
			this.centerView.setSelected(false);
			this.rightView.setSelected(true);
			break;
		default:
			this.leftView.setSelected(false);
			this.centerView.setSelected(false);
			this.rightView.setSelected(false);
		}

	}

	public void onClick(View v) {
		// Each icon maps to its align index. If no listener is set, the click is ignored.
		switch (v.getId()) {
		case R.id.text_align_left_expand:
			if (this.listener != null)
				listener.onAlignSelected(0);
			break;
		case R.id.text_align_center_expand:
			if (this.listener != null)
				listener.onAlignSelected(1);
			break;
		case R.id.text_align_right_expand:
			if (this.listener != null)
				listener.onAlignSelected(2);
			break;
		default:
			break;
		}
	}
}
