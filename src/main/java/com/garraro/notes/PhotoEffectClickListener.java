/*
 * Applies the tapped effect view's filter through the editor's RenderScript allocations. It then
 * starts a PhotoSaveTask, which copies the output allocation into the working bitmap and shows it.
 */
package com.garraro.notes;

import android.view.View;

import com.garraro.sc002.photoeditor.effects.EffectView;

class PhotoEffectClickListener
implements View.OnClickListener {
    final PhotoEditorActivity activity;

    PhotoEffectClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((EffectView)view).applyEffect(this.activity.renderScript, this.activity.inAllocation, this.activity.outAllocation);
        // The task is started after applyEffect, so outAllocation already holds the filtered
        // pixels when it is copied.
        new PhotoSaveTask(this.activity).execute(new Object[0]);
    }
}
