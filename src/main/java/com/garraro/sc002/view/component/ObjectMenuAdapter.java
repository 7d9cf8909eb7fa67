/*
 * Expandable list adapter for a note object's popup menu. Group labels come straight from the
 * owner's menuLabels, and children come from submenuItems, whose entries are matched by index with
 * a null entry meaning no children. Every row is inflated fresh from object_popup_item, and groups
 * with children show an arrow that reflects their expanded state.
 */
package com.garraro.sc002.view.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.notes.R;

import java.util.List;

public class ObjectMenuAdapter extends BaseExpandableListAdapter {
    final NoteObjectView owner;

    public ObjectMenuAdapter(NoteObjectView view) {
        owner = view;
    }

    public List getGroups() {
        return owner.menuLabels;
    }

    public List getChildren() {
        return owner.submenuItems;
    }

    @Override
    public Object getChild(int mainIndex, int subIndex) {
        // submenuItems needs an entry for every group index; a null entry yields no child.
        List subMenu = (List) owner.submenuItems.get(mainIndex);
        return subMenu != null ? subMenu.get(subIndex) : null;
    }

    @Override
    public long getChildId(int mainIndex, int subIndex) {
        // Child ids are the sub-index alone, so children of different groups share ids.
        return (long) subIndex;
    }

    @Override
    public View getChildView(int mainIndex, int subIndex, boolean lastChild, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a new row is inflated on each call, with no parent.
        View itemLayout = LayoutInflater.from(owner.getContext()).inflate(R.layout.object_popup_item, null);
        TextView label = (TextView) itemLayout.findViewById(R.id.text);
        Object menuItem = getChild(mainIndex, subIndex);
        if (menuItem != null) {
            label.setText(menuItem.toString());
        }
        return itemLayout;
    }

    @Override
    public int getChildrenCount(int mainIndex) {
        List subMenu = (List) owner.submenuItems.get(mainIndex);
        return subMenu != null ? subMenu.size() : 0;
    }

    @Override
    public Object getGroup(int mainIndex) {
        return owner.menuLabels.get(mainIndex);
    }

    @Override
    public int getGroupCount() {
        return owner.menuLabels.size();
    }

    @Override
    public long getGroupId(int mainIndex) {
        return (long) mainIndex;
    }

    @Override
    public View getGroupView(int mainIndex, boolean expanded, View view, ViewGroup viewGroup) {
        View itemLayout = LayoutInflater.from(owner.getContext()).inflate(R.layout.object_popup_item, null);
        TextView label = (TextView) itemLayout.findViewById(R.id.text);
        int subItemNum = getChildrenCount(mainIndex);
        // Only groups with children get an indicator; its arrow image shows whether the group is
        // expanded.
        if (subItemNum > 0) {
            ImageView indicator = (ImageView) itemLayout.findViewById(R.id.indicator);
            indicator.setVisibility(View.VISIBLE);
            if (expanded) {
                indicator.setImageResource(R.drawable.memo_arrow_outspread);
            }
            else {
                indicator.setImageResource(R.drawable.memo_arrow_furl);
            }
        }

        label.setText(getGroup(mainIndex).toString());
        return itemLayout;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int mainIndex, int subIndex) {
        return true;
    }
}
