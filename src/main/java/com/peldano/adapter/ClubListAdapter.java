/*
 * Shows each club as one row whose item_name text is the club's name; inflation and view reuse
 * come from RowAdapter.
 */
package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.clubs.Club;

import java.util.List;

/**
 * One row per club showing its name.
 */
public class ClubListAdapter extends RowAdapter<Club> {

    public ClubListAdapter(Context context, int layout, List<Club> clubs) {
        super(context, layout, clubs);
    }

    @Override
    protected void bind(View row, Club club) {
        ((TextView) row.findViewById(R.id.item_name)).setText(club.name);
    }
}
