/*
 * Lists menu options handed in through the arguments and opens a web page for a tapped option.
 * onViewCreated reads the page title and a parcelable Menu list, sets a prompt that depends on the
 * selected school, and binds the list to OptionsListAdapter, which keeps the same List instance. A
 * tap looks up the Menu by position and, for functionality type 7, replaces the content of
 * fragment_container with a WebviewFragment carrying the menu's title and link, pushed on the back
 * stack. getScreenTitle hands back the category string read from the arguments.
 */
package com.peldano.fragment.multi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.fragment.webpage.WebviewFragment;
import com.peldano.model.Menu;

import java.util.List;

public class MultiOptionsFragment extends BaseFragment {

    public final static String TAG = MultiOptionsFragment.class.getSimpleName();
    TextView description_text_view;
    ListView options_list_view;
    List<Menu> menuList;
    OptionsListAdapter optionsListAdapter;
    /**
     * Set from EXTRA_CATEGORY in onViewCreated and returned by getScreenTitle; it is null until
     * then, or when no arguments exist.
     */
    String pageTitle;

    public MultiOptionsFragment() {
        // empty constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_multi_option_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        Bundle extras = getArguments();
        if (extras != null) {
            pageTitle = extras.getString("EXTRA_CATEGORY");
            // May stay null; the adapter then reports zero rows.
            menuList = extras.getParcelableArrayList("EXTRA_MENU");
        }

        description_text_view = (TextView) view.findViewById(R.id.description_text_view);

        // The prompt is chosen by comparing the selected school's id, ignoring case, against one
        // fixed id; every other school gets the general wording.
        if (RecdApplication.getConfiguration().getSelectedSchool().school_id.equalsIgnoreCase("13")) {
            description_text_view.setText("Please select South Flectchers tab after you have selected swim or skate schedule");
        } else {
            description_text_view.setText("Please click on the link below for facilities that have public swim and/or skate");
        }

        options_list_view = (ListView) view.findViewById(R.id.options_list_view);
        optionsListAdapter = new OptionsListAdapter(getActivity(), R.layout.layout_adapter_simple_list_arrow, menuList);
        options_list_view.setAdapter(optionsListAdapter);

        options_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu menu = (Menu) optionsListAdapter.getItem(position);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Only this type builds and commits a transaction; for any other type the tap
                // opens nothing.
                if (menu.functionality_type == 7) {
                    // Web view
                    String tag = WebviewFragment.TAG;
                    Fragment fragmentWebView = new WebviewFragment();
                    Bundle extras = new Bundle();
                    extras.putString("EXTRA_TITLE", menu.title);
                    extras.putString("EXTRA_URL", menu.link);
                    transaction.replace(R.id.fragment_container, fragmentWebView, tag);
                    // With a back stack entry, Back pops the web view and brings the options list
                    // back.
                    transaction.addToBackStack(null);
                    // Arguments are attached before commit, while the fragment is not yet added,
                    // which Fragment.setArguments requires.
                    fragmentWebView.setArguments(extras);
                    transaction.commit();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected String getScreenTitle() {
        return pageTitle;
    }

    public static class OptionsListAdapter extends BaseAdapter {

        static class ViewHolder {
            TextView txt_menu_option_name;
        }

        Context mContext;
        int layoutResourceId;
        List<Menu> mMenuList;

        public OptionsListAdapter(Context context, int layoutResourceId, List<Menu> menuList) {
            mContext = context;
            this.layoutResourceId = layoutResourceId;
            this.mMenuList = menuList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView never asks getItem or getView for a
            // row.
            return (mMenuList == null) ? 0 : mMenuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to the click listener carries nothing; the
            // listener uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                // Needs mContext to be an Activity; the fragment passes getActivity().
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();

                holder.txt_menu_option_name = (TextView) row.findViewById(R.id.txt_menu_option_name);

                // The holder is stored on the row so a recycled convertView skips findViewById on
                // later calls.
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            Menu menu = mMenuList.get(position);
            if (menu != null) {
                holder.txt_menu_option_name.setText(menu.title);
            }
            return row;
        }
    }
}
