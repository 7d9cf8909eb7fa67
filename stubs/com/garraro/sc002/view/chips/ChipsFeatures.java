// Stand-in for the recipient "chips" widget library the app carries under this package: which
// address field the contact box uses. Chips are off here, so addresses show as plain text with
// contact suggestions.
package com.garraro.sc002.view.chips;

public class ChipsFeatures {

    public static boolean isEnabled() {
        return false;
    }
}
