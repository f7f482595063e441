/*
 * Lists programs grouped by category and narrows the list by program type, semester and a search
 * term. onViewCreated starts two fetches of the same list: an unfiltered one whose body seeds the
 * filter choices and shows the filter buttons, and one filtered by the page title that fills the
 * list. The filter buttons open FilterPrograms, whose pick comes back through onActivityResult,
 * and the search view supplies the search text. Each change refetches and applies all three stored
 * filters in the order type, semester, search, and tapping a program opens ProgramsDetailsFragment
 * with it.
 */
package com.peldano.fragment.programs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.adapter.ProgramListAdapter;
import com.peldano.base.BaseFragment;
import com.peldano.model.School;
import com.peldano.model.programs.ProgramCategories;
import com.peldano.model.programs.ProgramCategory;
import com.peldano.model.programs.Programs;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IllegalFormatFlagsException;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramsFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
    public static final String TAG = "ProgramsFragment";
    public static final String FEATURE_TAG = "Programs";
    View mThisView;
    /**
     * Current filter values; "All" for type and semester and "" for search mean no narrowing.
     * Every filtered fetch reads all three together.
     */
    String mProgramTypeFilter = "All";
    String mSemesterFilter = "All";
    String mSearchFilter = "";
    Button mProgramTypeBtn;
    Button mSemesterTypeBtn;
    /**
     * Request code used for the filter dialog. openFilterDialog sets the target with it, and
     * onActivityResult accepts only this code.
     */
    public static final int FILTER_PROGRAMS_CODE = 0;
    /**
     * Filter codes passed to loadProgramsData to choose how a fetched list is narrowed;
     * FILTER_PROGRAMS_TYPES and FILTER_SEMESTERS also travel through the dialog as the filterType
     * extra.
     */
    public static final int FILTER_PROGRAMS_TYPES = 1;
    public static final int FILTER_SEMESTERS = 2;
    public static final int FILTER_SEARCH = 3;
    public static final int LAUNCH_FILTERING = 4;
    /**
     * Marks the seed fetch, which fills programCategoriesGlobal and does not touch the list.
     */
    public static final int NO_FILTER_TYPE = 5;
    /**
     * Not a filter code; onActivityResult throws if the type is still this value.
     */
    public static final int FILTER_TYPE_ERROR = -1;
    private String pageTitle;
    SwipeRefreshLayout mSwipeRefresh;
    protected FloatingGroupExpandableListView programsListView;
    /**
     * Unfiltered list from the seed fetch; both filter dialogs take their choices from it.
     */
    ProgramCategories programCategoriesGlobal;
    /**
     * Replaced by each display of a filtered list; its group count drives expanding all groups.
     */
    ProgramListAdapter programListAdapter;
    WrapperExpandableListAdapter wrapperAdapter;
    SearchView mSearchView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mThisView holds a separate inflation of the same layout, not the view returned;
        // showFilterBtns uses it only to reach View.VISIBLE.
        mThisView = inflater.inflate(R.layout.layout_frag_programs, container, false);
        return inflater.inflate(R.layout.layout_frag_programs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolBar(view);
        mSwipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        programsListView = (FloatingGroupExpandableListView)view.findViewById(R.id.programs_list_view);
        programsListView.setOnChildClickListener(this);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        // Both fetches are asynchronous, so their callbacks may arrive in either order; the seed
        // fills the filter choices and the launch fetch fills the list.
        loadProgramsData(NO_FILTER_TYPE, "All");
        Bundle myBundle = getArguments();
        if (myBundle != null && myBundle.containsKey("EXTRA_TITLE")){
            pageTitle = myBundle.getString("EXTRA_TITLE");
        }
        // pageTitle is matched as a program type: the list keeps only programs whose type equals
        // it, ignoring case.
        loadProgramsData(LAUNCH_FILTERING, pageTitle);

        // Set the school's menu background image on the container
        School school = RecdApplication.getConfiguration().getSelectedSchool();
        Guard.AssertIsNotNull(school);

        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.programs_layout_container);
        // The background is looked up by name, so school_id 12 gives menu_background_12; an id of
        // 0 or less fails the guard.
        String imageName = "menu_background_" + school.school_id;
        int resId = Util.getResourceIdFromString(getActivity(),imageName);

        Guard.AssertIsTrue(resId > 0, "Could not find image [" + imageName + "].");
        layout.setBackgroundResource(resId);

        mProgramTypeBtn = (Button)view.findViewById(R.id.clubs_filter_type);
        mProgramTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choices come from programCategoriesGlobal, so they reflect the seed fetch, not
                // the list as currently filtered.
                ArrayList<String> mPrograms = getFilterData(FILTER_PROGRAMS_TYPES, programCategoriesGlobal);
                openFilterDialog(FILTER_PROGRAMS_TYPES, mPrograms);
            }
        });

        mSemesterTypeBtn = (Button)view.findViewById(R.id.clubs_filter_semester);
        mSemesterTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> mSemesters = getFilterData(FILTER_SEMESTERS, programCategoriesGlobal);
                openFilterDialog(FILTER_SEMESTERS, mSemesters);
            }
        });

        mSearchView = (SearchView)view.findViewById(R.id.filter_search);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Stored first because the refetch reads mSearchFilter, not the argument.
                mSearchFilter = s;
                loadProgramsData(FILTER_SEARCH, s);

                // Returning true marks the change handled; each change in the text starts a new
                // fetch.
                return true;
            }
        });
    }

    /**
     * Fetches the full program list for the school and narrows it in the callback according to
     * filterCode. filterString is read only for LAUNCH_FILTERING; the other filtered codes use the
     * stored filter fields instead.
     */
    private void loadProgramsData(final int filterCode, final String filterString) {
        Call<ProgramCategories> cat =  RecdApplication.getRestAPIService().getPrograms(school.school_id, appVersion, device, FEATURE_TAG);
        cat.enqueue(new Callback<ProgramCategories>() {
            @Override
            public void onResponse(Call<ProgramCategories> call, Response<ProgramCategories> response) {
                // A response without a body, as with an error status, only hides the progress bar.
                if (response.body() == null) {
                    hideProgressBar();
                    return;
                }
                // Only the unfiltered seed's body becomes programCategoriesGlobal, the source of
                // the filter choices. The filters below replace categories and each category's
                // programs on the body they get, which is never that object.
                if (filterCode == NO_FILTER_TYPE) {
                    programCategoriesGlobal = response.body();
                    showFilterBtns();
                }
                List<ProgramCategory> cat;
                ProgramCategories programCategories = response.body();
                // Every fetch returns the whole list, so this is the count before filtering.
                int allCategories = programCategories.categories.size();
                // Type, semester and search each narrow the result of the step before, so a
                // program stays only if it passes all three. LAUNCH_FILTERING applies only the
                // exact type match, and NO_FILTER_TYPE applies nothing.
                switch(filterCode) {
                    case FILTER_PROGRAMS_TYPES:
                    case FILTER_SEMESTERS:
                    case FILTER_SEARCH:
                        cat = sortByProgramType(programCategories, mProgramTypeFilter);
                        programCategories.categories = cat;
                        cat = sortBySemester(programCategories, mSemesterFilter);
                        programCategories.categories = cat;
                        cat = sortBySearchTerm(programCategories, mSearchFilter);
                        programCategories.categories = cat;
                        break;
                    case LAUNCH_FILTERING:
                        cat = sortByProgramTypeAtLaunch(programCategories, filterString);
                        programCategories.categories = cat;
                        break;
                }
                // Only the seed fetch leaves the list as it is; every other code builds a new
                // adapter.
                if (filterCode != NO_FILTER_TYPE) {
                    loadUiData(programCategories);
                    hideProgressBar();
                    // All groups are expanded only when filtering dropped at least one whole
                    // category, for example 5 categories narrowed to 2. If each category keeps a
                    // program, the groups stay as the new adapter leaves them.
                    if ((allCategories != programCategories.categories.size())) {
                        for (int position = 0; position < programListAdapter.getGroupCount(); position++) {
                            programsListView.expandGroup(position);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProgramCategories> call, Throwable t) {
                t.printStackTrace();
                hideProgressBar();
            }
        });
    }

    /**
     * Builds a new adapter from the categories together with the current type and semester
     * filters, and wraps it for the floating-group list view. A null response or category list
     * leaves the old adapter in place.
     */
    private void loadUiData(ProgramCategories response) {


        if(response!=null && response.categories!=null){
            programListAdapter = new ProgramListAdapter(getActivity(), R.layout.layout_header_name_item, R.layout.layout_simple_name_item,
                    response.categories, mProgramTypeFilter, mSemesterFilter);

            wrapperAdapter = new WrapperExpandableListAdapter(programListAdapter);
            programsListView.setAdapter(wrapperAdapter);
            // Toggles the group here, animating only the expand, and returns true so the list's
            // own toggle does not also run.
            programsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (programsListView.isGroupExpanded(groupPosition)) {
                        programsListView.collapseGroup(groupPosition);
                    }
                    else {
                        programsListView.expandGroup(groupPosition, true);
                    }
                    return true;
                }
            });
        }
    }

    // Helper function to sort list by program type using contains
    private List<ProgramCategory> sortByProgramType(ProgramCategories response, String programType){

        // Keeps programs whose type contains programType, ignoring case, so "camp" keeps "Summer
        // Camp"; programs without a type are dropped. Each kept category has its program list
        // replaced in place, categories left empty are omitted, and "All" returns the input list
        // unchanged.
        List<ProgramCategory> programs = new ArrayList<ProgramCategory>();

        if(!"All".equals(programType)) {
            for (ProgramCategory cat : response.categories) {
                ArrayList<Programs> progs = new ArrayList<>();
                for (Programs prog : cat.programs) {
                    if (prog.programTypeName != null && prog.programTypeName.toLowerCase().contains(programType.toLowerCase())) {
                        progs.add(prog);
                    }
                }
                if (progs.size() > 0) {
                    cat.programs = progs;
                    programs.add(cat);
                }
            }
        }
        else
        {
            programs = response.categories;
        }

        return programs;
    }

    private List<ProgramCategory> sortByProgramTypeAtLaunch(ProgramCategories response, String programType){

        // Like sortByProgramType, but the type must equal programType, ignoring case. When at
        // least one program matches, the type button shows the value. When none does, the full
        // list is returned and the button text is left as it is, though the lists of categories
        // that matched are still replaced in place.
        List<ProgramCategory> programs = new ArrayList<ProgramCategory>();
        for (ProgramCategory cat : response.categories) {
            ArrayList<Programs> progs = new ArrayList<>();
            for (Programs prog : cat.programs) {
                if(prog.programTypeName != null) {
                    if (prog.programTypeName.toLowerCase().equals(programType.toLowerCase())) {
                        progs.add(prog);
                    }
                }
            }
            if (progs.size() > 0) {
                cat.programs = progs;
                programs.add(cat);
            }
        }
        if(programs.size() > 0){
            mProgramTypeBtn.setText("Program Type: "+programType);
        }
        else{
            programs = response.categories;
        }


        return programs;
    }

    //Helper function to sort list by semester using contains
    private List<ProgramCategory> sortBySemester(ProgramCategories response, String mSemesterType){
        // Same scheme over semesterName: a case-insensitive contains, with "All" meaning no
        // narrowing and empty categories omitted.
        List<ProgramCategory> programs = new ArrayList<ProgramCategory>();

        if(!"All".equals(mSemesterType)) {
            for (ProgramCategory cat : response.categories) {
                ArrayList<Programs> progs = new ArrayList<>();
                for (Programs prog : cat.programs) {
                    if (prog.semesterName != null && prog.semesterName.toLowerCase().contains(mSemesterType.toLowerCase())) {
                        progs.add(prog);
                    }
                }
                if (progs.size() > 0) {
                    cat.programs = progs;
                    programs.add(cat);
                }
            }
        }
        else
        {
            programs = response.categories;
        }


        return programs;
    }

    //Function to sort list based on search
    private List<ProgramCategory> sortBySearchTerm(ProgramCategories response, String searchTerm){
        // Keeps programs whose description or name contains the term, ignoring case; an empty term
        // keeps everything.
        List<ProgramCategory> programs = new ArrayList<ProgramCategory>();

        if(!"".equals(searchTerm)) {
            for (ProgramCategory cat : response.categories) {
                ArrayList<Programs> progs = new ArrayList<>();
                for (Programs prog : cat.programs) {
                    if (prog.description.toLowerCase().contains(searchTerm.toLowerCase()) || prog.program.toLowerCase().contains(searchTerm.toLowerCase())) {
                        progs.add(prog);
                    }
                }
                if (progs.size() > 0) {
                    cat.programs = progs;
                    programs.add(cat);
                }
            }
        }
        else
        {
            programs = response.categories;
        }
        return programs;
    }

    @Override
    protected String getScreenTitle() {
        return pageTitle;
    }

    /**
     * A button is shown only when its list holds "All" plus at least two values; types {Camp,
     * League} give a size of 3 and show the button, while a single type gives 2 and leaves it as
     * the layout set it.
     */
    private void showFilterBtns(){
        ArrayList<String> programs = getFilterData(FILTER_PROGRAMS_TYPES, programCategoriesGlobal);
        ArrayList<String> semesters = getFilterData(FILTER_SEMESTERS, programCategoriesGlobal);

        if (programs.size() > 2)
            mProgramTypeBtn.setVisibility(mThisView.VISIBLE);

        if (semesters.size() > 2)
            mSemesterTypeBtn.setVisibility(mThisView.VISIBLE);
    }



    /**
     * Collects the distinct program types or semesters across all categories. The set drops
     * duplicates, and "All" is always first, followed by the values in the set's unsorted
     * iteration order. Any other FILTER_TYPE yields just "All".
     */
    private ArrayList<String> getFilterData(int FILTER_TYPE, ProgramCategories programCategories){

        Set<String> types = new HashSet<>();
        ArrayList<String> filterData = new ArrayList<>();

        for(int catCount = 0; catCount < programCategories.categories.size(); catCount++){
            switch(FILTER_TYPE){
                case FILTER_PROGRAMS_TYPES:
                    List<Programs> progs = programCategories.categories.get(catCount).programs;
                    for(int progCount = 0; progCount < progs.size(); progCount++){
                        types.add(progs.get(progCount).programTypeName);
                    }
                    break;
                case FILTER_SEMESTERS:
                    List<Programs> semesters = programCategories.categories.get(catCount).programs;
                    for(int semesterCount = 0; semesterCount < semesters.size(); semesterCount++){
                        types.add(semesters.get(semesterCount).semesterName);
                    }
                    break;
            }
        }

        // A program with no type or semester offers no choice.
        types.remove(null);
        filterData.add("All");
        filterData.addAll(types);

        return filterData;
    }


    private void openFilterDialog(int filterType, ArrayList<String> filterCategories){
        // Removes any dialog already shown under the "dialog" tag and records the transaction on
        // the back stack; show below commits it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null){
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);

        DialogFragment newFragment = FilterPrograms.newInstance(filterCategories, filterType);
        // The fragment in fragment_container becomes the target with FILTER_PROGRAMS_CODE, so the
        // pick reaches its onActivityResult.
        newFragment.setTargetFragment(fragment, FILTER_PROGRAMS_CODE);
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With these defaults, any request code other than FILTER_PROGRAMS_CODE, or a result other
        // than RESULT_OK, leaves filterType at FILTER_TYPE_ERROR and leads to the throw below.
        int filterType = FILTER_TYPE_ERROR;
        String filterString = "All";
        if ((requestCode == FILTER_PROGRAMS_CODE) && (resultCode == Activity.RESULT_OK)){
            Bundle extra = data.getExtras();
            filterString = extra.getString("filterString", "All");
            filterType = extra.getInt("filterType", FILTER_TYPE_ERROR);
        }

        if (filterType == FILTER_TYPE_ERROR){
            throw new IllegalFormatFlagsException("Filter type error.");
        }

        // The button label and stored filter are set before the refetch, because the refetch reads
        // the stored fields. Any other type is ignored.
        switch (filterType){
            case FILTER_PROGRAMS_TYPES:
                mProgramTypeBtn.setText("Program Type: "+filterString);
                mProgramTypeFilter = filterString;
                loadProgramsData(filterType, filterString);
                break;
            case FILTER_SEMESTERS:
                mSemesterTypeBtn.setText("Semester: "+filterString);
                mSemesterFilter = filterString;
                loadProgramsData(filterType, filterString);
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tapped child is a Programs; it goes to the details fragment under "EXTRA_PROGRAM",
        // the key that fragment reads.
        Programs childPrograms = (Programs)programListAdapter.getChild(groupPosition, childPosition);
        Log.d(TAG, "Selected item from program is " + childPrograms.id);
        // Call program details fragment passing the selected program
        ProgramsDetailsFragment programsDetailsFragment = new ProgramsDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PROGRAM", childPrograms);
        programsDetailsFragment.setArguments(args);
        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, programsDetailsFragment, ProgramsDetailsFragment.TAG);
        // Returning true marks the click as handled.
        return true;
    }
}
