/*
 * Holds the label TextView of one text size row, stored as the row view's tag.
 */
package com.garraro.shape.view;

import android.widget.TextView;

class TextSizeViewHolder {
	TextView label;
	final TextSizeChooser chooser;

	TextSizeViewHolder(TextSizeChooser paramTextSizeChooser) {
		this.chooser = paramTextSizeChooser;
	}
}
