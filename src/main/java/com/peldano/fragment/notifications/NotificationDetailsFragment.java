/*
 * Shows one notification passed as the "NOTIFICATION" parcelable argument: its send time,
 * formatted by CalendarUtil, in the primary color, and its HTML body in a WebView. Showing it also
 * starts a background write that marks that notification id as read in the local notifications
 * database. The toolbar title and back arrow are tinted with the school's font color.
 */
package com.peldano.fragment.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.model.notifications.Notification;
import com.peldano.util.CalendarUtil;

public class NotificationDetailsFragment extends BaseFragment {
    public static final String TAG = NotificationDetailsFragment.class.getSimpleName();
    private static final String FeatureTAG = "Notification";
    private Notification mNotification;
    private TextView mNotificationDateTime;
    private WebView mNotificationDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so mNotification read from the arguments
        // stays with it.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle notificationArguments = getArguments();
        if (notificationArguments != null) {
            mNotification = notificationArguments.getParcelable("NOTIFICATION");
        }

        return inflater.inflate(R.layout.layout_notification_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNotificationDateTime = (TextView) view.findViewById(R.id.notification_date);
        mNotificationDetails = (WebView) view.findViewById(R.id.notification_details_text);

        mNotificationDateTime.setTextColor(primaryColor);
        // Needs the argument read in onCreateView; onViewCreated runs after it, so mNotification
        // is already set here.
        mNotificationDateTime.setText(CalendarUtil.getFormattedDate12hrs(mNotification.datetime_sent));
        // With a base URL the text is read as it is, not as a URL in which '#' and '%' carry meaning.
        mNotificationDetails.loadDataWithBaseURL(null, mNotification.notification, "text/html", "UTF-8", null);
        // Runs on a new thread that is not joined, so the screen does not wait for the write; the
        // application context outlives this fragment if the write ends later.
        NotificationDot.updateNotificationState(RecdApplication.getAppContext(), mNotification.id);


        initToolBar(view);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.back_navigation);

        // Color.parseColor throws IllegalArgumentException if the font color string is not a valid
        // color.
        tv.setTextColor(Color.parseColor(school.color_codes.font_color));
        imageView.setColorFilter(Color.parseColor(school.color_codes.font_color));
    }

    @Override
    protected String getScreenTitle() {
        return FeatureTAG;
    }
}
