package com.peldano.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.clubs.Club;

import java.util.List;

/**
 * One row per club showing its name.
 */
public class ClubListAdapter extends ArrayAdapter<Club> {
    private final int mLayout;

    public ClubListAdapter(Context context, int layout, List<Club> clubs) {
        super(context, layout, clubs);
        mLayout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(getItem(position).name);
        return convertView;
    }
}
