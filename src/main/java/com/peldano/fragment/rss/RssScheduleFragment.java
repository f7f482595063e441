/*
 * Downloads the school's RSS schedule with Retrofit, flattens it into one list of rows and shows
 * them in a ListView with two row types. onCreate reads the title argument, and onViewCreated
 * finds the list. onActivityCreated then shows the progress bar and calls loadSchedule, whose
 * callback builds the rows and passes them to showRows. loadSchedule and showRows are protected,
 * so a subclass can load another feed and reuse the same row format.
 */
package com.peldano.fragment.rss;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.model.model.Children_;
import com.peldano.model.model.Item;
import com.peldano.model.response.RssSchedule;
import com.peldano.util.CalendarUtil;
import com.peldano.util.DataFetcherUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The school's RSS schedule feed, its items grouped under their days; titled EXTRA_CATEGORY.
 */
public class RssScheduleFragment extends BaseFragment {
    public static final String TAG = "RssScheduleFragment";

    /**
     * Comes from the EXTRA_CATEGORY argument and stays null when the fragment has no arguments, so
     * getScreenTitle then returns null.
     */
    protected String mTitle;
    protected ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("EXTRA_CATEGORY");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_rss_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, before onActivityCreated starts the load, so the callback and showRows can
        // rely on mListView being non-null.
        mListView = (ListView) view.findViewById(R.id.rss_schedule_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both callbacks hide the progress bar again, on success and on failure.
        showProgressBar();
        loadSchedule();
    }

    protected void loadSchedule() {
        // The school field is not declared here. enqueue runs the request in the background, and
        // Retrofit on Android delivers the callbacks on the main thread, so they may touch views.
        RecdApplication.getRestAPIService().getRssSchedules(school.school_id).enqueue(new Callback<RssSchedule>() {
            @Override
            public void onResponse(Call<RssSchedule> call, Response<RssSchedule> response) {
                // Hidden before the checks, so the bar is cleared even when the body is null or
                // the view is gone.
                hideProgressBar();
                RssSchedule schedule = response.body();
                // A null body, which Retrofit gives for an unsuccessful HTTP response, or a
                // destroyed view ends the update without touching mListView.
                if (schedule == null || getView() == null) {
                    return;
                }
                List<Object> rows = new ArrayList<>();
                // Each map entry is one day. Its key becomes a heading row, followed by one row
                // per item, so the row order follows the map's iteration order. For example, days
                // with 2 and 1 items give 5 rows: heading, item, item, heading, item.
                for (Map.Entry<String, List<Item>> day : DataFetcherUtil.getListScheduleDays(schedule).entrySet()) {
                    rows.add(CalendarUtil.getFormattedDay(day.getKey()));
                    for (Item item : day.getValue()) {
                        Children_ children = item.getChildren();
                        // The detail line is the item's local date formatted as 12-hour time. When
                        // a location element exists, two spaces and its text are appended;
                        // otherwise the line is the time alone.
                        String when = CalendarUtil.getFormattedTime12hrs(DataFetcherUtil.getRssChildrenLocalDate(children));
                        if (children.getLocation() != null) {
                            when = when + "  " + children.getLocation().getText();
                        }
                        // Items are String[] pairs of title and detail line, which showRows tells
                        // apart from String headings.
                        rows.add(new String[]{children.getTitle().getText(), when});
                    }
                }
                showRows(rows);
            }

            @Override
            public void onFailure(Call<RssSchedule> call, Throwable t) {
                // On a network failure no adapter is set, so the list keeps whatever it showed
                // before, which is nothing on the first load.
                t.printStackTrace();
                hideProgressBar();
            }
        });
    }

    /**
     * Rows are day headings (String) and items (String[] of title and detail line).
     */
    protected void showRows(final List<Object> rows) {
        // Each call installs a fresh adapter over the given rows, replacing any earlier one.
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // With two view types the ListView recycles heading rows and item rows separately,
                // so getView never receives a convertView built from the other layout.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Must agree with the layout choice in getView: 0 means a String heading with one
                // text line, and 1 means a String[] item with two.
                return rows.get(position) instanceof String ? 0 : 1;
            }

            @Override
            public boolean isEnabled(int position) {
                // No row reacts to taps; the list only displays.
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object row = rows.get(position);
                boolean heading = row instanceof String;
                // A recycled view already has the layout for this row's type, so it is reused
                // without reinflating.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(heading
                            ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
                }
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                if (heading) {
                    text1.setText((String) row);
                    // Headings get the school colours from the primaryColor and fontColor fields,
                    // which are not declared in this class.
                    text1.setBackgroundColor(primaryColor);
                    text1.setTextColor(fontColor);
                } else {
                    text1.setText(((String[]) row)[0]);
                    ((TextView) convertView.findViewById(android.R.id.text2)).setText(((String[]) row)[1]);
                }
                return convertView;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return mTitle;
    }
}
