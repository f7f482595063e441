/*
 * Shows program categories as header rows and each category's programs as child rows, named by
 * program. GroupListAdapter supplies the counts and row recycling.
 */
package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.programs.ProgramCategory;
import com.peldano.model.programs.Programs;

import java.util.List;

/**
 * Groups are program categories, children their programs (by name). The caller has already
 * applied the type and semester filters it passes in.
 */
public class ProgramListAdapter extends GroupListAdapter<ProgramCategory> {

    public ProgramListAdapter(Context context, int headerLayout, int childLayout, List<ProgramCategory> categories,
                              String programTypeFilter, String semesterFilter) {
        super(context, headerLayout, childLayout, categories);
    }

    @Override
    protected List<?> children(ProgramCategory category) {
        // A category with a null programs list shows as an empty header, since GroupListAdapter
        // counts null as no children.
        return category.programs;
    }

    @Override
    protected void bindGroup(View row, ProgramCategory category) {
        ((TextView) row.findViewById(R.id.header_name)).setText(category.category);
    }

    @Override
    protected void bindChild(View row, Object program) {
        ((TextView) row.findViewById(R.id.item_name)).setText(((Programs) program).program);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Program rows are selectable, so the list delivers their taps to its child-click
        // listener, unlike closure rows.
        return true;
    }
}
