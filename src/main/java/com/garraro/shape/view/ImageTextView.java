/*
 * Composite view that inflates image_text_view and fills its image and label from styled
 * attributes. setImageBitmap does not replace the image but draws the new bitmap over the first
 * bitmap it found there. A press listener is told the focus state each time drawable state is
 * refreshed. Colour and enabled calls are forwarded to the inner image view.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garraro.notes.R;

public class ImageTextView extends RelativeLayout {
	private CharSequence text;
	private Drawable backgroundDrawable;
	private Drawable imageDrawable;
	private OnChangedListener pressListener;
	private TextView textView;
	private ImageView imageView;
	/**
	 * Captured once, from the first drawable present when setImageBitmap runs; every later overlay
	 * starts from it, not from the previous merge.
	 */
	private Bitmap originalBitmap=null;
	public ImageTextView(Context context)
	{
		super(context);
		initViews();
	}
	
	public ImageTextView(Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
	}
	
	public ImageTextView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		// Values are read by position in the styleable: 0 is the text, 1 the image, 2 the
		// background.
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView,
				defStyle, 0);
		imageDrawable = tArray.getDrawable(1);
		backgroundDrawable = tArray.getDrawable(2);
		text = tArray.getText(0);
		tArray.recycle();
		initViews();
	}
	
	private void initViews()
	{
		// attachToRoot true adds the inflated children to this layout, so the lookups below find
		// them.
		LayoutInflater.from(getContext()).inflate(R.layout.image_text_view, this,true);
		imageView = (ImageView)this.findViewById(R.id.image);
		imageView.setBackground(backgroundDrawable);
		imageView.setImageDrawable(imageDrawable);
		textView = (TextView)this.findViewById(R.id.text);
		textView.setText(text);
	}
	
	public void setImageBitmap(Bitmap bitmap)
	{
		Drawable oldBitmap = imageView.getDrawable();
		if(oldBitmap!=null)
		{
			if(originalBitmap==null)
			{
				// The current drawable must be a BitmapDrawable for this cast.
				originalBitmap = ((BitmapDrawable)(oldBitmap.getCurrent())).getBitmap(); 
			}
			// The result keeps the original's size and config; an overlay of 150x80 on a 100x100
			// original covers only the top-left 100x80.
			Bitmap merged = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
			Canvas can = new Canvas(merged);
			can.drawBitmap(originalBitmap, 0f, 0f, new Paint());
			can.drawBitmap(bitmap, 0,0, new Paint());
			bitmap = merged;
		}
		if(imageView!=null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public void setImageResource(int resId)
	{
		if(imageView!=null)
			imageView.setImageResource(resId);
	}

	@Override
	public void refreshDrawableState() {
		// The value reported to the listener is the focus state.
		boolean pressed = this.isFocused();
		if(pressListener!=null)
		{
			pressListener.onChanged(pressed);
		}
		super.refreshDrawableState();
	}
	
	

	public void setPressLisener(OnChangedListener pressListener) {
		this.pressListener = pressListener;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Changes only the image view's background; transparent removes it.
		if(color==Color.TRANSPARENT)
			imageView.setBackground(null);
		else{
			imageView.setBackgroundColor(color);
		}
	}

	public void setText(int textResourceId) {
		if(textView!=null)
			textView.setText(textResourceId);
	}
	
	public void setTextColor(int color)
	{
		if(textView!=null)
			textView.setTextColor(color);
	}
	
	
	public void setImageColor(int color)
	{
		// From API 21 the image background is coloured directly; below that the overridden
		// setBackgroundColor does it, turning transparent into no background.
		if(Build.VERSION.SDK_INT>=21)
			((ImageView)findViewById(R.id.image)).setBackgroundColor(color);
		else {
			this.setBackgroundColor(color);
		}
	}
	
	@Override
	@RemotableViewMethod
	public void setEnabled(boolean enabled) {
		imageView.setEnabled(enabled);
		super.setEnabled(enabled);
	}
}
