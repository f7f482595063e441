package com.peldano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.closures.ClosureReason;

import java.util.List;

/**
 * Groups are closure reasons, children their closures.
 */
public class ClosuresExpandListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final int mHeaderLayout;
    private final int mChildLayout;
    private final List<ClosureReason> mReasons;

    public ClosuresExpandListAdapter(Context context, int headerLayout, int childLayout, List<ClosureReason> reasons) {
        mContext = context;
        mHeaderLayout = headerLayout;
        mChildLayout = childLayout;
        mReasons = reasons;
    }

    @Override
    public int getGroupCount() {
        return mReasons.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> closures = mReasons.get(groupPosition).closures;
        return closures == null ? 0 : closures.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mReasons.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mReasons.get(groupPosition).closures.get(childPosition);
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
        ((TextView) convertView.findViewById(R.id.closure_header_name)).setText(mReasons.get(groupPosition).reason);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mChildLayout, parent, false);
        }
        ClosuresListAdapter.bindClosure(convertView, mReasons.get(groupPosition).closures.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
