/*
 * Shows the full details of one club passed in as an argument: a description and practice times
 * rendered as HTML in WebViews, plus contact and fee text, over a per-school background image.
 * onCreateView reads the Club from the EXTRA_CLUB argument and inflates the layout, and
 * onViewCreated then binds every view from it, so the argument must be present before the view is
 * built. Header and toolbar colours come from the inherited primaryColor and school fields, and
 * the screen title is the club's name.
 */
package com.peldano.fragment.clubs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.clubs.Club;
import com.peldano.util.Guard;
import com.peldano.util.Util;

public class RecClubDetailsFragment extends BaseFragment {
    public static final String TAG = "RecClubDetailsFragment";

    /**
     * Club read from the EXTRA_CLUB argument in onCreateView; every text on the screen and the
     * title come from it.
     */
    private Club mClub;

    private WebView mClubDescriptionText;

    private TextView mContactInfoHeader;
    private TextView mPracticeTimingsHeader;
    private TextView mCostInfoHeader;

    private WebView mPracticeTimingsText;
    private TextView mContactInfoText;

    private TextView mCostInfoText;

    School mSelectedSchool;

    RelativeLayout layout_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance keeps mClub and the view fields on the same object across a
        // configuration change; onCreateView still reads the argument again each time it runs.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if(bundle != null) {
            // The key must match the one RecClubsFragment.onItemClick uses when it builds the
            // bundle; with no bundle mClub keeps its old value, null on first creation.
            mClub = bundle.getParcelable("EXTRA_CLUB");
        }

        return inflater.inflate(R.layout.layout_club_details, container, false);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mClubDescriptionText = (WebView) rootView.findViewById(R.id.club_brief_description);

        mContactInfoHeader = (TextView) rootView.findViewById(R.id.contact_info_header);
        mPracticeTimingsHeader = (TextView) rootView.findViewById(R.id.club_practice_timings_header);
        mContactInfoText = (TextView) rootView.findViewById(R.id.clubs_contact_info_text);
        mPracticeTimingsText = (WebView) rootView.findViewById(R.id.club_practice_timings_text);

        mCostInfoHeader = (TextView) rootView.findViewById(R.id.price_info_header);
        mCostInfoText = (TextView) rootView.findViewById(R.id.clubs_price_info_text);
        mCostInfoHeader.setBackgroundColor(primaryColor);
        // mClub is dereferenced here with no check, so the fragment needs its Club argument before
        // the view is created.
        mCostInfoText.setText(mClub.fee);

        mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        // The background lookup below reads school_id from this object, so a school must be
        // selected in the app configuration before this screen opens.
        Guard.AssertIsNotNull(mSelectedSchool);

        /* Support dynamic images for the background per school.
        Expected image names to follow the pattern
        "menu_background_<school_id>"
         */
        layout_container = (RelativeLayout) rootView.findViewById(R.id.clubs_details_layout_container);
        // For a school_id of 7 the name is menu_background_7; the guard that follows requires the
        // lookup to give a positive resource id.
        String image_name = "menu_background_" + mSelectedSchool.school_id;
        int image_resource_id = Util.getResourceIdFromString(getActivity(), image_name);
        Guard.AssertIsTrue(image_resource_id > 0, "Could not find image [" + image_name + "].");
        layout_container.setBackgroundResource(image_resource_id);

        // Each header is looked up inside its own section container, so the lookup is scoped to
        // that section rather than the whole layout.
        RelativeLayout title1_container = (RelativeLayout) layout_container.findViewById(R.id.club_contact_info_container);
        RelativeLayout title2_container = (RelativeLayout) layout_container.findViewById(R.id.club_price_info_container);
        RelativeLayout title3_container = (RelativeLayout) layout_container.findViewById(R.id.club_practice_timings_container);

        TextView title1 = (TextView) title1_container.findViewById(R.id.contact_info_header);
        TextView title2 = (TextView) title2_container.findViewById(R.id.price_info_header);
        TextView title3 = (TextView) title3_container.findViewById(R.id.club_practice_timings_header);
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
        // text it cannot read, so font_color must be a valid colour string; it comes from the
        // inherited school, not mSelectedSchool.
        title1.setTextColor(Color.parseColor(school.color_codes.font_color));
        title2.setTextColor(Color.parseColor(school.color_codes.font_color));
        title3.setTextColor(Color.parseColor(school.color_codes.font_color));

        mContactInfoHeader.setBackgroundColor(primaryColor);
        mPracticeTimingsHeader.setBackgroundColor(primaryColor);

        // The text is rendered as HTML markup, not plain text. With a base URL WebView reads the
        // data as it is, not as URL-encoded, so '#' and '%' carry no meaning.
        mClubDescriptionText.loadDataWithBaseURL(null, mClub.description,"text/html","UTF-8", null);
        // Contact and fee are plain TextView text, while the description and practice times go
        // through WebView as HTML.
        mContactInfoText.setText(mClub.contact);

        mPracticeTimingsText.loadDataWithBaseURL(null, mClub.practice_times,"text/html","UTF-8", null);

        // The toolbar lookups below run only after initToolBar has been given this root view.
        initToolBar(rootView);

        TextView toolBarTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolBarImageView = (ImageView) toolbar.findViewById(R.id.back_navigation);
        toolBarTextView.setTextColor(Color.parseColor(school.color_codes.font_color));
        toolBarImageView.setColorFilter(Color.parseColor(school.color_codes.font_color));
    }

    @Override
    protected String getScreenTitle() {
        // The title is the club's name, so it also depends on mClub being set.
        return mClub.name;
    }
}
