/*
 * Loads the selected school's intramural categories once per fragment instance and shows them as
 * an expandable list with every group opened. The page title comes from the EXTRA_TITLE argument
 * and the list data from the REST service. loadUiData flattens the categories into the name maps
 * that SimpleExpandableListAdapter needs. onChildClick then uses the same positions to find the
 * tapped item in the stored data.
 */
package com.peldano.fragment.intramural;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.fragment.webpage.WebviewFragment;
import com.peldano.model.Intramural.IntramuralCategories;
import com.peldano.model.Intramural.IntramuralCategory;
import com.peldano.model.Intramural.IntramuralItem;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the selected school's intramurals by category, every group expanded. Tapping an entry
 * with a link opens it in WebviewFragment.
 */
public class IntramuralsFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
    public static final String TAG = "IntramuralsFragment";
    public static final String FEATURE_TAG = "Intramural";

    private String pageTitle;
    private ExpandableListView intramuralsListView;
    IntramuralCategories intramurals;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an EXTRA_TITLE argument, pageTitle stays null and getScreenTitle returns null.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("EXTRA_TITLE")) {
            pageTitle = arguments.getString("EXTRA_TITLE");
        }
        return inflater.inflate(R.layout.layout_frag_intramurals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intramuralsListView = (ExpandableListView) view.findViewById(R.id.intramurals_list_view);
        intramuralsListView.setOnChildClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data kept from an earlier view is shown straight away, and no request is made.
        if (intramurals != null) {
            hideProgressBar();
            loadUiData();
            return;
        }
        Call<IntramuralCategories> call = RecdApplication.getRestAPIService().getIntramural(
                school.school_id, appVersion, device, FEATURE_TAG);
        call.enqueue(new Callback<IntramuralCategories>() {
            @Override
            public void onResponse(Call<IntramuralCategories> call, Response<IntramuralCategories> response) {
                // A missing body or a null categories list leaves intramurals null, so the list
                // stays empty and the next onActivityCreated asks again. The progress bar is
                // hidden in every case.
                if (response.body() != null && response.body().categories != null) {
                    intramurals = response.body();
                    loadUiData();
                }
                hideProgressBar();
            }

            @Override
            public void onFailure(Call<IntramuralCategories> call, Throwable t) {
                t.printStackTrace();
                hideProgressBar();
            }
        });
    }

    private void loadUiData() {
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Categories and their items are added in order, so the group and child positions the list
        // reports are indexes into intramurals.categories and into each category's intramurals.
        for (IntramuralCategory category : intramurals.categories) {
            // Each row is a one-entry map whose key, name, feeds header_name for groups and
            // item_name for children.
            groups.add(Collections.singletonMap("name", category.category));
            List<Map<String, String>> items = new ArrayList<>();
            for (IntramuralItem item : category.intramurals) {
                items.add(Collections.singletonMap("name", item.name));
            }
            children.add(items);
        }
        String[] from = {"name"};
        intramuralsListView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groups, R.layout.layout_header_name_item, from, new int[]{R.id.header_name},
                children, R.layout.layout_simple_name_item, from, new int[]{R.id.item_name}));
        // Groups are expanded after the adapter is set, since expandGroup works on the adapter's
        // groups. With three categories, groups 0 to 2 are opened.
        for (int i = 0; i < groups.size(); i++) {
            intramuralsListView.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        IntramuralItem item = intramurals.categories.get(groupPosition).intramurals.get(childPosition);
        // An item without a non-empty link returns false, so the tap is not treated as handled and
        // nothing opens.
        if (!Util.isNonEmptyString(item.link)) {
            return false;
        }
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", item.name);
        args.putString("EXTRA_URL", item.link);
        fragment.setArguments(args);
        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, fragment, WebviewFragment.TAG);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return pageTitle;
    }
}
