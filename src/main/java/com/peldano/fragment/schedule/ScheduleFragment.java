/*
 * Shows one day's activities from a schedule downloaded once through CmsDataDownloader, filtered
 * either by one category or by the user's favourites. The download runs on a plain thread, and its
 * Result is posted to the main thread and stored in mSchedules. Because the instance is retained,
 * mSchedules and mDay outlive a rebuilt view, so onActivityCreated downloads only while mSchedules
 * is null. showDay rebuilds the label and adapter from mDay and mSchedules, and moveDay shifts
 * mDay and calls it. onItemClick passes the tapped activity, the date, the category and the later
 * activities to ScheduleDetailsFragment.
 */
package com.peldano.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.base.BaseFragment;
import com.peldano.model.schedulev2.ScheduledActivity;
import com.peldano.model.schedulev2.Schedules;
import com.peldano.retro.CmsDataDownloader;
import com.peldano.util.CalendarUtil;
import com.peldano.util.DataFetcherUtil;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activities of one schedule category (EXTRA_CATEGORY) on one day, or with
 * EXTRA_FAVOURITE_SCHEDULE the day's favourites (titled EXTRA_TITLE). Starts on today; the buttons
 * step a day back or forward. A tap opens ScheduleDetailsFragment.
 */
public class ScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "ScheduleFragment";

    /**
     * Used to filter activities in category mode and as the screen title there; in favourites mode
     * it is not used for the filter.
     */
    private String mCategory;
    private String mTitle;
    /**
     * Chooses between the favourites lookup and the category filter in showDay, and between mTitle
     * and mCategory as the title.
     */
    private boolean mFavourites;
    /**
     * Null until a download succeeds, and stays null after a failure, so showDay then lists
     * nothing.
     */
    private Schedules mSchedules;
    /**
     * Starts at the moment of creation and is moved only by moveDay. getSelectedDate turns it into
     * the date string used for filtering and for details.
     */
    private final Calendar mDay = Calendar.getInstance();
    /**
     * The list behind the current adapter. onItemClick indexes into it, so showDay replaces it
     * together with the adapter.
     */
    private List<ScheduledActivity> mActivities = new ArrayList<>();
    private ListView mListView;
    private TextView mDayLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the downloaded schedule and the chosen day when coming back from the details.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getString("EXTRA_CATEGORY");
            mTitle = args.getString("EXTRA_TITLE");
            // A missing key gives false, so without arguments the fragment is in category mode
            // with null category and title.
            mFavourites = args.getBoolean("EXTRA_FAVOURITE_SCHEDULE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.schedule_list);
        mDayLabel = (TextView) view.findViewById(R.id.schedule_day);
        mListView.setOnItemClickListener(this);
        view.findViewById(R.id.schedule_previous_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(-1);
            }
        });
        view.findViewById(R.id.schedule_next_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(1);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showDay runs before any download, so the label and an empty list, or the retained
        // schedule, appear at once. A retained mSchedules skips the download.
        showDay();
        if (mSchedules == null) {
            downloadSchedule();
        }
    }

    /**
     * The download blocks, so it runs on its own thread; the result is shown on the main thread.
     */
    private void downloadSchedule() {
        showProgressBar();
        // The values are read on the main thread before the worker starts. parseInt throws
        // NumberFormatException here if school_id is not a decimal integer.
        final int schoolId = Integer.parseInt(school.school_id);
        final String version = appVersion;
        // Bound to the main looper, so the posted Runnable runs on the UI thread and may touch
        // views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<Schedules> result;
                // A RuntimeException from the download becomes a Failure, so the main thread
                // always receives a Result.
                try {
                    result = CmsDataDownloader.downloadScheduleData(schoolId, version);
                } catch (RuntimeException e) {
                    result = new Failure<>("Could not get the schedule", e);
                }
                // result is assigned in both try and catch, so it is not effectively final; this
                // final copy lets the inner Runnable capture it.
                final Result<Schedules> downloaded = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded.isSuccess()) {
                            mSchedules = downloaded.getResult();
                        } else {
                            Log.w(TAG, downloaded.getErrorMessage());
                        }
                        // The post can arrive after the view is destroyed. The schedule is still
                        // kept for the retained instance, but views are updated only while a view
                        // exists.
                        if (getView() != null) {
                            hideProgressBar();
                            showDay();
                        }
                    }
                });
            }
        }).start();
    }

    private void moveDay(int days) {
        // Calendar.add carries over month and year boundaries. For example, stepping back one day
        // from March 1 gives the last day of February.
        mDay.add(Calendar.DAY_OF_MONTH, days);
        showDay();
    }

    private String getSelectedDate() {
        return CalendarUtil.convertDateToIso8601DateString(mDay.getTime());
    }

    private void showDay() {
        String date = getSelectedDate();
        mDayLabel.setText(CalendarUtil.getFormattedDay(date));
        // Reset first, so without a schedule the day shows an empty list.
        mActivities = new ArrayList<>();
        if (mSchedules != null) {
            // getActivity() must be non-null here. showDay is called only from onActivityCreated,
            // from the download callback behind the getView check, and from the day buttons.
            mActivities = mFavourites ? DataFetcherUtil.getFavouriteSchedules(getActivity(), mSchedules, date)
                    : DataFetcherUtil.getListScheduleDays(mSchedules, date, mCategory);
        }
        // ArrayAdapter writes each item's toString into text1; getView below then overwrites both
        // text lines.
        mListView.setAdapter(new ArrayAdapter<ScheduledActivity>(getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1, mActivities) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ScheduledActivity activity = getItem(position);
                // The detail line is the formatted start to end duration, two spaces and the
                // location, with the cancelled string appended for a cancelled activity.
                String when = CalendarUtil.getFormattedDateDuration(activity.getStartTime(), activity.getEndTime())
                        + "  " + activity.getLocation();
                if (activity.getIsCancelled()) {
                    when = when + " " + getString(R.string.schedule_cancelled);
                }
                ((TextView) row.findViewById(android.R.id.text1)).setText(activity.getActivity());
                ((TextView) row.findViewById(android.R.id.text2)).setText(when);
                return row;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mActivities, the same list that backs the adapter currently shown.
        ScheduledActivity activity = mActivities.get(position);
        // Favourites come from every category, so the activity's own category is looked up.
        String category = mFavourites
                ? DataFetcherUtil.getCategoryForID(mSchedules, activity.getActivityID()) : mCategory;
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ACTIVITY", activity);
        bundle.putString("EXTRA_PAGE_TITLE", category);
        // The date of the day being shown, taken from mDay.
        bundle.putString("EXTRA_DATE", getSelectedDate());
        bundle.putParcelableArrayList("EXTRA_UP_COMING_EVENTS",
                DataFetcherUtil.getActivitiesAfterThisDay(mSchedules, activity, category));
        Fragment fragment = new ScheduleDetailsFragment();
        fragment.setArguments(bundle);
        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, fragment, ScheduleDetailsFragment.TAG);
    }

    @Override
    protected String getScreenTitle() {
        // Favourites mode titles the screen with EXTRA_TITLE, and category mode titles it with the
        // category name.
        return mFavourites ? mTitle : mCategory;
    }
}
