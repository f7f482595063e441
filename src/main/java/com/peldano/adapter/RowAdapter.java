/*
 * Gives ArrayAdapter a single row layout and a bind hook. getView reuses the recycled row when the
 * list offers one, or otherwise inflates the layout without attaching it to the parent. It then
 * lets the subclass fill the row from the item at that position.
 */
package com.peldano.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of one row layout per item; subclasses fill a row from its item.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
    private final int mLayout;

    protected RowAdapter(Context context, int layout, List<T> items) {
        super(context, layout, items);
        mLayout = layout;
    }

    protected abstract void bind(View row, T item);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        bind(convertView, getItem(position));
        return convertView;
    }
}
