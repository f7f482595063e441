/*
 * Shows one closure reason: its text as a header tinted with primaryColor, above a ListView of its
 * closures filled through ClosuresListAdapter. The reason and a closure id arrive in the argument
 * bundle and are read in onCreateView, before onViewCreated uses them.
 */
package com.peldano.fragment.closures;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.adapter.ClosuresListAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.model.closures.ClosureReason;

public class ClosuresDetailsFragment extends BaseFragment {

	public static final String TAG = "ClosuresDetailsFragment";

    private ListView mClosureList;
    /**
     * The serialized ClosureReason taken from the arguments; its reason text and closures list
     * fill the screen.
     */
    private ClosureReason mClosureReason;
    private String mClosureId;
    private TextView mClosureReasonText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);    //Store the same fragment instance, ignoring device rotations or orientation changes
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The closure id and the reason are read from the arguments. onViewCreated dereferences
        // mClosureReason, so the caller must put one under EXTRA_CLOSURE_REASON.
        final Bundle args = getArguments();
        if (args != null) {
            mClosureId = args.getString("EXTRA_CLOSURE_ID");
            mClosureReason = (ClosureReason) args.getSerializable("EXTRA_CLOSURE_REASON");
        }
        return inflater.inflate(R.layout.layout_closure_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClosureReasonText = (TextView) view.findViewById(R.id.closure_reason_header);
        mClosureReasonText.setBackgroundColor(primaryColor);
        mClosureList = (ListView) view.findViewById(R.id.closures_list);
        // Throws if no ClosureReason was passed under EXTRA_CLOSURE_REASON.
        mClosureReasonText.setText(mClosureReason.reason);

        // With a null closures list no adapter is set, so only the header shows.
        if (mClosureReason.closures != null) {
            setTimesAdapter();
        }

        initToolBar(view);
    }

    /**
     * Builds a new adapter over the reason's closures, one layout_closure_time_and_place row for
     * each.
     */
    private void setTimesAdapter() {
        ClosuresListAdapter closuresListAdapter = new ClosuresListAdapter(getActivity(), R.layout.layout_closure_time_and_place, mClosureReason.closures);
        mClosureList.setAdapter(closuresListAdapter);
    }

    @Override
    protected String getScreenTitle() {
        return "Closures";
    }

}
