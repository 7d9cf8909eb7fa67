/*
 * Holds the single ImageView of a shape grid cell.
 */
package com.garraro.notes;

import android.widget.ImageView;

class ShapeViewHolder
{

    ShapeViewHolder()
    {
    }

    ImageView image;
}
