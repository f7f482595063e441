package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.programs.ProgramTime;

import java.util.List;

/**
 * One row per meeting time of a program: the time and the place.
 */
public class TimeAndPlaceAdapter extends RowAdapter<ProgramTime> {

    public TimeAndPlaceAdapter(Context context, int layout, List<ProgramTime> times) {
        super(context, layout, times);
    }

    @Override
    protected void bind(View row, ProgramTime time) {
        ((TextView) row.findViewById(R.id.time_text)).setText(time.time);
        ((TextView) row.findViewById(R.id.place_text)).setText(time.location);
    }
}
