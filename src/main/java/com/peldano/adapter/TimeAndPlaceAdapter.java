package com.peldano.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.programs.ProgramTime;

import java.util.List;

/**
 * One row per meeting time of a program: the time and the place.
 */
public class TimeAndPlaceAdapter extends ArrayAdapter<ProgramTime> {
    private final int mLayout;

    public TimeAndPlaceAdapter(Context context, int layout, List<ProgramTime> times) {
        super(context, layout, times);
        mLayout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        ProgramTime time = getItem(position);
        ((TextView) convertView.findViewById(R.id.time_text)).setText(time.time);
        ((TextView) convertView.findViewById(R.id.place_text)).setText(time.location);
        return convertView;
    }
}
