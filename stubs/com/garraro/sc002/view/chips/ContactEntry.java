// Stand-in for the recipient "chips" widget library: one recipient (name and address) shown as a chip.
package com.garraro.sc002.view.chips;

public class ContactEntry {
    private final String displayName;

    public ContactEntry(int entryType, String displayName, String destination, int destinationType,
            String destinationLabel, long contactId, long dataId, Object photoUri, boolean valid) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
