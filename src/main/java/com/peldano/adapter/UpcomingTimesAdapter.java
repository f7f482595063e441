package com.peldano.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.schedule.NearestEventTimes;
import com.peldano.util.CalendarUtil;

import java.util.List;

/**
 * One row per upcoming occurrence of an activity: its day, times (or that it is cancelled) and place.
 */
public class UpcomingTimesAdapter extends ArrayAdapter<NearestEventTimes> {
    private final int mLayout;

    public UpcomingTimesAdapter(Context context, int layout, List<NearestEventTimes> times) {
        super(context, layout, times);
        mLayout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        NearestEventTimes time = getItem(position);
        String times = CalendarUtil.getFormattedDateDuration(time.getNearestStartTime(), time.getNearestEndTime());
        if (time.getIsCancelled()) {
            times = times + " " + getContext().getString(R.string.schedule_cancelled);
        }
        ((TextView) convertView.findViewById(R.id.nearest_date)).setText(CalendarUtil.getFormattedDay(time.getTimeAndPlaceDate()));
        ((TextView) convertView.findViewById(R.id.nearest_time)).setText(times);
        ((TextView) convertView.findViewById(R.id.nearest_location)).setText(time.getLocation());
        return convertView;
    }
}
