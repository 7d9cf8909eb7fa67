/*
 * Picks a shape from the editor's shapes array, using the Integer tag on the tapped view as the
 * index. When setShape returns true, the editor enters editing mode and the options menu is
 * rebuilt.
 */
package com.garraro.notes;

import android.view.View;

class PhotoToolClickListener
implements View.OnClickListener {
    final PhotoEditorActivity activity;

    PhotoToolClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer index into shapes, or the cast or the lookup throws.
        int index = (Integer)view.getTag();
        if (this.activity.shapePreview.setShape(this.activity.shapes[index])) {
            this.activity.editing = true;
            this.activity.invalidateOptionsMenu();
        }
    }
}
