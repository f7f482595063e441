/*
 * Replaces only RssScheduleFragment's loadSchedule, fetching the text RSS feed instead; the
 * layout, title, progress handling and showRows are inherited. Each day becomes a heading row, and
 * each item becomes a String[] of its title and its description as the detail line.
 */
package com.peldano.fragment.textrss;

import com.peldano.RecdApplication;
import com.peldano.fragment.rss.RssScheduleFragment;
import com.peldano.model.textrss.Item;
import com.peldano.model.textrss.TextRSS;
import com.peldano.util.CalendarUtil;
import com.peldano.util.DataFetcherUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The school's schedule feed read as text items (title and description), grouped under their
 * days; titled EXTRA_CATEGORY.
 */
public class TextRssScheduleFragment extends RssScheduleFragment {
    public static final String TAG = "TextRssScheduleFragment";

    @Override
    protected void loadSchedule() {
        RecdApplication.getRestAPIService().getTextRssSchedules(school.school_id).enqueue(new Callback<TextRSS>() {
            @Override
            public void onResponse(Call<TextRSS> call, Response<TextRSS> response) {
                hideProgressBar();
                // Only a destroyed view stops the update here; the body goes straight to
                // getTextRssListScheduleDays.
                if (getView() == null) {
                    return;
                }
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, List<Item>> day : DataFetcherUtil.getTextRssListScheduleDays(response.body()).entrySet()) {
                    rows.add(CalendarUtil.getFormattedDay(day.getKey()));
                    for (Item item : day.getValue()) {
                        // A missing description element gives an empty detail line rather than
                        // null.
                        String description = item.getChildren().getDescription() == null
                                ? "" : item.getChildren().getDescription().getText();
                        rows.add(new String[]{item.getChildren().getTitle().getText(), description});
                    }
                }
                showRows(rows);
            }

            @Override
            public void onFailure(Call<TextRSS> call, Throwable t) {
                // No adapter is set on failure, so the list keeps its previous content.
                t.printStackTrace();
                hideProgressBar();
            }
        });
    }
}
