package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaza.model.CleanParent;

import java.util.List;
import java.util.Vector;

/**
 * Shows the clean-storage groups and their entries: icon, name, size and a check box each. A tap
 * on a group's box goes to the onSelectAll listener; a child's box only shows its state, the tap
 * goes to the list's child click. The lists given to setData are kept until clearData empties them.
 */
public class StorageAdapter extends BaseExpandableListAdapter {

    public interface onSelectAll {
        void onCheckBoxClick(int groupPosition);
    }

    private final Context context;
    private List<CleanParent> groups = new Vector<CleanParent>();
    private List<List<CleanParent>> children = new Vector<List<CleanParent>>();
    private onSelectAll mOnSelectAll;

    public StorageAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectAll(onSelectAll listener) {
        mOnSelectAll = listener;
    }

    public void setData(List<CleanParent> groups, List<List<CleanParent>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    public void clearData() {
        groups.clear();
        children.clear();
        // the emptied lists fill again off the main thread; none shows until setData hands them back
        groups = new Vector<CleanParent>();
        children = new Vector<List<CleanParent>>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout row = fill(convertView, groups.get(groupPosition));
        CheckBox box = (CheckBox) row.getChildAt(3);
        box.setClickable(true);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectAll != null) {
                    mOnSelectAll.onCheckBoxClick(groupPosition);
                }
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout row = fill(convertView, children.get(groupPosition).get(childPosition));
        row.getChildAt(3).setClickable(false);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a row (icon, name, size, check box) unless one is given to reuse, and shows the entry
     * in it.
     */
    private LinearLayout fill(View convertView, CleanParent item) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(pad * 5, pad * 5));
            TextView name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
            CheckBox box = new CheckBox(context);
            box.setFocusable(false);
            row.addView(box);
        }
        ((ImageView) row.getChildAt(0)).setImageDrawable(item.getIcon());
        ((TextView) row.getChildAt(1)).setText(item.getName());
        ((TextView) row.getChildAt(2)).setText(item.getSize());
        ((CheckBox) row.getChildAt(3)).setChecked(item.isCheck());
        return row;
    }
}
