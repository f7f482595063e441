/*
 * Fetches the selected school's facilities from the REST service once per fragment instance and
 * shows their names in a plain list over a school-specific background. onViewCreated sets up the
 * background, toolbar and list. onActivityCreated then either reuses the facilities already held
 * or enqueues the request, whose callback stores the list and fills the view. The stored list also
 * serves onItemClick, which maps a tapped row position back to its Facility.
 */
package com.peldano.fragment.facilities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.model.facilities.Facilities;
import com.peldano.model.facilities.Facility;
import com.peldano.util.FragmentLauncher;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the selected school's facilities by name. Tapping one opens FacilitiesInfoFragment with
 * that Facility under "FACILITY".
 */
public class FacilitiesListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "FacilitiesListFragment";
    public static final String FEATURE_TAG = "Facilities";

    private ListView facilitiesListView;
    private List<Facility> facilities;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_facilities_list, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Background per school: "menu_background_<school_id>".
        String image_name = "menu_background_" + school.school_id;
        // The lookup result must be positive for the Guard check to pass. For school 7, the
        // drawable name looked up is menu_background_7.
        int image_resource_id = Util.getResourceIdFromString(getActivity(), image_name);
        Guard.AssertIsTrue(image_resource_id > 0, "Could not find image [" + image_name + "].");
        rootView.findViewById(R.id.facilities_layout_container).setBackgroundResource(image_resource_id);

        initToolBar(rootView);
        toolbar_title.setTextColor(fontColor);
        back_navigation.setColorFilter(fontColor);

        facilitiesListView = (ListView) rootView.findViewById(R.id.facilities_list_view);
        facilitiesListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept on the instance, so a rebuilt view shows the list again without a new request.
        if (facilities != null) {
            loadUiData();
            return;
        }
        RecdApplication.getRestAPIService().getFacilities(school.school_id, appVersion, device, FEATURE_TAG)
                .enqueue(new Callback<Facilities>() {
                    @Override
                    public void onResponse(Call<Facilities> call, Response<Facilities> response) {
                        Facilities body = response.body();
                        // A response with no body, or with a null facilities list, leaves
                        // facilities null and the list empty, so the next onActivityCreated
                        // requests again.
                        if (body != null && body.facilities != null) {
                            facilities = body.facilities;
                            // The callback can arrive after the fragment is detached. The data is
                            // still kept so a later view can show it, but the view is only touched
                            // while the fragment is added.
                            if (isAdded()) {
                                loadUiData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Facilities> call, Throwable t) {
                        // Failures are only logged: the screen stays empty and facilities stays
                        // null, so a recreated view retries.
                        t.printStackTrace();
                    }
                });
    }

    private void loadUiData() {
        List<String> names = new ArrayList<>();
        for (Facility facility : facilities) {
            // Names are added in list order, so a row position equals the index into facilities
            // that onItemClick uses.
            names.add(facility.facilityname);
        }
        facilitiesListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.str_facilities);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = new FacilitiesInfoFragment();
        Bundle bundle = new Bundle();
        // The tapped Facility goes to FacilitiesInfoFragment as a Parcelable in its arguments,
        // under the FACILITY key.
        bundle.putParcelable("FACILITY", facilities.get(position));
        fragment.setArguments(bundle);

        FragmentLauncher.startFragment(getActivity(), R.id.fragment_container, fragment, FacilitiesInfoFragment.TAG);
    }
}
