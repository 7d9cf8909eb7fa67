package com.garraro.notes;

/**
 * Attribute sets the custom views read with obtainStyledAttributes.
 */
public final class Styleables {
    /** Indices: 0 gravity, 1 orientation, 2 direction, 3 singleLine, 4 weight. */
    public static final int[] FlowLayout = R.styleable.FlowLayout;

    private Styleables() {
    }
}
