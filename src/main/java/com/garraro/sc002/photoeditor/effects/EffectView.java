package com.garraro.sc002.photoeditor.effects;

import android.content.Context;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.util.AttributeSet;
import android.view.View;

/**
 * One tool of the photo editor's effect bar. This base tool is "original": it puts the input
 * pixels into the output unchanged. Subclasses write their effect of in into out.
 */
public class EffectView extends View {

    public EffectView(Context context) {
        super(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyEffect(RenderScript renderScript, Allocation in, Allocation out) {
        out.copyFrom(in);
    }
}
