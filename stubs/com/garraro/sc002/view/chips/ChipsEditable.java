// Stand-in for the recipient "chips" widget library: an address field that turns addresses into chips.
package com.garraro.sc002.view.chips;

public interface ChipsEditable {

    void refreshChips();

    void finishEditing();
}
