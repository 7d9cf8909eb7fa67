/*
 * Keeps the grid item's ImageView in a view's tag so ClipArtAdapter can reuse it without another
 * lookup.
 */
package com.garraro.notes;

import android.widget.ImageView;

class ClipArtViewHolder {
    ImageView imageView;

    ClipArtViewHolder() {
    }
}
