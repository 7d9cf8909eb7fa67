package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garraro.notes.R;

/**
 * Seek bar for a stroke size with a circle preview. The size is progress times step, with a floor
 * of one step.
 */
public class StrokeSizeChooser extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private int color = 0xFF9D9D9D;
	private float bitmapSize;
	private ImageView preview;
	private Paint paint;

	private SeekBar seekBar;

	private SizeChangeListener sizeListener;

	private int max = 24;
	private int step = 2;

	private TextView previewSum;

	private boolean hollow = false;

	public StrokeSizeChooser(Context context, int attrs) {
		super(context);
		init();
	}

	public StrokeSizeChooser(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.chooser_seekbar, this, true);

		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		preview = (ImageView) this.findViewById(R.id.preview);
		previewSum = (TextView) this.findViewById(R.id.preview_sum);

		// A bounds-only decode reads the indicator's dimensions without allocating its pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(this.getResources(), R.drawable.note_seekbar_indicator_bg, opts);

		opts.inJustDecodeBounds = false;

		// The smaller side becomes the edge of the square preview bitmap.
		bitmapSize = Math.min(opts.outWidth, opts.outHeight);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
	}

	private Bitmap createPreviewBitmap(int size) {

		// Zero or negative sizes give no bitmap, so the preview is cleared.
		if (size <= 0)
			return null;

		int bz = (int) bitmapSize;

		Bitmap bitmap = Bitmap.createBitmap(bz, bz, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// In hollow mode the bitmap is returned blank.
		if (!hollow) {
			canvas.drawCircle(bitmapSize / 2, bitmapSize / 2, size / 2, paint);
		}

		return bitmap;
	}

	/***
	 * 
	 * ~~~~~~~~~~~~~~~~~~~~~~~~ OnSeekBarChangeListeners~~~~~~~~~~~~~~~~~~~~
	 * 
	 * 
	 */

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Progress 0 still maps to one step, so the size never reaches zero. With step 2, progress
		// 0 gives 2 and progress 5 gives 10.
		int value = step;

		if (progress > 0) {
			value = progress * step;
		}

		// The preview is drawn only while it is shown, but the listener is told in every case.
		if (preview != null && preview.getVisibility() == VISIBLE) {
			preview.setImageBitmap(createPreviewBitmap(value));
		}

		if (null != sizeListener) {
			sizeListener.onSizeChanged(value);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/********************************************************************
	 * 
	 * 
	 * Methods available outside
	 * 
	 * 
	 ********************************************************************/

	/**
	 * Sets the size change listener.
	 * 
	 * @param l
	 *            The size change listener.
	 */
	public void setOnSizeChangeListener(SizeChangeListener l) {
		sizeListener = l;
	}

	/**
	 * Set range data.
	 * 
	 * @param max
	 *            The maximum progress of the seek bar.
	 * @param step
	 *            The smallest step range of the progress bar.
	 * 
	 */
	public void setRange(int max, int step) {
		// Zero or negative arguments are ignored and the previous max or step is kept.
		if (max > 0)
			this.max = max;

		if (step > 0)
			this.step = step;

		if (seekBar != null) {
			// The step is applied in onProgressChanged; only max is passed on to the seek bar.
			seekBar.setMax(this.max);
		}
	}

	/**
	 * Sets the progress of the seek bar.
	 * 
	 * @param progress
	 *            The progress value.
	 */
	public void setProgress(int progress) {
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
	}

	/**
	 * Shows or hides the size preview image view.
	 * 
	 * @param visible
	 *            Whether the preview is shown.
	 */
	public void setPreviewVisible(boolean visible) {

		if (preview != null) {
			preview.setVisibility(visible ? VISIBLE : GONE);
			// The label always follows the preview's visibility.
			previewSum.setVisibility(preview.getVisibility());
		}
	}

	/**
	 * Sets the size preview content that is a formatted text.
	 * 
	 * @param resId
	 *            The resource id of a format text.
	 * @param value
	 *            The parameter used to format the text.
	 */
	public void setPreviewText(int resId, int value) {
		previewSum.setText(this.getResources().getString(resId, value));
	}

}
