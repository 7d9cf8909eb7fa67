package com.garraro.sc002.photoeditor.effects;

import android.annotation.TargetApi;
import android.content.Context;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

/**
 * Gaussian blur of the whole picture (ScriptIntrinsicBlur, API 17 and up).
 */
@TargetApi(17)
public class GaussianBlurEffect extends EffectView {
    private static final float RADIUS = 8.0f;

    public GaussianBlurEffect(Context context) {
        super(context);
    }

    public GaussianBlurEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyEffect(RenderScript renderScript, Allocation in, Allocation out) {
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, in.getElement());
        blur.setRadius(RADIUS);
        blur.setInput(in);
        blur.forEach(out);
        blur.destroy();
    }
}
