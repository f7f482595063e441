package com.peldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.programs.ProgramCategory;

import java.util.List;

/**
 * Groups are program categories, children their programs (by name). The caller has already
 * applied the type and semester filters it passes in.
 */
public class ProgramListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final int mHeaderLayout;
    private final int mChildLayout;
    private final List<ProgramCategory> mCategories;

    public ProgramListAdapter(Context context, int headerLayout, int childLayout, List<ProgramCategory> categories,
                              String programTypeFilter, String semesterFilter) {
        mContext = context;
        mHeaderLayout = headerLayout;
        mChildLayout = childLayout;
        mCategories = categories;
    }

    @Override
    public int getGroupCount() {
        return mCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mCategories.get(groupPosition).programs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCategories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCategories.get(groupPosition).programs.get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mHeaderLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header_name)).setText(mCategories.get(groupPosition).category);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mChildLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(mCategories.get(groupPosition).programs.get(childPosition).program);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
