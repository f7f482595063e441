package com.peldano.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.closures.Closure;

import java.util.List;

/**
 * One row per closure of a reason: its date and time, and the place.
 */
public class ClosuresListAdapter extends ArrayAdapter<Closure> {
    private final int mLayout;

    public ClosuresListAdapter(Context context, int layout, List<Closure> closures) {
        super(context, layout, closures);
        mLayout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        bindClosure(convertView, getItem(position));
        return convertView;
    }

    /** Fills a layout_closure_time_and_place row; ClosuresExpandListAdapter uses it too. */
    static void bindClosure(View row, Closure closure) {
        ((TextView) row.findViewById(R.id.closure_time)).setText(closure.date + "  " + closure.time);
        ((TextView) row.findViewById(R.id.closure_location)).setText(closure.location);
    }
}
