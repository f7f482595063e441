package com.peldano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.closures.Closure;

import java.util.List;

/**
 * One row per closure of a reason: its date and time, and the place.
 */
public class ClosuresListAdapter extends RowAdapter<Closure> {

    public ClosuresListAdapter(Context context, int layout, List<Closure> closures) {
        super(context, layout, closures);
    }

    @Override
    protected void bind(View row, Closure closure) {
        bindClosure(row, closure);
    }

    /** Fills a layout_closure_time_and_place row; ClosuresExpandListAdapter uses it too. */
    static void bindClosure(View row, Closure closure) {
        ((TextView) row.findViewById(R.id.closure_time)).setText(closure.date + "  " + closure.time);
        ((TextView) row.findViewById(R.id.closure_location)).setText(closure.location);
    }
}
