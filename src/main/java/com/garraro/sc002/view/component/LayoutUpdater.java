/*
 * Writes a note object's bounds from its on-screen holder: clear() offsets the holder position by
 * the button margins and subtracts the owner's width and height offsets from the layout size.
 */
package com.garraro.sc002.view.component;

import android.widget.FrameLayout;

import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;

/**
 * <p>A layout updater used after object position has been updated.</p>
 */

class LayoutUpdater implements Clearable {
    final NoteObjectView owner;

    LayoutUpdater(NoteObjectView that) {
        this.owner = that;
    }

    @Override
    public void clear() {
        // determine new bounds & store them in object
        if (owner.pendingFadeIn || owner.noteObject == null) {
            // Skipped while a move animation is pending, since MoveEndListener sets the final
            // position then, and also when there is no note object.
            return;
        }
        int hw = DimenUtils.getPixelSize(owner.getContext(), R.dimen.half_button_width);
        int rotateHeight = DimenUtils.getPixelSize(owner.getContext(), R.dimen.rotate_button_height);;
        // E.g. hw 20 and rotateHeight 30 move a holder at (100, 200) to a bounds origin of (120,
        // 250).
        int vh = rotateHeight + hw; // 半个圆按钮宽度 + 半个矩形按钮高度 = 虚框和上面的距离

        float x = owner.holder.getX();
        float y = owner.holder.getY();
        x += hw;
        y += vh;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.holder.getLayoutParams();
        int width = lp.width - owner.widthOffset;
        int height = lp.height - owner.heightOffset;
        owner.noteObject.setBounds(x, y, width, height);
    }
}
