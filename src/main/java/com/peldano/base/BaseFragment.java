/*
 * Common base for the app's screens: it reads the selected school from the application
 * configuration and parses its four color codes and the app version in onCreate. In
 * onActivityCreated it wires the toolbar, title, back button and progress overlay from the
 * fragment's view and looks up an ad image view. Each onResume fills that view with a random ad
 * loaded over the network, and a tap on the ad opens its link. Subclasses supply the title through
 * getScreenTitle and must have a view by onActivityCreated, because getView() is dereferenced
 * there without a null check.
 */
package com.peldano.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.model.School;
import com.peldano.model.ads.Ad;
import com.peldano.util.Guard;
import com.peldano.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Base Fragment class
 * All Common Behaviours Should Go Here
 */
public abstract class BaseFragment extends Fragment {

    /**
     * These views are looked up by initToolBar and stay null when the subclass layout lacks the
     * matching id.
     */
    protected Toolbar toolbar;
    protected TextView toolbar_title;
    protected ImageView back_navigation;
    protected ImageView adImage;

    /**
     * Null when the layout has no custom_progress view, in which case showProgressBar and
     * hideProgressBar do nothing.
     */
    RelativeLayout custom_progress;

    /**
     * ARGB ints parsed once in onCreate from the school's color strings; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, so a bad color code fails screen
     * creation.
     */
    protected int primaryColor;
    protected int accentColor;
    protected int fontColor;
    protected int secondaryColor;
    protected School school;
    /**
     * Sent as the device parameter of every ad URL.
     */
    protected String device = "Android";
    protected String appVersion;

    /**
     * Ends in "?", so buildAdUrl appends its parameters directly after it.
     */
    private static final String AD_BASE_URL = "https://ads.example/schools/download.php?";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected school and its color_codes must be set before any screen is created, since
        // every line below dereferences them.
        school = RecdApplication.getConfiguration().getSelectedSchool();

        // Store colors
        primaryColor = Color.parseColor(school.color_codes.primary_color);
        fontColor = Color.parseColor(school.color_codes.font_color);
        secondaryColor = Color.parseColor(school.color_codes.secondary_color);
        accentColor = Color.parseColor(school.color_codes.accent_color);
        // Used as the version parameter of ad URLs and available to subclasses.
        appVersion = Util.getAppVersion(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the view exists here for fragments that
        // inflate one.
        initToolBar(getView());
        // Stays null when the layout has no ad_image view, and onResume then requests no ad.
        adImage = (ImageView) getView().findViewById(R.id.ad_image);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getClass().toString() yields text like "class
        // com.peldano.fragment.webpage.WebviewFragment", so any class whose name contains
        // "Webview" is exempt from needing an ad view.
        if(Util.isDevelopmentEnvironment(getContext())){
            // When an app is running in debug mode,
            // make sure all fragments that should show ads have a valid "ad_image"
            // imageview.
            String className = this.getClass().toString();
            if (className.contains("Webview") == false) {
                Guard.AssertIsNotNull(adImage, "The fragment controller [" + className + "] needs to have an imageview named 'ad_image' ");
            }
        }

        // Request Ad image
        if (adImage != null) {
            // Fill the imageview that will show the image
            requestAdToBeShownInImageView(adImage);
        }
    }

    protected abstract String getScreenTitle();

    protected void initToolBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.widget_tool_bar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.parseColor(school.color_codes.primary_color));
        }
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            String screenTitle = getScreenTitle();
            // A title of, say, 25 characters is set at 16sp; titles of 20 characters or fewer keep
            // the layout's size, and a null title skips this rule.
            if(screenTitle != null && screenTitle.length() > 20){
                toolbar_title.setTextSize(16f);
            }
            toolbar_title.setText(screenTitle);
        }
        back_navigation = (ImageView) view.findViewById(R.id.back_navigation);
        if (back_navigation != null) {
            back_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the activity's back handling, which pops this fragment when it
                    // was added to the back stack.
                    getActivity().onBackPressed();
                }
            });
        }

        custom_progress = (RelativeLayout) view.findViewById(R.id.custom_progress);
    }

    protected void hideProgressBar() {
        if (custom_progress != null) {
            custom_progress.setVisibility(View.GONE);
        }
    }

    protected void showProgressBar() {
        if (custom_progress != null) {
            custom_progress.setVisibility(View.VISIBLE);
        }
    }

    protected void requestAdToBeShownInImageView(ImageView adImageView) {
        Guard.AssertIsNotNull(adImageView);

        // Find a valid random ad
        Ad ad = Util.getRandomAd();
        // With no ad available the view keeps whatever it showed before.
        if (ad == null) {
            // no valid ads
            return;
        }

        showDownloadedAd(adImageView, ad);

        return;
    }

    protected void showDownloadedAd(final ImageView adImage, final Ad ad) {
        Guard.AssertIsNotNull(adImage);
        Guard.AssertIsNotNull(ad);

        // Picasso does not keep a strong reference to targets,
        // so the target is kept as the image view's tag.
        Target bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap,
                                       Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    // Set it in the ImageView
                    adImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                Log.d("", "Failed");
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };

        adImage.setTag(bitmapTarget);

        // The ad's id selects the image file on the ad server.
        String adUrl = buildAdUrl(ad.id);

        // let's start downloading the image
        Picasso.with(getActivity()).load(adUrl).into(adImage);

        // ACTION_VIEW lets any installed app that handles the link open it; when none exists, a
        // toast is shown instead of letting the exception escape.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "No application can handle this request."
                            + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * For school_id 12, appVersion "2.1" and adId "7" this returns AD_BASE_URL followed by
     * "schoolid=12&device=Android&version=2.1&file=Ad&id=7".
     */
    private String buildAdUrl(String adId) {

        String sId = "schoolid=" + school.school_id + "&";
        String part2 = "device=" + device + "&";
        String part3 = "version=" + appVersion + "&";
        String part4 = "file=" + "Ad" + "&";
        String part5 = "id=" + adId;

        return AD_BASE_URL + sId + part2 + part3 + part4 + part5;
    }
}
