/*
 * Offers five symbol options: none, circle, diamond, square and triangle, with indexes 0 to 4. A
 * click reports the index and the view's selected state before the click, then toggles that view's
 * selected flag. Other views are left unchanged on a click. setSelected marks exactly one view as
 * selected for a given index. A configuration change reloads the text of the none label.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.notes.R;

public class  SymbolChooserView extends LinearLayout implements View.OnClickListener{
	
	private OnSymbolSelectedListener listener;
	
	private ImageView circleButton, diamondButton, squareButton, triangleButton;
	private TextView noneLabel;
	
	/**
	 * Written by clicks. setSelected clamps it to the range 1 to 4, but chooses which view to
	 * select from its argument.
	 */
	private int selectedIndex = 0;

	public SymbolChooserView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.chooser_listview, this, true);
		// Zero is an UNSPECIFIED measure spec, so the content is measured without any constraint.
		v.measure(0, 0);
		noneLabel = (TextView) findViewById(R.id.text_symbol_none);
		circleButton = (ImageView) findViewById(R.id.text_symbol_circle);
		diamondButton = (ImageView) findViewById(R.id.text_symbol_diamond);
		squareButton = (ImageView) findViewById(R.id.text_symbol_square);
		triangleButton = (ImageView) findViewById(R.id.text_symbol_triangle);
		
		circleButton.setOnClickListener(this);
		diamondButton.setOnClickListener(this);
		squareButton.setOnClickListener(this);
		triangleButton.setOnClickListener(this);
		noneLabel.setOnClickListener(this);
	}
	
	public void setOnChangeListener(OnSymbolSelectedListener listener){
		this.listener = listener;
	}

	/**
	 * For example, setSelected(3) selects only the square. Both 0 and 7 select only the none
	 * label.
	 */
	public void setSelected(int index){
		if (selectedIndex<1){
			selectedIndex = 1;
		}
		if (selectedIndex>4){
			selectedIndex = 4;
		}
		switch(index){
		case 1:
			circleButton.setSelected(true);
			diamondButton.setSelected(false);
			squareButton.setSelected(false);
			triangleButton.setSelected(false);
			noneLabel.setSelected(false);
			break;
		case 2:
			circleButton.setSelected(false);
			diamondButton.setSelected(true);
			squareButton.setSelected(false);
			triangleButton.setSelected(false);
			noneLabel.setSelected(false);
			break;
		case 3:
			circleButton.setSelected(false);
			diamondButton.setSelected(false);
			squareButton.setSelected(true);
			triangleButton.setSelected(false);
			noneLabel.setSelected(false);
			break;
		case 4:
			circleButton.setSelected(false);
			diamondButton.setSelected(false);
			squareButton.setSelected(false);
			triangleButton.setSelected(true);
			noneLabel.setSelected(false);
			break;
		default:
			circleButton.setSelected(false);
			diamondButton.setSelected(false);
			squareButton.setSelected(false);
			triangleButton.setSelected(false);
			noneLabel.setSelected(true);
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		boolean selected = v.isSelected();
		switch(id){
		case R.id.text_symbol_none:
			selectedIndex = 0;
			if(listener!=null){
				listener.onSymbolClicked(0, selected);
			}
			break;
		case R.id.text_symbol_circle:
			selectedIndex = 1;
			if(listener!=null){
				listener.onSymbolClicked(1, selected);
			}
			break;
		case R.id.text_symbol_diamond:
			selectedIndex = 2;
			if(listener!=null){
				listener.onSymbolClicked(2, selected);
			}
			break;
		case R.id.text_symbol_square:
			selectedIndex = 3;
			if(listener!=null){
				listener.onSymbolClicked(3, selected);
			}
			break;
		case R.id.text_symbol_triangle:
			selectedIndex = 4;
			if(listener!=null){
				listener.onSymbolClicked(4, selected);
			}
			break;

		default:
			break;
		}
		// Applies to any clicked view, including ids that the switch does not handle.
		v.setSelected(!selected);
		
	}
	
	@Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the string resource so the label follows the new configuration.
        if(noneLabel!=null){
        	noneLabel.setText(R.string.textbox_back_none);
        }
    }

}
