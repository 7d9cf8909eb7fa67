/*
 * Handles taps on submenu entries of a note object's popup menu. It looks up the tapped label in
 * the owner's submenu lists and compares it with localized menu strings. Moves and deletes are
 * forwarded to the owner's listener, and copy and cut put a snapshot and thumbnail into
 * ClipboardCache. The popup is dismissed whenever the tapped group has a submenu.
 */
package com.garraro.sc002.view.component;

import android.view.View;
import android.widget.ExpandableListView;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

import java.util.List;

class ChildClickHandler implements ExpandableListView.OnChildClickListener {
    final NoteObjectView owner;

    ChildClickHandler(NoteObjectView view) {
        owner = view;
    }

    @Override
    public boolean onChildClick(ExpandableListView view, View view2, int mainIndex, int subIndex, long id) {
        // Submenus are indexed by group position; a null entry means the group has no children,
        // and returning false leaves the tap unhandled.
        List submenu = (List) owner.menuAdapter.getChildren().get(mainIndex);
        if (submenu == null) {
            return false;
        }
        // Actions are matched by displayed text, so a label that equals none of the resource
        // strings falls through to the dismiss below.
        String action = (String) submenu.get(subIndex);

        if (owner.getString(R.string.menu_move_forward).equals(action)) {
            owner.objectChangedListener.moveForward(owner, true);
        }
        else if (owner.getString(R.string.menu_move_top).equals(action)) {
            owner.objectChangedListener.moveToTop(owner, true);
        }
        else if (owner.getString(R.string.menu_move_backward).equals(action)) {
            owner.objectChangedListener.moveBackward(owner, true);
        }
        else if (owner.getString(R.string.menu_move_bottom).equals(action)) {
            owner.objectChangedListener.moveToBottom(owner, true);
        }
        else if (owner.getString(R.string.menu_delete).equals(action)) {
            owner.objectChangedListener.delete(owner);
        }
        else if (owner.getString(R.string.menu_copy).equals(action)) {
            ClipboardCache.addItem(owner.noteObject, owner.getThumbnail(), owner.getContext());
            ToastHelper.showToastResId(owner.getContext(), R.string.copy_to_clipboard);
        }
        else if (owner.getString(R.string.menu_cut).equals(action)) {
            // Cut copies before deleting, so the snapshot and thumbnail are taken from the object
            // before it is removed.
            ClipboardCache.addItem(owner.noteObject, owner.getThumbnail(), owner.getContext());
            ToastHelper.showToastResId(owner.getContext(), R.string.copy_to_clipboard);
            owner.objectChangedListener.delete(owner);
        }
        // Reached for every label, matched or not, so any tap on a child closes the popup and is
        // consumed.
        owner.dismissPopup(owner.popupWindow);
        return true;
    }
}
