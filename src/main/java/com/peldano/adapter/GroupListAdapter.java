/*
 * Implements the expandable-list contract once for all group adapters. Counts, lookups, ids and
 * view recycling live here, and subclasses only supply a group's children and fill a header or
 * child row. Each getGroupView and getChildView call reuses the recycled row when one is given, or
 * otherwise inflates the header or child layout without attaching it. It then binds the item at
 * that position.
 */
package com.peldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * An expandable list of groups, each with its children; subclasses say which children a group has
 * and fill the rows.
 */
public abstract class GroupListAdapter<G> extends BaseExpandableListAdapter {
    private final Context mContext;
    private final int mHeaderLayout;
    private final int mChildLayout;
    protected final List<G> mGroups;

    protected GroupListAdapter(Context context, int headerLayout, int childLayout, List<G> groups) {
        mContext = context;
        mHeaderLayout = headerLayout;
        mChildLayout = childLayout;
        mGroups = groups;
    }

    /** The group's children, or null when it has none. */
    protected abstract List<?> children(G group);

    protected abstract void bindGroup(View row, G group);

    protected abstract void bindChild(View row, Object child);

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> children = children(mGroups.get(groupPosition));
        // A group whose children list is null counts as empty, so it shows as a header with
        // nothing under it.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list only asks for positions below getChildrenCount, which is zero for a null list,
        // so the children list is non-null whenever this runs.
        return children(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id names a slot, not an item,
        // and it changes when the data is reordered.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mHeaderLayout, parent, false);
        }
        bindGroup(convertView, mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mChildLayout, parent, false);
        }
        bindChild(convertView, getChild(groupPosition, childPosition));
        return convertView;
    }
}
