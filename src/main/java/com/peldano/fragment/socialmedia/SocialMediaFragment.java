/*
 * Builds an ArrayAdapter over the school's social_media list and shows each entry's title in a row
 * with an arrow. A tap hands that entry's link to Util.openWebPage together with this fragment and
 * its activity. The screen title is a fixed string resource, independent of the arguments.
 */
package com.peldano.fragment.socialmedia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.base.BaseFragment;
import com.peldano.model.SocialMedia;
import com.peldano.util.Util;

/**
 * Lists the selected school's social-media links; a tap opens the link.
 */
public class SocialMediaFragment extends BaseFragment {

    public static final String TAG = SocialMediaFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_social_media, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout id and the TextView id tell ArrayAdapter which row to inflate and which view
        // inside it receives text.
        final ArrayAdapter<SocialMedia> adapter = new ArrayAdapter<SocialMedia>(getActivity(),
                R.layout.layout_adapter_simple_list_arrow, R.id.txt_menu_option_name, school.social_media) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles the row and writes toString; the entry's
                // title then replaces that text.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).title);
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.social_media_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The entry is read from the adapter at the tapped position, so the link matches
                // the row shown.
                Util.openWebPage(SocialMediaFragment.this, getActivity(), adapter.getItem(position).link);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.social_media_title);
    }
}
