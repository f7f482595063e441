/*
 * Shows one facility: its name, address, opening hours for seven days, a map marker at its
 * coordinates, and actions to call, email or open its website. The Facility comes from the
 * FACILITY argument in onActivityCreated and is read later by onResume, the map callback and the
 * click handlers, so it must be set before any of them run. onViewCreated binds the views, sets
 * the school background and toolbar colours, and starts the MapView; onResume fills in the text
 * each time the screen comes back, and onPause and onDestroyView pass the lifecycle on to the map.
 * Calling needs the CALL_PHONE permission, which is requested with code 1 and answered in
 * onRequestPermissionsResult.
 */
package com.peldano.fragment.facilities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.facilities.Facility;
import com.peldano.util.Guard;
import com.peldano.util.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FacilitiesInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FacilitiesInfoFragment";

    public static final String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";

    /**
     * The seven hours views run from Monday in facilityHours1 to Sunday in facilityHours7,
     * matching facility.hours1 to hours7.
     */
    TextView facilityName;
    TextView facilityAddress;
    TextView facilityHours1;
    TextView facilityHours2;
    TextView facilityHours3;
    TextView facilityHours4;
    TextView facilityHours5;
    TextView facilityHours6;
    TextView facilityHours7;
    LinearLayout facilities_action_phone_call;
    LinearLayout facilities_action_email;
    LinearLayout facilities_action_website;
    /**
     * Null until initilizeMap looks it up; each lifecycle forward checks for that first.
     */
    MapView mMapView;
    Facility facility;
    School mSelectedSchool;

    /**
     * Set only when getMapAsync delivers the map.
     */
    private GoogleMap facilityMap;
    /**
     * Camera zoom used on the marker; larger Maps zoom values show a smaller area in more detail.
     */
    public static final float ZOOM_LEVEL = 14.0F;

    RelativeLayout layout_container;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Without the key facility stays null, yet onResume, the map callback and the actions
            // all read its fields, so callers must supply it.
            if (bundle.containsKey("FACILITY"))
                facility = bundle.getParcelable("FACILITY");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_frag_facilities_info, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        // The background lookup below reads school_id from this object.
        Guard.AssertIsNotNull(mSelectedSchool);


        // The toolbar lookups that follow run only after initToolBar has been given this root
        // view.
        initToolBar(rootView);

        TextView toolBarTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolBarImageView = (ImageView) toolbar.findViewById(R.id.back_navigation);
        toolBarTextView.setTextColor(Color.parseColor(school.color_codes.font_color));
        toolBarImageView.setColorFilter(Color.parseColor(school.color_codes.font_color));

        /* Support dynamic images for the background per school.
        Expected image names to follow the pattern
        "menu_background_<school_id>"
         */
        layout_container = (RelativeLayout) rootView.findViewById(R.id.facilitiesinfo_layout_container);
        // For a school_id of 7 the name is menu_background_7; the guard requires a positive
        // resource id.
        String image_name = "menu_background_" + mSelectedSchool.school_id;
        int image_resource_id = Util.getResourceIdFromString(getActivity(), image_name);
        Guard.AssertIsTrue(image_resource_id > 0, "Could not find image [" + image_name + "].");
        layout_container.setBackgroundResource(image_resource_id);

        facilityName = (TextView) rootView.findViewById(R.id.facility_name);
        facilityAddress = (TextView) rootView.findViewById(R.id.facility_address);
        facilityHours1 = (TextView) rootView.findViewById(R.id.facility_hours1);
        facilityHours2 = (TextView) rootView.findViewById(R.id.facility_hours2);
        facilityHours3 = (TextView) rootView.findViewById(R.id.facility_hours3);
        facilityHours4 = (TextView) rootView.findViewById(R.id.facility_hours4);
        facilityHours5 = (TextView) rootView.findViewById(R.id.facility_hours5);
        facilityHours6 = (TextView) rootView.findViewById(R.id.facility_hours6);
        facilityHours7 = (TextView) rootView.findViewById(R.id.facility_hours7);

        facilities_action_phone_call = (LinearLayout) rootView.findViewById(R.id.facilities_action_phone_call_container);
        facilities_action_email = (LinearLayout) rootView.findViewById(R.id.facilities_action_email_container);
        facilities_action_website = (LinearLayout) rootView.findViewById(R.id.facilities_action_website_container);



        // All three actions share this fragment as listener, and onClick tells them apart by view
        // id.
        facilities_action_phone_call.setOnClickListener(this);
        facilities_action_email.setOnClickListener(this);
        facilities_action_website.setOnClickListener(this);

        // Any exception from map setup is caught and printed, so the rest of onViewCreated has
        // already finished and the screen still opens.
        try {
            initilizeMap(rootView, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the map paused in onPause when the screen comes back.
        if (mMapView != null)    {
            mMapView.onResume();
        }

        // toolbar_title is inherited, not declared here; the facility name goes both into it and
        // into facilityName.
        toolbar_title.setText(facility.facilityname);
        facilityName.setText(facility.facilityname);
        facilityAddress.setText(facility.facilityaddress);

        // getString fills the str_mon format with hours1, and the result is passed once more
        // through String.format with no further arguments; the other six days follow the same
        // pattern.
        facilityHours1.setText(String.format(
                getResources().getString(R.string.str_mon,
                        facility.hours1)));

        facilityHours2.setText(String.format(
                getResources().getString(R.string.str_tue,
                        facility.hours2)));

        facilityHours3.setText(String.format(
                getResources().getString(R.string.str_wed,
                        facility.hours3)));

        facilityHours4.setText(String.format(
                getResources().getString(R.string.str_thu,
                        facility.hours4)));

        facilityHours5.setText(String.format(
                getResources().getString(R.string.str_fri,
                        facility.hours5)));

        facilityHours6.setText(String.format(
                getResources().getString(R.string.str_sat,
                        facility.hours6)));

        facilityHours7.setText(String.format(
                getResources().getString(R.string.str_sun,
                        facility.hours7)));

        // Every hours line gets the inherited primaryColor.
        facilityHours1.setTextColor(primaryColor);
        facilityHours2.setTextColor(primaryColor);
        facilityHours3.setTextColor(primaryColor);
        facilityHours4.setTextColor(primaryColor);
        facilityHours5.setTextColor(primaryColor);
        facilityHours6.setTextColor(primaryColor);
        facilityHours7.setTextColor(primaryColor);

        // replace swaps every hyphen, so 9:00-17:00 becomes 9:00 to 17:00 for screen readers while
        // the visible text keeps the hyphen; each hoursN must be non-null or replace throws.
        String facilityHoursMonday = facility.hours1.replace("-"," to ");
        String facilityHoursTuesday = facility.hours2.replace("-"," to ");
        String facilityHoursWednesday = facility.hours3.replace("-"," to ");
        String facilityHoursThursday = facility.hours4.replace("-"," to ");
        String facilityHoursFriday = facility.hours5.replace("-"," to ");
        String facilityHoursSaturday = facility.hours6.replace("-"," to ");
        String facilityHoursSunday = facility.hours7.replace("-"," to ");

        // Content descriptions use the full weekday strings such as str_monday, where the visible
        // text uses the short ones such as str_mon.
        facilityHours1.setContentDescription(String.format(
                getResources().getString(R.string.str_monday,
                        facilityHoursMonday)));

        facilityHours2.setContentDescription(String.format(
                getResources().getString(R.string.str_tuesday,
                        facilityHoursTuesday)));

        facilityHours3.setContentDescription(String.format(
                getResources().getString(R.string.str_wednesday,
                        facilityHoursWednesday)));

        facilityHours4.setContentDescription(String.format(
                getResources().getString(R.string.str_thursday,
                        facilityHoursThursday)));

        facilityHours5.setContentDescription(String.format(
                getResources().getString(R.string.str_friday,
                        facilityHoursFriday)));

        facilityHours6.setContentDescription(String.format(
                getResources().getString(R.string.str_saturday,
                        facilityHoursSaturday)));

        facilityHours7.setContentDescription(String.format(
                getResources().getString(R.string.str_sunday,
                        facilityHoursSunday)));

    }

    /**
     * Binds mMapView, passes savedInstanceState on so the map can restore its own state, and
     * requests the GoogleMap asynchronously.
     */
    private void initilizeMap(View inflatedView,Bundle savedInstanceState) {
        mMapView = (MapView) inflatedView.findViewById(R.id.mapView);
        // MapView needs the host lifecycle forwarded to it. onCreate and onResume are called back
        // to back here; this fragment's onResume and onPause are forwarded too, and its
        // onDestroyView as onDestroy.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Prepares the Maps classes, such as CameraUpdateFactory, that onMapReady uses; a
            // failure is only printed and getMapAsync still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread and reads facility, which onActivityCreated
        // sets.
        mMapView.getMapAsync(new OnMapReadyCallback()       {
            @Override
            public void onMapReady(GoogleMap googleMap)  {
                facilityMap = googleMap;

                if (facilityMap == null)    {
                    Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                }
                else    {

                    /**
                     * Places a marker at the facility and moves the camera to it.
                     */

                    double latitude = Double.parseDouble(facility.latitude);
                    // parseDouble needs numeric text, so "40.5" gives 40.5; a null field throws
                    // NullPointerException and other text NumberFormatException, and neither is
                    // caught in this callback.
                    double longitude = Double.parseDouble(facility.longitude);
                    LatLng markerLatLng = new LatLng(latitude, longitude);

                    MarkerOptions recCenterMarker = new MarkerOptions();
                    recCenterMarker.position(markerLatLng);

                    facilityMap.addMarker(recCenterMarker);
                    // newLatLngZoom centres on the marker at ZOOM_LEVEL, and animateCamera moves
                    // there in a smooth motion rather than jumping.
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(markerLatLng, ZOOM_LEVEL);
                    facilityMap.animateCamera(center);

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Cases match the container ids given listeners in onViewCreated; any other id does
        // nothing.
        switch(v.getId()){
            case R.id.facilities_action_phone_call_container:
                doCallOperation();
                break;
            case R.id.facilities_action_email_container:
                try {
                    // EXTRA_EMAIL takes an array of addresses, here only facility.email; the
                    // chooser lets the user pick an app, and an exception such as no matching
                    // activity is printed.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{facility.email});
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.facilities_action_website_container:
                try {
                    // ACTION_VIEW opens the address in whatever app handles it; a null address or
                    // one no app can handle throws inside the try and is only printed.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(facility.website));
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected String getScreenTitle() {
        // Returns null; the toolbar title is set from the facility in onResume instead.
        return null;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the forward in onResume and is skipped while mMapView is null.
        if (mMapView != null)    {
            mMapView.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed along with this view; a rebuilt view gets a new MapView from
        // initilizeMap.
        if (mMapView != null)    {
            mMapView.onDestroy();
        }
    }

    /**
     * With CALL_PHONE granted it calls at once; otherwise it requests the permission with code 1,
     * and onRequestPermissionsResult places the call if it is granted.
     */
    private void doCallOperation() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {

                // Calling the fragment's own requestPermissions sends the answer to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
            } else {

                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
            }
        } else {
           docall();
        }
    }

    private void docall() {

        try {


            // ACTION_CALL starts the call with no dialer step and needs CALL_PHONE; a phonecall of
            // 123 gives tel:123, and any exception, for example no phone app, shows the toast.
            Intent callIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + facility.phonecall));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Oops, Your Device does not support Phone call", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code 1 passed to requestPermissions; any other code falls through with
            // no action.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only index 0 is checked because the request named CALL_PHONE alone; granting
                    // places the call straight away without a second tap.
                    docall();
                } else {

                    Toast.makeText(getContext(), "Please provide permission to call , retry", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

}
