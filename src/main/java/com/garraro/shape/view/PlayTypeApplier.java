package com.garraro.shape.view;

/**
 * Player type apply interface
 *
 */
public interface PlayTypeApplier {
    /**
     * types is the 0 to 5 transition index chosen in TransitionTypeChooser.
     */
    public void applyPlayType(int types);
}
