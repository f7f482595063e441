/*
 * Lists a school's clubs and opens the details screen for the one tapped. onViewCreated sets the
 * background, toolbar colours, title and list view, and onActivityCreated, which runs after it,
 * either fetches the Clubs from the REST service through Retrofit or reuses a result the instance
 * already holds. A result with a list goes to loadUiData, which wraps the list in a
 * ClubListAdapter, and every path hides the progress bar. A tap passes the chosen Club to
 * RecClubDetailsFragment as a parcelable argument.
 */
package com.peldano.fragment.clubs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.adapter.ClubListAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.clubs.Club;
import com.peldano.model.clubs.Clubs;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecClubsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "RecClubsFragment";
    /**
     * Sent as the last argument of getClubs, after the school id, app version and device.
     */
    public final static String FEATURE_TAG = "Clubs";

    private ClubListAdapter adapter;

    /**
     * Last response body; a non-null value makes onActivityCreated skip the request, so a view
     * rebuilt on the same instance shows the kept list without refetching.
     */
    Clubs clubs;

    /**
     * Stays null unless the EXTRA_TITLE argument is given; getScreenTitle returns it as is.
     */
    private String pageTitle;
    protected ListView clubsListView;

    protected SwipeRefreshLayout mSwipeRefresh;

    School mSelectedSchool;

    RelativeLayout layout_container;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a missing result starts a request; enqueue runs it in the background and Retrofit
        // delivers the callbacks later on the main thread.
        if (clubs == null) {
            Call<Clubs> callClubs = RecdApplication.getRestAPIService().getClubs(
                    school.school_id,
                    appVersion,
                    device,
                    FEATURE_TAG);
            callClubs.enqueue(new Callback<Clubs>() {
                @Override
                public void onResponse(Call<Clubs> call, Response<Clubs> response) {
                    // body() is null for a non-2xx response; the check below covers both a null
                    // body and a null list, and the progress bar is hidden in every case. A screen
                    // left before the answer is no longer added and has no activity for the list.
                    clubs = response.body();

                    if (clubs != null && clubs.clubs != null && isAdded()) {
                        loadUiData();
                    }

                    hideProgressBar();
                }

                @Override
                public void onFailure(Call<Clubs> call, Throwable t) {
                    // On failure clubs is left as it was, so the list stays empty; only the
                    // progress bar is hidden.
                    t.printStackTrace();
                    hideProgressBar();
                }
            });
        } else {
            hideProgressBar();
            // A kept body may lack the list, as in onResponse.
            if (clubs.clubs != null) {
                loadUiData();
            }

        }
    }

    /**
     * Relies on clubsListView from onViewCreated, which runs before onActivityCreated; each call
     * builds a new adapter that replaces the earlier one and is the one onItemClick reads from.
     */
    private void loadUiData() {
        adapter = new ClubListAdapter(getActivity(), R.layout.layout_simple_name_item, clubs.clubs);
        clubsListView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_rec_clubs,
                container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        // The background below reads school_id from this object, so a school must already be
        // selected in the configuration.
        Guard.AssertIsNotNull(mSelectedSchool);

        /* Support dynamic images for the background per school.
        Expected image names to follow the pattern
        "menu_background_<school_id>"
         */
        layout_container = (RelativeLayout) rootView.findViewById(R.id.clubs_layout_container);
        // For a school_id of 7 the name is menu_background_7; the guard requires the lookup to
        // return a positive resource id.
        String image_name = "menu_background_" + mSelectedSchool.school_id;
        int image_resource_id = Util.getResourceIdFromString(getActivity(), image_name);
        Guard.AssertIsTrue(image_resource_id > 0, "Could not find image [" + image_name + "].");
        layout_container.setBackgroundResource(image_resource_id);

        Bundle arguments = getArguments();
        // containsKey keeps pageTitle unchanged when the bundle exists but has no title.
        if (arguments != null && arguments.containsKey("EXTRA_TITLE")) {
            pageTitle = arguments.getString("EXTRA_TITLE");
        }

        // The toolbar lookups that follow run only after initToolBar has been given this root
        // view.
        initToolBar(rootView);

        TextView toolBarTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolBarImageView = (ImageView) toolbar.findViewById(R.id.back_navigation);
        toolBarTextView.setTextColor(Color.parseColor(school.color_codes.font_color));
        toolBarImageView.setColorFilter(Color.parseColor(school.color_codes.font_color));


        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The list is bound here so it already exists when onActivityCreated calls loadUiData.
        clubsListView = (ListView) rootView.findViewById(R.id.clubs_list_view);
        clubsListView.setOnItemClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

    }

    @Override
    protected String getScreenTitle() {
        return pageTitle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is set by loadUiData, which has run whenever the list has rows to tap; position
        // indexes the clubs list it wraps.
        Club club = adapter.getItem(position);

        Fragment fragment = new RecClubDetailsFragment();
        Bundle bundle = new Bundle();
        // This key is the one RecClubDetailsFragment reads in onCreateView; a different key would
        // leave its mClub null.
        bundle.putParcelable("EXTRA_CLUB", club);
        fragment.setArguments(bundle);

        // The details screen goes into R.id.fragment_container under RecClubDetailsFragment.TAG.
        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, fragment, RecClubDetailsFragment.TAG);
    }
}
