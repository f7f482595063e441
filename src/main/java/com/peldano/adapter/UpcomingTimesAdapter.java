/*
 * Fills one row per upcoming occurrence with the formatted day, the start-to-end span from
 * CalendarUtil, and the location.
 */
package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.schedule.NearestEventTimes;
import com.peldano.util.CalendarUtil;

import java.util.List;

/**
 * One row per upcoming occurrence of an activity: its day, times (or that it is cancelled) and place.
 */
public class UpcomingTimesAdapter extends RowAdapter<NearestEventTimes> {

    public UpcomingTimesAdapter(Context context, int layout, List<NearestEventTimes> times) {
        super(context, layout, times);
    }

    @Override
    protected void bind(View row, NearestEventTimes time) {
        // The cancelled label is appended to the times rather than replacing them, so a cancelled
        // row still shows when it would have been. The row reads as the duration, a space, then
        // the schedule_cancelled string.
        String times = CalendarUtil.getFormattedDateDuration(time.getNearestStartTime(), time.getNearestEndTime());
        if (time.getIsCancelled()) {
            times = times + " " + getContext().getString(R.string.schedule_cancelled);
        }
        ((TextView) row.findViewById(R.id.nearest_date)).setText(CalendarUtil.getFormattedDay(time.getTimeAndPlaceDate()));
        ((TextView) row.findViewById(R.id.nearest_time)).setText(times);
        ((TextView) row.findViewById(R.id.nearest_location)).setText(time.getLocation());
    }
}
