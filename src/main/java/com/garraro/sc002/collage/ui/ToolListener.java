package com.garraro.sc002.collage.ui;

/**
 * Hears the collage layout picked in SizeSelectorView: 3 is the free layout, any other value a
 * template id.
 */
public interface ToolListener {
    void onToolSelected(int id);
}
