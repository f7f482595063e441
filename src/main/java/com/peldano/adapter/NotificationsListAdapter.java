/*
 * Fills a notification row with the sent time, formatted by CalendarUtil in 12-hour form, and the
 * notification body converted from HTML to plain text.
 */
package com.peldano.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.notifications.Notification;
import com.peldano.util.CalendarUtil;

import java.util.List;

/**
 * One row per notification: when it was sent and the start of its text.
 */
public class NotificationsListAdapter extends RowAdapter<Notification> {

    public NotificationsListAdapter(Context context, int resource, List<Notification> notifications) {
        super(context, resource, notifications);
    }

    @Override
    protected void bind(View row, Notification notification) {
        TextView date = (TextView) row.findViewById(R.id.notification_date_time);
        TextView text = (TextView) row.findViewById(R.id.notification_text);
        date.setText(CalendarUtil.getFormattedDate12hrs(notification.datetime_sent));
        // Html.fromHtml drops the markup. Trimming then removes leading and trailing whitespace,
        // such as the newlines the conversion can leave after block elements.
        text.setText(Html.fromHtml(notification.notification).toString().trim());
    }
}
