/*
 * Reads the flow layout's styled attributes once and keeps them in range: every value the
 * constructor reads goes through the matching setter, which coerces it. FlowRow asks this object
 * for the orientation to decide which measured size counts along the main axis.
 */
package com.garraro.sc002.note3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.garraro.notes.Styleables;

class FlowLayoutAttributes {
    private int orientation = LinearLayout.HORIZONTAL;
    private boolean singleLine = false;
    private float weight = 0f;
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int direction = 0;

    public FlowLayoutAttributes(Context context, AttributeSet attrs) {
        // Each index read below goes to the setter on the same line. The TypedArray is recycled in
        // the finally block even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.FlowLayout);
        try {
            setOrientation(a.getInteger(1, LinearLayout.HORIZONTAL));
            setSingleLine(a.getBoolean(3, false));
            setWeight(a.getFloat(4, 0f));
            // A default of 0 has neither a horizontal nor a vertical part, so setGravity turns it
            // into LEFT | TOP.
            setGravity(a.getInteger(0, 0));
            setDirection(a.getInteger(2, 0));
        } finally{
            a.recycle();
        }
    }
    public int getOrientation() {
        return orientation;
    }
    
    /**
     * Any value other than VERTICAL, including unknown ones, is stored as HORIZONTAL.
     */
    public void setOrientation(int orientation) {
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }
    
    public boolean isSingleLine() {
        return singleLine;
    }
    
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
    
    public float getWeight() {
        return weight;
    }
    
    public void setWeight(float weight) {
        // Negative weights are clamped, so -1.5 is stored as 0.
        this.weight = Math.max(0f, weight);
    }
    
    public int getGravity() {
        return gravity;
    }
    
    // Missing horizontal or vertical parts default to left and top.
    public void setGravity(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        this.gravity = gravity;
    }

    public int getDirection(){
        return direction; 
    }

    // Only 0 and 1 are valid; anything else falls back to 0.
    public void setDirection(int direction){
        if (direction == 1) {
          this.direction = direction;
        } else {
          this.direction = 0;
        }
    }
}
