/*
 * Shows the details of one scheduled activity passed in the fragment arguments: its name, an HTML
 * description, the location, the time range and a list of upcoming times. onCreateView reads the
 * arguments before onViewCreated binds the views and fills them, so every later step depends on
 * those fields. Favourites are kept in the default shared preferences as a string set under
 * "favourites". Each tap on the star writes the set first and then redraws the icon from it. Other
 * taps add the event to the device calendar through an insert intent or open the registration page
 * with the user's token.
 */
package com.peldano.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.adapter.UpcomingTimesAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.immutable_core.ConfigToolbox;
import com.peldano.model.schedule.NearestEventTimes;
import com.peldano.model.schedulev2.ScheduledActivity;
import com.peldano.mutable_shell.FusionMp2Toolbox;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.CalendarUtil;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScheduleDetailsFragment extends BaseFragment {

  public static final String TAG = "ScheduleDetailsFragment";

  /**
   * These fields are filled from the arguments in onCreateView; mDate is expected as yyyy-MM-dd
   * because AddToCalendarIntent reads it at fixed positions.
   */
  protected String mPageTitle;
  protected String mDate;
  protected ScheduledActivity mActivity;
  protected List<NearestEventTimes> mScheduledActivities;
  protected TextView mActivityName, mLocationName, mduration, mUpcomingHeader;
  protected WebView mDescription;
  protected ListView mTimeList;
  protected ImageView mAddToCalender;
  protected ImageView mAddToFavourite;

  /**
   * Scratch values written by AddToCalendarIntent on each call; they hold only the most recently
   * parsed event.
   */
  private long startMillis = 0;
  private long endMillis = 0;
  private Calendar beginTime;
  private Calendar endingTime;
  private int year;
  private int month;
  private int date;
  private int sHour;
  private int sMinute;
  private int eHour;
  private int eMinute;
  private Button registerButton;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no arguments bundle, the fields keep whatever the retained instance already held, or
    // null on first creation.
    Bundle b = getArguments();
    if (b != null) {
      mActivity = b.getParcelable("EXTRA_ACTIVITY");
      mPageTitle = b.getString("EXTRA_PAGE_TITLE");
      mDate = b.getString("EXTRA_DATE");
      mScheduledActivities = b.getParcelableArrayList("EXTRA_UP_COMING_EVENTS");
    }
    return inflater.inflate(R.layout.layout_scheduled_activity_details, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The retained instance keeps the fields across configuration changes, but onCreateView still
    // reads the arguments again each time.
    setRetainInstance(true);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initToolBar(view);
    mActivityName = (TextView) view.findViewById(R.id.event_activity_name);
    mDescription = (WebView) view.findViewById(R.id.event_activity_description);
    mUpcomingHeader = (TextView) view.findViewById(R.id.upcoming_times_header);
    mTimeList = (ListView) view.findViewById(R.id.upcoming_event_times);
    mAddToCalender = (ImageView) view.findViewById(R.id.add_to_calendar_event);
    mAddToFavourite = (ImageView) view.findViewById(R.id.add_to_favourite);
    mLocationName = (TextView) view.findViewById(R.id.location_name);
    mduration = (TextView) view.findViewById(R.id.duration);

    // Both image views share one listener factory, which chooses its action by the view id.
    setOnClickListener(mAddToCalender);
    setOnClickListener(mAddToFavourite);
    // This must run after the findViewById calls because it sets the image on mAddToFavourite.
    toggleFavourites();
    setTimesAdapter();
    // Color.parseColor throws IllegalArgumentException if the configured colour string cannot be
    // parsed.
    mUpcomingHeader.setBackgroundColor(Color.parseColor(RecdApplication.getConfiguration()
      .getSelectedSchool().color_codes.primary_color));

    if (mActivity != null) {
      mActivityName.setText(mActivity.getActivity());
      // HTML ignores raw line breaks, so newlines become <BR> before loading. With a base URL the
      // text is read as it is, not as a URL in which '#' and '%' carry meaning.
      mDescription.loadDataWithBaseURL(null, mActivity.getDescription().replace("\n", "<BR>"),
        "text/html", "UTF-8", null);
      mLocationName.setText(mActivity.getLocation());

      mduration.setText(CalendarUtil.getFormattedDateDuration(mActivity.getStartTime(), mActivity.getEndTime()));
      // Every hyphen in the shown range is spoken as " to ", so a range written "a-b" is read
      // aloud as "a to b".
      CharSequence contentDescription = mduration.getText();
      contentDescription = ((String) contentDescription).replace("-", " to ");
      mduration.setContentDescription(contentDescription);
    }

    // An activity with no id cannot be stored as a favourite. INVISIBLE hides the star but keeps
    // its space in the layout.
    if (mActivity.getActivityID() == null) {
      mAddToFavourite.setVisibility(View.INVISIBLE);
    }

    registerButton = (Button) view.findViewById(R.id.event_register_button);
    Guard.AssertIsNotNull(registerButton);

    // The button is hidden for a null or empty URL as well as for the empty course id.
    if (!shouldRegisterButtonBeShownForUrl(mActivity.getDetailUrl())){
      registerButton.setVisibility(View.INVISIBLE);
    }
    registerButton.setBackgroundColor(
      ConfigToolbox.getSchoolPrimaryColor(school)
    );
    registerButton.setTextColor(Color.WHITE);
    registerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // An INVISIBLE button receives no taps, so this assertion restates the condition under
        // which the button was left visible.
        Guard.AssertIsTrue(Util.isNonEmptyString(mActivity.getDetailUrl()));
        FusionMp2Toolbox.openWebPage(ScheduleDetailsFragment.this, getActivity(), mActivity.getDetailUrl(), GlobalData.getUserFusionToken());
      }
    });
  }

  /**
   * Both strings are upper-cased before the check, so the key and its hex digits match in any
   * letter case.
   */
  private static boolean shouldRegisterButtonBeShownForUrl(final String url) {
    if(Util.isNonEmptyString(url)) {
      // an empty course id means there is nothing to register for
      return !url.toUpperCase().contains("courseId=00000000-0000-0000-0000-000000000000".toUpperCase());
    }
    return false;
  }

  /**
   * Leaves the icon as the layout set it when the activity has no id or no set has been stored
   * yet.
   */
  private void toggleFavourites() {
    if (mActivity.getActivityID() == null) {
      return;
    }
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    final Set<String> favourites = prefs.getStringSet("favourites", null);
    boolean isFavourite = false;
    if (favourites == null) {
      return;
    }
    // The scan compares with equalsIgnoreCase because Set.contains would match only the exact
    // case.
    for (final String id : favourites) {
      if (mActivity.getActivityID().equalsIgnoreCase(id)) {
        isFavourite = true;
        break;
      }
    }

    if (isFavourite) {
      mAddToFavourite.setImageResource(R.drawable.ic_favourite_on);
    } else {
      mAddToFavourite.setImageResource(R.drawable.ic_favourite_off);
    }
  }

  private void setOnClickListener(ImageView view) {
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // These are two separate checks, but only one can match because the two views have
        // different ids.
        if (v.getId() == R.id.add_to_calendar_event) {
          AddToCalendarIntent(mActivity.getLocation(), mActivity.getStartTime(),
            mActivity.getEndTime(), mDate, mActivity
              .getDescription(), mActivity.getActivity());
        }
        if (v.getId() == R.id.add_to_favourite) {
          if (mActivity.getActivityID() == null) {
            return;
          }

          final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
          // getStringSet returns the given default, here null, when the key has never been
          // written.
          Set<String> favourites = prefs.getStringSet("favourites", null);
          if (favourites == null) {
            favourites = new HashSet<>();
          } else {
            // The stored set must not be changed in place: commit would see no change and write
            // nothing. A copy is changed and put instead.
            favourites = new HashSet<>(favourites);
          }

          String favouriteId = null;
          for (final String id : favourites) {
            if (mActivity.getActivityID().equalsIgnoreCase(id)) {
              favouriteId = id;
              break;
            }
          }

          // The stored id is removed as it is stored, whatever its case.
          if (favouriteId != null) {
            favourites.remove(favouriteId);
          } else {
            // A new id is stored in the same case as the activity reports it.
            favourites.add(mActivity.getActivityID());
          }

          final SharedPreferences.Editor editor = prefs
            .edit();
          editor.putStringSet("favourites", favourites);
          // commit writes synchronously, so toggleFavourites below reads the saved set; its
          // boolean result is not checked.
          editor.commit();

          // The icon is redrawn from the stored preferences rather than from local state, so it
          // matches what was saved.
          toggleFavourites();
        }

      }
    });
  }


  private void setTimesAdapter() {
    final UpcomingTimesAdapter timesAdapter = new UpcomingTimesAdapter(getActivity(), R.layout.layout_nearest_time,
      mScheduledActivities);
    mTimeList.setAdapter(timesAdapter);
  }

  @Override
  protected String getScreenTitle() {
    // This is null when EXTRA_PAGE_TITLE was not among the arguments.
    return mPageTitle;
  }

  /**
   * Reads fixed character positions: the year from chars 0 to 3, the month from 5 and 6 and the
   * day from 8 and 9 of fDate. Hours come from chars 0 and 1 and minutes from 3 and 4 of each
   * time, so "09:30" gives 9 and 30. Shorter strings throw StringIndexOutOfBoundsException, and
   * non-digits throw NumberFormatException.
   */
  public void AddToCalendarIntent(final String eventLocation, final String startTime,
                                  final String endTime, final String fDate, final String description, final String title) {

    // date as yyyy-MM-dd
    year = Integer.parseInt(fDate.substring(0, 4));
    month = Integer.parseInt(fDate.substring(5, 7));
    date = Integer.parseInt(fDate.substring(8, 10));

    // times start with HH:mm
    sHour = Integer.parseInt(startTime.substring(0, 2));
    sMinute = Integer.parseInt(startTime.substring(3, 5));
    eHour = Integer.parseInt(endTime.substring(0, 2));
    eMinute = Integer.parseInt(endTime.substring(3, 5));

    // Calendar months are zero-based, hence month - 1. Both ends use the same day in the default
    // time zone with zero seconds, so an end time past midnight gives endMillis below startMillis.
    beginTime = new GregorianCalendar(year, month - 1, date, sHour, sMinute);
    endingTime = new GregorianCalendar(year, month - 1, date, eHour, eMinute);
    startMillis = beginTime.getTimeInMillis();
    endMillis = endingTime.getTimeInMillis();

    final Intent calendarEvent = new Intent(Intent.ACTION_INSERT,
      CalendarContract.Events.CONTENT_URI);
    // Starting an intent that no activity can handle throws ActivityNotFoundException, so without
    // a calendar app the tap does nothing.
    if (ScheduleDetailsFragment.isAvailable(getActivity(), calendarEvent)) {
      GregorianCalendar calDate = new GregorianCalendar();
      calDate.setTime(new Date());
      calendarEvent.putExtra(Events.TITLE, title).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
          .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
          .putExtra(Events.DESCRIPTION, description)
          .putExtra(Events.EVENT_LOCATION, eventLocation);

      startActivity(calendarEvent);
    }
  }

  /**
   * Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, which
   * limits matches to those declaring the default category that startActivity requires.
   */
  public static boolean isAvailable(Context context, Intent intent) {
    final PackageManager packageManager = context.getPackageManager();
    final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    return list.size() > 0;
  }
}
