/*
 * Fetches the selected school's notifications from the REST service and lists them; tapping one
 * opens NotificationDetailsFragment with that Notification. Lifecycle order matters: onCreateView
 * reads the optional notification id, and onViewCreated sets the school background, toolbar colors
 * and list views. onActivityCreated, which runs after both, enqueues the request whose callback
 * fills mListView. The adapter exists only after a successful response, and the progress bar is
 * hidden on both success and failure.
 */
package com.peldano.fragment.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.peldano.adapter.NotificationsListAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.notifications.Notification;
import com.peldano.model.notifications.Notifications;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public final static String TAG = NotificationsFragment.class.getSimpleName();
    public static final String FEATURE_TAG = "Notifications";
    /**
     * Selected school from the app configuration, read in onViewCreated and used here only for the
     * background image name.
     */
    School mSelectedSchool;
    RelativeLayout layout_container;
    ListView mListView;
    /**
     * Created in the response callback; until then the list has no rows, so onItemClick cannot run
     * with it unset.
     */
    NotificationsListAdapter adapter;
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Taken from the EXTRA_NOTIFICATION_ID argument, or empty when that key is missing; stays null
     * when there are no arguments.
     */
    private String notificationId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get a list of notifications
        Call<Notifications> notificationsCall = RecdApplication.getRestAPIService().getNotifications(school.school_id,
                appVersion, device, FEATURE_TAG);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed directly.
        notificationsCall.enqueue(new Callback<Notifications>() {
            @Override
            public void onResponse(Call<Notifications> call, Response<Notifications> response) {
                Notifications notifications = response.body();
                // A screen left before the answer is no longer added and has no activity for the list.
                if (notifications != null && notifications.notifications != null && isAdded()) { // If notifications has a list of notifications that were retrieved
                    adapter = new NotificationsListAdapter(getActivity(), R.layout.layout_notification_date_time, notifications.notifications);
                    // mListView is already set, because onViewCreated runs before
                    // onActivityCreated.
                    mListView.setAdapter(adapter);
                    if(notificationId != null && !TextUtils.isEmpty(notificationId)){
                    }
                }
                hideProgressBar();
            }

            @Override
            public void onFailure(Call<Notifications> call, Throwable t) {
                t.printStackTrace();
                hideProgressBar();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            notificationId = getArguments().getString("EXTRA_NOTIFICATION_ID", "");
            Log.d(TAG, "Notification id " + notificationId);
        }

        return inflater.inflate(R.layout.layout_frag_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        Guard.AssertIsNotNull(mSelectedSchool);

        // Set the background image
        layout_container = (RelativeLayout) view.findViewById(R.id.notifications_layout_container);
        // For a school id of 5, the drawable looked up is menu_background_5.
        final String imageName = "menu_background_" + mSelectedSchool.school_id;
        int resID = Util.getResourceIdFromString(getActivity(), imageName);
        // The guard requires a positive resource id before it is applied as the background.
        Guard.AssertIsTrue(resID > 0, "Could not find image [" + imageName + "].");
        layout_container.setBackgroundResource(resID); // Change the background image


        initToolBar(view);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.back_navigation);
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        tv.setTextColor(Color.parseColor(school.color_codes.font_color));
        imageView.setColorFilter(Color.parseColor(school.color_codes.font_color));
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mListView = (ListView) view.findViewById(R.id.notifications_list_view);
        // The fragment itself is the click listener, so onItemClick below handles taps.
        mListView.setOnItemClickListener(this);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list in the order the service returned it.
        Notification notification = adapter.getItem(position);

        Fragment fragment = new NotificationDetailsFragment();
        Bundle bundle = new Bundle();
        // The key matches the one NotificationDetailsFragment reads in onCreateView.
        bundle.putParcelable("NOTIFICATION", notification);
        fragment.setArguments(bundle);
        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, fragment, TAG);
    }

    @Override
    protected String getScreenTitle() {
        return FEATURE_TAG;
    }
}
