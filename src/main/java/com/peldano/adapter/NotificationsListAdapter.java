package com.peldano.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.model.notifications.Notification;
import com.peldano.util.CalendarUtil;

import java.util.List;

/**
 * One row per notification: when it was sent and the start of its text.
 */
public class NotificationsListAdapter extends ArrayAdapter<Notification> {
    private int mResource;

    public NotificationsListAdapter(Context context, int resource, List<Notification> notifications) {
        super(context, resource, notifications);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        Notification notification = getItem(position);
        TextView date = (TextView) convertView.findViewById(R.id.notification_date_time);
        TextView text = (TextView) convertView.findViewById(R.id.notification_text);
        date.setText(CalendarUtil.getFormattedDate12hrs(notification.datetime_sent));
        text.setText(Html.fromHtml(notification.notification).toString().trim());
        return convertView;
    }
}
