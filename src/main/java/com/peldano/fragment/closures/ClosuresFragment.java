/*
 * Lists the selected school's closure reasons in an expandable list with floating group headers.
 * onCreateView reads the arguments, and onViewCreated sets the school background and looks up the
 * views. onActivityCreated, which runs after that, enqueues the Retrofit call; its response builds
 * the adapter, expands every group and stops group taps from collapsing them. The progress bar is
 * hidden on either response or failure.
 */
package com.peldano.fragment.closures;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.adapter.ClosuresExpandListAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.closures.ClosureReasons;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClosuresFragment extends BaseFragment {

	public static final String TAG = "ClosuresFragment";
	public static final String FEATURE_TAG = "EventClosures";

	protected FloatingGroupExpandableListView closuresExpandListView;
    private ClosuresExpandListAdapter adapter;
    WrapperExpandableListAdapter wrapperAdapter;
    School mSelectedSchool;
	private String closure_id;

    RelativeLayout layout_container;
	protected SwipeRefreshLayout mSwipeRefresh;
	private String pageTitle;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses the school, appVersion and device fields inherited from BaseFragment.
		// closuresExpandListView is already set by onViewCreated when this runs.
		Call<ClosureReasons> closuresCall = RecdApplication.getRestAPIService().getClosures(school.school_id, appVersion, device, FEATURE_TAG);
		closuresCall.enqueue(new Callback<ClosureReasons>() {
			@Override
			public void onResponse(Call<ClosureReasons> call, Response<ClosureReasons> response) {
                // Retrofit gives a null body for a non-successful HTTP status, so nothing is shown
                // then, but the progress bar is still hidden below.
                ClosureReasons closureReasons = response.body();
                if (closureReasons != null) {
                    if (closureReasons.reasons != null) {
                        adapter = new ClosuresExpandListAdapter(getActivity(), R.layout.layout_header_closure_item, R.layout.layout_closure_time_and_place, closureReasons.reasons);
                        // The floating list takes the adapter through this wrapper rather than
                        // directly.
                        wrapperAdapter = new WrapperExpandableListAdapter(adapter);
						closuresExpandListView.setAdapter(wrapperAdapter);

						closuresExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
								// Returning true consumes the tap, so the default toggle never
								// runs and an open group stays open.
								closuresExpandListView.expandGroup(groupPosition);
								return true;
							}
						});
						// Opens every group at the start; for example, three reasons expand groups
						// 0, 1 and 2.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							closuresExpandListView.expandGroup(i);
						}

						if (closure_id != null) {
							if (!TextUtils.isEmpty(closure_id)) {

							}
						}
                    }
                }
				hideProgressBar();
			}

			@Override
			public void onFailure(Call<ClosureReasons> call, Throwable t) {
				// On failure the list keeps whatever it showed before, and only the stack trace is
				// printed.
				t.printStackTrace();
				hideProgressBar();
			}
		});

	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		if(getArguments()!= null){
			// Defaults to an empty string when the key is missing, so closure_id is null only when
			// there are no arguments.
			closure_id = getArguments().getString("EXTRA_CLOSURE_ID","");
			Log.d(TAG, "CLosure id " + closure_id );
		}

		Bundle bundle = getArguments();
		if(bundle!=null && bundle.containsKey("EXTRA_TITLE")){
			pageTitle = bundle.getString("EXTRA_TITLE");
		}
		return inflater.inflate(R.layout.layout_frag_closures, container, false);

	}

    @Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
		Guard.AssertIsNotNull(mSelectedSchool);

		layout_container = (RelativeLayout) view.findViewById(R.id.closures_layout_container);
		// For school_id 12 this looks up "menu_background_12". The assertion requires that
		// resource to exist (id above 0).
		String imageName = "menu_background_"+mSelectedSchool.school_id;
		int resourceId = Util.getResourceIdFromString(getActivity(), imageName);
		Guard.AssertIsTrue(resourceId > 0, "Could not find image [" + imageName + "].");
		layout_container.setBackgroundResource(resourceId);

		initToolBar(view);
		mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		closuresExpandListView = (FloatingGroupExpandableListView) view.findViewById( R.id.closures_list_view );
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
	}

	@Override
	protected String getScreenTitle() {
		// Null when no EXTRA_TITLE argument was given.
		return pageTitle;
	}
}
