/*
 * Holds one selectable list row: its position, label and selected flag. The flag is stored boxed,
 * so getSelected returns a Boolean object while the constructor and setter take a primitive.
 */
package com.garraro.sc002.note3.list2;

public class SelectableItem {
    public int position;
    public String label;
    public Boolean selected;

    public SelectableItem(int position, String label, boolean selected) {
        this.position = position;
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
