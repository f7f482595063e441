/*
 * Adapts closure reasons for an expandable list. Each reason becomes a header row showing its
 * reason text, and each of its closures becomes a child row. Child rows are filled by the same
 * binding ClosuresListAdapter uses, so both screens show a closure the same way.
 */
package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.closures.Closure;
import com.peldano.model.closures.ClosureReason;

import java.util.List;

/**
 * Groups are closure reasons, children their closures.
 */
public class ClosuresExpandListAdapter extends GroupListAdapter<ClosureReason> {

    public ClosuresExpandListAdapter(Context context, int headerLayout, int childLayout, List<ClosureReason> reasons) {
        super(context, headerLayout, childLayout, reasons);
    }

    @Override
    protected List<?> children(ClosureReason reason) {
        return reason.closures;
    }

    @Override
    protected void bindGroup(View row, ClosureReason reason) {
        ((TextView) row.findViewById(R.id.closure_header_name)).setText(reason.reason);
    }

    @Override
    protected void bindChild(View row, Object closure) {
        ClosuresListAdapter.bindClosure(row, (Closure) closure);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes closure rows display-only, so the list does not deliver taps on
        // them as child clicks.
        return false;
    }
}
