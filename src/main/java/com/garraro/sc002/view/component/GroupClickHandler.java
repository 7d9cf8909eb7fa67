/*
 * Handles taps on top-level entries of a note object's popup menu. Edit puts the owner into
 * editing, and Change opens the image picker when the owner is an ImageBox; both close the popup
 * and consume the tap. Any other label returns false, leaving the list's default expand or
 * collapse to show the submenu.
 */
package com.garraro.sc002.view.component;

import android.view.View;
import android.widget.ExpandableListView;

import com.garraro.notes.R;

class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
    final NoteObjectView owner;

    GroupClickHandler(NoteObjectView view) {
        owner = view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView view, View view2, int mainIndex, long id) {
        String action = (String) owner.menuAdapter.getGroups().get(mainIndex);

        if (owner.getString(R.string.menu_edit).equals(action)) {
            owner.clickEnabled = true;
            owner.enterEditing();
            owner.dismissPopup(owner.popupWindow);
            return true;
        }
        if (owner.getString(R.string.menu_change).equals(action)) {
            // For an owner that is not an ImageBox the cast fails; the exception is printed and
            // the popup still closes.
            try {
                ((ImageBox) owner).launchImagePicker();
            }
            catch (ClassCastException e) {
                e.printStackTrace();
            }
            owner.dismissPopup(owner.popupWindow);
            return true;
        }
        return false;
    }
}
