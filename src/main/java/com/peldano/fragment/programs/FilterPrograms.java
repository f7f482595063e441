/*
 * Dialog that lets the user pick one string from a list and hands the pick back to its target
 * fragment. newInstance stores the list and a filter type in the arguments, and onCreateView reads
 * them back and fills a number picker whose values 0 to size-1 index the list. OK sends both the
 * type and the chosen string to the target's onActivityResult with RESULT_OK, while cancel only
 * dismisses, so the target then gets no result.
 */
package com.peldano.fragment.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.peldano.R;

import java.util.ArrayList;

public class FilterPrograms extends DialogFragment {
    /**
     * Values go into the arguments bundle rather than fields so they survive the fragment being
     * recreated; onCreateView reads them back under the same keys.
     */
    public static FilterPrograms newInstance(ArrayList<String> categories, int filterType){
        FilterPrograms frag = new FilterPrograms();
        Bundle args = new Bundle();
        args.putStringArrayList("categories", categories);
        args.putInt("filterType", filterType);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_filter_programs, container, false);

        final ArrayList<String> categories = getArguments().getStringArrayList("categories");
        final int localFilterType = getArguments().getInt("filterType");
        // setDisplayedValues takes an array; picker value i shows entry i of this array.
        final String[] passCategories = categories.toArray(new String[categories.size()]);

        final NumberPicker picker = (NumberPicker)rootView.findViewById(R.id.filterPicker);

        picker.setMinValue(0);
        picker.setMaxValue(categories.size() - 1);
        picker.setDisplayedValues(passCategories);
        // Scrolling stops at the first and last entries instead of cycling round. Set after
        // setMaxValue, which may turn wrapping back on.
        picker.setWrapSelectorWheel(false);


        Button cancelButton = (Button)rootView.findViewById(R.id.cancelFilter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button okButton = (Button)rootView.findViewById(R.id.okFilter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("filterType", localFilterType);
                // The picker value is an index, so value 2 sends passCategories[2], the third
                // string.
                intent.putExtra("filterString", passCategories[picker.getValue()]);
                // The request code is the one given to setTargetFragment, so the receiver can tell
                // this result apart from others.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK , intent);
                dismiss();
            }
        });

        return rootView;
    }
}
