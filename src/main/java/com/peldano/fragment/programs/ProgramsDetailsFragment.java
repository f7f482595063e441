/*
 * Shows the details of one program received under "EXTRA_PROGRAM" in the arguments. onCreateView
 * reads the program. onViewCreated then builds the description as HTML, highlighting the first
 * time range it finds, fills the times list when there are entries, sets up the toolbar titled
 * with the program name and wires the register button to the program's detail link. Every step
 * after onCreateView reads mPrograms, so the arguments must carry the program.
 */
package com.peldano.fragment.programs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.adapter.TimeAndPlaceAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.immutable_core.ConfigToolbox;
import com.peldano.model.programs.Programs;
import com.peldano.mutable_shell.FusionMp2Toolbox;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgramsDetailsFragment extends BaseFragment {
    public static final String TAG = "ProgramsDetailsFragment";
    private WebView mProgramDescriptionText;
    private TextView mPracticeTimingsHeader;
    /**
     * The program being shown; set in onCreateView and read by every later step and by
     * getScreenTitle.
     */
    private Programs mPrograms;
    private ListView mTimesLv;
    private Button registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mPrograms, across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            mPrograms = bundle.getParcelable("EXTRA_PROGRAM");
        }
        return inflater.inflate(R.layout.layout_program_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgramDescriptionText = (WebView)view.findViewById(R.id.program_brief_description);
        mPracticeTimingsHeader = (TextView)view.findViewById(R.id.program_practice_timings_header);
        mTimesLv = (ListView)view.findViewById(R.id.program_timing_list);
        mPracticeTimingsHeader.setBackgroundColor(primaryColor);

        final SpannableStringBuilder str = new SpannableStringBuilder(mPrograms.description);
        final ForegroundColorSpan fcs = new ForegroundColorSpan(primaryColor); // set color
        final StyleSpan bns = new StyleSpan(Typeface.BOLD); // set bold
        // Matches a time range such as " from 9:30am-11:00am", with hours 0 to 23 and minutes 00
        // to 59; find() below highlights only the first match.
        Pattern pattern = Pattern.compile(" from ([01]?[0-9]|2[0-3]):[0-5][0-9][ap]?m-([01]?[0-9]|2[0-3]):[0-5][0-9][ap]?m");
        Matcher matcher = pattern.matcher(str.toString());

        if(matcher.find()){
            // start and end are offsets into str. The closing tags are inserted at end before the
            // opening tags at start, so start still points at the match when it is used.
            int start = matcher.start();
            // The tag colour keeps only the low 24 bits of primaryColor, so 0xFF3366CC becomes
            // #3366CC.
            int end = matcher.end();

            //Matches will be highlighted in the primary color and bold
            str.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(bns, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The web view gets HTML, which keeps no spans, so the match is also wrapped in tags
            // of the same colour and weight.
            str.insert(end, "</font></b>").insert(start, "<b><font color=\"" + String.format("#%06X", 0xFFFFFF & primaryColor) + "\">");
        }

        // The text is rendered as HTML, which ignores raw line breaks, so each "\n" becomes
        // "<BR>". With a base URL the text is read as it is, not as a URL in which '#' and '%'
        // carry meaning.
        mProgramDescriptionText.loadDataWithBaseURL(null, str.toString().replace("\n", "<BR>"), "text/html", "UTF-8", null);
        // The times list gets an adapter only when there are entries; otherwise it stays empty.
        if (mPrograms.times != null && mPrograms.times.size() > 0) {
            setTimesAdapter();
        }
        initToolBar(view);
        registerButton = (Button)view.findViewById(R.id.program_register_button);
        // INVISIBLE hides the button but keeps its space in the layout.
        if (!Util.isNonEmptyString(mPrograms.detailLink)) {
            registerButton.setVisibility(View.INVISIBLE);
        }
        registerButton.setBackgroundColor(ConfigToolbox.getSchoolPrimaryColor(school));
        registerButton.setTextColor(Color.WHITE);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only when the link is non-empty, and the guard checks this
                // again at click time.
                Guard.AssertIsTrue(Util.isNonEmptyString(mPrograms.detailLink));
                // The user's token is passed along with the link.
                FusionMp2Toolbox.openWebPage(ProgramsDetailsFragment.this, getActivity(), mPrograms.detailLink,
                        GlobalData.getUserFusionToken());
            }
        });
    }

    /**
     * Each entry of mPrograms.times is shown in a layout_time_and_place row.
     */
    private void setTimesAdapter() {
        TimeAndPlaceAdapter timesAdapter = new TimeAndPlaceAdapter(getActivity(), R.layout.layout_time_and_place,
                mPrograms.times);
        mTimesLv.setAdapter(timesAdapter);
    }

    @Override
    protected void initToolBar(View view) {
        toolbar = (Toolbar)view.findViewById(R.id.widget_tool_bar);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(primaryColor);
        toolbar_title.setText(mPrograms.program);
        // Long program names are cut off with an ellipsis at the end.
        toolbar_title.setEllipsize(TextUtils.TruncateAt.END);
        back_navigation = (ImageView) view.findViewById(R.id.back_navigation);
        // The layout may lack a back arrow, in which case no handler is set.
        if(back_navigation!=null) {
            back_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow acts like the system back button.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    protected String getScreenTitle() {
        return mPrograms.program;
    }
}
