/*
 * Grid of clipboard items with a clear button, backed by a ClipboardAdapter built over the list
 * given to the constructor. Item taps go through ClipboardItemClickListener to the listener set by
 * setClipboardClick, which must be set before the first tap. Clearing empties ClipboardCache and
 * swaps in an empty list, and setItems pushes a new list to the adapter and refreshes the grid.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.view.adapter.ClipboardAdapter;
import com.garraro.sc002.view.component.ClipboardCache;

import java.util.ArrayList;
import java.util.List;

public class ClipboardView extends FrameLayout implements View.OnClickListener{
    
    private Context context;
    private TextView clearButton;
    private GridView clipboardGrid;
    ClipboardListener clipboardListener;
    
    private ClipboardAdapter adapter;
    private List items;

    /**
     * Simple constructor to use when creating a view from code.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param items The clipboard items to show.
     */
    public ClipboardView(Context context,List items) {
        this(context, null, 0,items);
    }

    /**
     * items must be assigned before initViews, because the adapter is created from this field
     * there.
     */
    public ClipboardView(Context context, AttributeSet attrs, int defStyle,List items){
        super(context, attrs, defStyle);
        this.context = context;
        this.items = items;
        
        initViews();
    }

   @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.clear:
    		// The cache is cleared first, then the grid is given a new empty list so it shows no
    		// items.
    		ClipboardCache.clear();
    	    setItems(new ArrayList());
    		break;
    	default:
    		break;
    	}
    }


    private void initViews(){
        inflate(context,R.layout.clipboard,this);
        clearButton = (TextView)findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        clipboardGrid = (GridView)findViewById(R.id.clipboard_item);
        adapter = new ClipboardAdapter(context, items);
        clipboardGrid.setAdapter(adapter);
        clipboardGrid.setOnItemClickListener(new ClipboardItemClickListener(this));
    }
    

    public void setClipboardClick(ClipboardListener listener){
        this.clipboardListener = listener;
    }
    
    /**
     * The adapter exists once construction ends; the same list is handed to it and the grid is
     * told to redraw from it.
     */
    public void setItems(List items){
        this.items = items;
        if(adapter!=null){
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
    
}
