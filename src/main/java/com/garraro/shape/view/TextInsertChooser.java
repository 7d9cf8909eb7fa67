/*
 * Builds a row of three ImageTextView buttons for contact, date and time. A click passes 0, 1 or 2
 * to the TextInsertListener. setSelected highlights one button, but clicks do not call it.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garraro.notes.R;

public class TextInsertChooser extends LinearLayout implements
		View.OnClickListener {

	private ImageTextView contactView;

	private ImageTextView dateView;

	private ImageTextView timeView;

	private TextInsertListener listener;

	public TextInsertChooser(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
		localLayoutInflater.inflate(R.layout.text_insert_layout, this, true);

		this.contactView = ((ImageTextView) findViewById(R.id.text_insert_contact));
		this.dateView = ((ImageTextView) findViewById(R.id.text_insert_date));
		this.timeView = ((ImageTextView) findViewById(R.id.text_insert_time));

		this.contactView.setOnClickListener(this);
		this.dateView.setOnClickListener(this);
		this.timeView.setOnClickListener(this);
	}

	public void setOnInsertClickListener(TextInsertListener insertListener) {
		this.listener = insertListener;
	}

	/**
	 * Out-of-range values are clamped to 0 or 2, so -1 highlights contact and 5 highlights time.
	 */
	public void setSelected(int p) {
		if (p < 0)
			p = 0;

		if (p > 2)
			p = 2;

		// The cases are written 0, 2, 1, but the indexes still map to contact, date and time.
		// These match the values onClick sends.
		switch (p) {
		case 0:
			this.contactView.setSelected(true);
			this.dateView.setSelected(false);
			this.timeView.setSelected(false);
			break;
		case 2:
			this.contactView.setSelected(false);
			this.dateView.setSelected(false);
			this.timeView.setSelected(true);
			break;
		case 1:
			this.contactView.setSelected(false);
			this.dateView.setSelected(true);
			this.timeView.setSelected(false);
			break;
		default:
			this.contactView.setSelected(false);
			this.dateView.setSelected(false);
			this.timeView.setSelected(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Time sends 2 and date sends 1, matching the indexes setSelected uses.
		switch (v.getId()) {
		case R.id.text_insert_contact:
			if (listener != null)
				listener.onInsertSelected(0);
			break;
		case R.id.text_insert_time:
			if (listener != null)
				listener.onInsertSelected(2);
			break;
		case R.id.text_insert_date:
			if (listener != null)
				listener.onInsertSelected(1);
			break;
		default:
			break;
		}
	}
}
