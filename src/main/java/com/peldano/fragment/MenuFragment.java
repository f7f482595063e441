/*
 * Main menu screen: shows the selected school's menu entries in a grid and brands the header and
 * background with drawables named after the school id. On display it can open notifications or
 * closures directly when its arguments carry an id for them. A tap reads the functionality type
 * the adapter stored in the cell's tag and passes it with the menu item through an AsyncTask that
 * shows the progress overlay. The task then replaces the fragment_container content with the
 * screen for that type and pushes the transaction onto the back stack. The adapter draws each cell
 * from a PNG asset in main-menu or a drawable with the same identifier, sizes cells and columns by
 * the font scale, and attaches a notification dot to the notifications entry.
 */
package com.peldano.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.fragment.barcode.BarcodeFragment;
import com.peldano.fragment.brochure.BrochureFragment;
import com.peldano.fragment.closures.ClosuresFragment;
import com.peldano.fragment.clubs.RecClubsFragment;
import com.peldano.fragment.facilities.FacilitiesListFragment;
import com.peldano.fragment.feedback.FeedbackFragment;
import com.peldano.fragment.intramural.IntramuralsFragment;
import com.peldano.fragment.multi.MultiOptionsFragment;
import com.peldano.fragment.notifications.NotificationDot;
import com.peldano.fragment.notifications.NotificationsFragment;
import com.peldano.fragment.programs.ProgramsFragment;
import com.peldano.fragment.rfid.RFIDFragment;
import com.peldano.fragment.rss.RssScheduleFragment;
import com.peldano.fragment.schedule.ScheduleDetailsFragment;
import com.peldano.fragment.schedule.ScheduleFragment;
import com.peldano.fragment.socialmedia.SocialMediaFragment;
import com.peldano.fragment.textrss.TextRssScheduleFragment;
import com.peldano.fragment.webpage.WebviewFragment;
import com.peldano.model.Menu;
import com.peldano.model.School;
import com.peldano.mutable_shell.RuntimePermissionsToolbox;
import com.peldano.service.implementation.SharedPreferencesUserSettings;
import com.peldano.util.Guard;
import com.peldano.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Displays School App main menu items
 */

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Used as the log tag and as the starting fragment tag in launchFragmentForSelectedMenuItem.
     */
    public static final String TAG = "MenuFragment";

    GridView menuGrid;
    /**
     * This is the school's own list, and the same reference is handed to MenuAdapter, so the
     * adapter's menuList and mMenuList reads see the same items.
     */
    List<Menu> menuList;
    School mSelectedSchool;
    MenuAdapter menuAdapter;
    protected ImageView app_menu_header;
    RelativeLayout layout_container;
    private ProgressBar progressBar = null;
    /**
     * Replaced each time a notifications cell is bound, so it refers to the most recently bound
     * one.
     */
    NotificationDot notificationDot = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.layout_menu_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // May be null when the fragment was created without arguments; bMultiSelectSchool can only
        // become true when args is non-null, which keeps the reads below from failing.
        Bundle args = getArguments();

        boolean bMultiSelectSchool = false;
        if (args != null) {
            bMultiSelectSchool = args.getBoolean("EXTRA_MULTI_SCHOOL", false);
        }

        // When there is a "Main Selection Menu" to return to,
        // add a onClick listener to the header image.
        // This is to allow users to return to the School Selection screen.
        if (bMultiSelectSchool == true) {
            ImageView header = (ImageView)view.findViewById(R.id.app_menu_header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        // When there is a "Main Selection Menu" to return to,
        // set the image and an onClick listener for the back button on the selector icon.
        // The button itself stays hidden.
        ImageView back_main_selection_image = (ImageView)view.findViewById(R.id.back_main_selection);
        back_main_selection_image.setVisibility(View.GONE);
        if (bMultiSelectSchool == true) {
            // Safe to read args here because bMultiSelectSchool is true only when args existed;
            // the default 0 means no image was supplied.
            int background_resource = args.getInt("EXTRA_BACKIMAGE_RESOURCE", 0);
            if (background_resource > 0) {
                back_main_selection_image.setImageResource(background_resource);
                back_main_selection_image.setVisibility(View.GONE);
                back_main_selection_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            }
        }

        // Read from the same configuration as BaseFragment.school, so both refer to the selected
        // school.
        mSelectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        Guard.AssertIsNotNull(mSelectedSchool);

        menuList = mSelectedSchool.menu;
        menuGrid = (GridView) view.findViewById(R.id.menuList);

        menuGrid.setOnItemClickListener(this);
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuGrid.setAdapter(menuAdapter);

        progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        Guard.AssertIsNotNull(progressBar);

        // Customize the Menu header
        app_menu_header = (ImageView) view.findViewById(R.id.app_menu_header);
        // Find a drawable with this identifer
        String identifier = "app_menu_header_" + mSelectedSchool.school_id;
        int resId = Util.getResourceIdFromString(getActivity(), identifier);
        Guard.AssertIsTrue(resId > 0, "Could not find image [" + identifier + "].");
        app_menu_header.setImageResource(resId);

        layout_container = (RelativeLayout) view.findViewById(R.id.layout_container);

        // Customize Menu Background
        String backGroundImg = "menu_background_" + mSelectedSchool.school_id;
        int backGroundImgId = Util.getResourceIdFromString(getActivity(), backGroundImg);
        Guard.AssertIsTrue(backGroundImgId > 0, "Could not find image [" + backGroundImg + "].");
        layout_container.setBackgroundResource(backGroundImgId);

        // A transaction is opened in every case but committed only when one of the direct-access
        // keys picks a fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        String fragmentTag = null;


        if (args != null) {
            // Direct Acces to Notifications
            if (args.containsKey("EXTRA_NOTIFICATION_ID")) {
                fragment = new NotificationsFragment();
                fragmentTag = NotificationsFragment.TAG;
            }
            // Check for closures
            else if (args.containsKey("EXTRA_CLOSURE_ID")) {
                fragment = new ClosuresFragment();
                fragmentTag = ClosuresFragment.TAG;
            }
        }

        if (fragment != null) {
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTag);
            fragmentTransaction.addToBackStack(null);
            if(args != null) {
                // The copy is made before the keys are removed, so the opened screen still
                // receives them.
                fragment.setArguments(new Bundle(args));
                // Back recreates this view, which must not open the screen again.
                args.remove("EXTRA_NOTIFICATION_ID");
                args.remove("EXTRA_CLOSURE_ID");
            }
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick");

        // Send asynchronously (no impact in UI responsiveness)
        LaunchMenuFragmentTaskParams param = new LaunchMenuFragmentTaskParams((Integer)view.getTag(R.id.menu_image), (Menu)parent.getItemAtPosition(position));
        LaunchMenuFragmentTask task = new LaunchMenuFragmentTask();
        task.execute(param);
    }


    /**
     * Static, so it works only with the activity and context passed in; the replace plus
     * addToBackStack means back returns to the menu.
     */
    private static void launchFragmentForSelectedMenuItem(int functionalityType,
                                                          Menu menu,
                                                          FragmentActivity activity,
                                                          final Context applicationContext) {
        Guard.AssertIsTrue(functionalityType > 0);
        Guard.AssertIsNotNull(menu);
        Guard.AssertIsNotNull(activity);
        Guard.AssertIsNotNull(applicationContext);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        String fragmentTag = TAG;
        Bundle args = null;

        Log.d(TAG, "Functionality type: " + functionalityType);

        // Types 1 to 17 each map to one screen. Screens that need a heading get it as EXTRA_TITLE
        // or EXTRA_CATEGORY, and types 13, 14, 15 and 17 also receive the item's submenu as
        // EXTRA_MENU.
        switch (functionalityType) {
            case 1:
                fragment = new ScheduleFragment();
                fragmentTag = ScheduleFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_CATEGORY", menu.title);
                break;
            case 2:
                fragment = new RecClubsFragment();
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                fragmentTag = RecClubsFragment.TAG;
                break;
            case 3:
                fragment = new ProgramsFragment();
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                fragmentTag = ProgramsFragment.TAG;
                break;
            case 4:
                fragment = new ClosuresFragment();
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                fragmentTag = ClosuresFragment.TAG;
                break;
            case 5:
                fragment = new NotificationsFragment();
                fragmentTag = NotificationsFragment.TAG;
                break;
            case 6:
                fragment = new ScheduleFragment();
                args = new Bundle();
                args.putBoolean("EXTRA_FAVOURITE_SCHEDULE", true);
                args.putString("EXTRA_TITLE", menu.title);
                // The favourite schedule reuses ScheduleFragment but is registered under
                // ScheduleDetailsFragment.TAG, so tag lookups find it by that name.
                fragmentTag = ScheduleDetailsFragment.TAG;

                break;
            case 7:
                fragment = new WebviewFragment();
                fragmentTag = WebviewFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                args.putString("EXTRA_URL", menu.link);
                // The type is passed as the string "7", not as an int.
                args.putString("type", "7");
                break;

            case 8:
                fragment = new SocialMediaFragment();
                fragmentTag = SocialMediaFragment.TAG;
                break;
            case 9:
                fragment = new FacilitiesListFragment();
                fragmentTag = FacilitiesListFragment.TAG;
                break;
            case 10:
                fragment = new FeedbackFragment();
                fragmentTag = FeedbackFragment.TAG;
                break;
            case 11:
                fragment = new IntramuralsFragment();
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                fragmentTag = IntramuralsFragment.TAG;
                break;
            case 12:
                fragment = new BrochureFragment();
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                // When the link is null the BrochureFragment receives no EXTRA_URL key at all.
                if(menu.link != null)
                args.putString("EXTRA_URL", menu.link);
                fragmentTag = BrochureFragment.TAG;
                break;
            case 13:
                fragment = new MultiOptionsFragment();
                fragmentTag = MultiOptionsFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_CATEGORY", menu.title);
                args.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 14:
                fragment = new RssScheduleFragment();
                fragmentTag = RssScheduleFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_CATEGORY", menu.title);
                args.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 15:
                fragment = new TextRssScheduleFragment();
                fragmentTag = TextRssScheduleFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_CATEGORY", menu.title);
                args.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 16:

                // <----------------- Permission Guard -------------------------->
                final Activity callerActivity = activity;
                // Without read access to external storage, the permission is requested and the
                // method returns before any transaction is committed, so this call launches
                // nothing.
                boolean isPermissionGranted = RuntimePermissionsToolbox.isPermissionGrantedToReadExternalStorage(callerActivity);

                if(isPermissionGranted == false){
                    RuntimePermissionsToolbox.requestPermissionToReadExternalStorage(callerActivity);
                    return;
                }
                // <----------------------------------------------------------------->

                BarcodeFragment barcodeFragment = new BarcodeFragment();
                fragment = barcodeFragment;
                // The barcode screen gets user settings backed by SharedPreferences, built on the
                // application context passed in.
                barcodeFragment.Initialize(new SharedPreferencesUserSettings(applicationContext));
                fragmentTag = "BarcodeFragment";
                args = new Bundle();
                args.putString("EXTRA_TITLE", menu.title);
                break;
            case 17:
                fragment = new RFIDFragment();
                fragmentTag = RFIDFragment.TAG;
                args = new Bundle();
                args.putString("EXTRA_CATEGORY", menu.title);
                args.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            default:
                Log.w(TAG, "Unexpected functionality type: " + functionalityType);
                // For an unknown type, fragment is still null when the assertion below is reached.
                Guard.Fail("Unexpected functionality type: " + functionalityType);
                break;
        }

        Guard.AssertIsNotNull(fragment);

        Log.i(fragmentTag, "Fragment launch - 01");
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTag);
        fragmentTransaction.addToBackStack(null);
        // Types 5, 8, 9 and 10 leave args null, so those screens get no arguments.
        if(args != null) {
            fragment.setArguments(args);
        }
        // commit schedules the replacement on the main thread rather than performing it
        // immediately.
        fragmentTransaction.commit();

        Log.i(fragmentTag, "Fragment launch - 99");
    }


    /**
     * Bundles the type and the menu item so they pass through the AsyncTask as a single parameter;
     * the constructor checks the same preconditions as launchFragmentForSelectedMenuItem.
     */
    private static class LaunchMenuFragmentTaskParams {
        LaunchMenuFragmentTaskParams(int functionality_type,
                                     Menu menu) {
            Guard.AssertIsTrue(functionality_type > 0);
            Guard.AssertIsNotNull(menu);

            this.functionality_type = functionality_type;
            this.menu = menu;
        }

        final int functionality_type;
        final Menu menu;
    }


    /**
     * Shows the progress overlay before launching and hides it afterwards. Only the first
     * parameter is used. The launch touches the activity, so it runs on the UI thread in
     * onPostExecute, and only while this fragment is still added to its activity.
     */
    public class LaunchMenuFragmentTask extends AsyncTask<LaunchMenuFragmentTaskParams, Void, LaunchMenuFragmentTaskParams> {

        int count=0;

        @Override
        protected void onPreExecute(){
            showProgressBar();
        }

        @Override
        protected LaunchMenuFragmentTaskParams doInBackground(LaunchMenuFragmentTaskParams... params) {
            // No work is done off the UI thread; the parameter is returned unchanged so
            // onPostExecute receives it after onPreExecute has shown the overlay.
            return params[0];
        }


        @Override
        protected void onPostExecute(LaunchMenuFragmentTaskParams param){
            hideProgressBar();
            // If the fragment was removed between the tap and this callback, getActivity() would
            // be null, so the launch is skipped.
            if (isAdded()) {
                launchFragmentForSelectedMenuItem(param.functionality_type, param.menu, getActivity(), getContext());
            }
        }
    }


    @Override
    protected String getScreenTitle() {
        // The menu screen sets no toolbar title text.
        return null;
    }



    public class MenuAdapter extends BaseAdapter {

        Context mContext;
        List<Menu> mMenuList;
        /**
         * Asset subfolder searched for menu icons, also used as the path prefix when opening them.
         */
        private final String menuFolder = "main-menu";

        public MenuAdapter(Context context, List<Menu> menuList) {
            mContext = context;
            mMenuList = menuList;
        }

        public int getCount() {
            return mMenuList.size();
        }

        public Menu getItem(int position) {
            return menuList.get(position);
        }


        /**
         * Lists assets/main-menu on every call; getView calls it through doesMainMenuImageExist,
         * and loadMainMenuImageAsBitmap calls it again, so an asset-backed cell lists the folder
         * twice.
         */
        public List<String> getAssetMainMenuImageList() {

            AssetManager assetManager = getResources().getAssets();

            List<String> assetImageList;
            try {
                // An IOException becomes an unchecked exception, so a failed listing aborts the
                // cell bind.
                assetImageList = Arrays.asList(assetManager.list(menuFolder));
            } catch (IOException e) {
                throw new RuntimeException("Failed getting main menu asset list.", e);
            }


            return assetImageList;
        }


        public Boolean doesMainMenuImageExist(String imageName) {

            List<String> assetImageList = this.getAssetMainMenuImageList();
            // The match is exact and includes the extension, e.g. "gym.png".
            return assetImageList.contains(imageName);
        }


        public Bitmap loadMainMenuImageAsBitmap(String imageName) {

            // Callers must check existence first, as getView does.
            Guard.AssertIsTrue(doesMainMenuImageExist(imageName));

            String assetName = menuFolder + "/" + imageName;

            AssetManager assetManager = getResources().getAssets();

            Bitmap bitmap = null;
            InputStream inputStream = null;

            try {
                inputStream = assetManager.open(assetName);
                // decodeStream returns null for data it cannot decode, and setImageBitmap(null)
                // then leaves the cell without an image.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Failed loading main menu image: " + imageName, e);
            }

            return bitmap;
        }


        public long getItemId(int position) {
            // Every item reports id 0; onItemClick uses the view tag and the position instead.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Menu mMenu =  menuList.get(position);
            String image_identifier = mMenu.image_identifier;
            // An identifier of "pool" is looked up as the asset "pool.png" and, failing that, as a
            // drawable named "pool".
            String imageFileName = image_identifier + ".png";


            ViewHolder viewHolder;
            if (convertView == null) {
                // The cast requires the context to be an Activity; the adapter is built with
                // getActivity().
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_menu_item, parent, false);
                // Cells scale with the system font scale. A 100px dimension with fontScale 1.3
                // gives 130px, and the cast drops any fraction. Sizing and columns are set only
                // when a view is inflated, not when one is reused.
                float fontScale = getResources().getConfiguration().fontScale;
                float heightDim = getResources().getDimension(R.dimen.menu_image_height);
                float widthDim = getResources().getDimension(R.dimen.menu_image_width);
                heightDim *= fontScale;
                widthDim *= fontScale;
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = (int)heightDim;
                params.width = (int)widthDim;
                convertView.setLayoutParams(params);
                // For example, fontScale 1.3 gives 3 columns, 1.0 or 1.15 gives 4, and 0.85 gives
                // 5.
                int nColumn = getColumnCount(fontScale);
                // The column count applies to the whole grid and is reset on each inflation.
                menuGrid.setNumColumns(nColumn);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.menu_image);
                // The holder is stored under the menu_layout key, separate from the menu_image key
                // that carries the functionality type.
                convertView.setTag(R.id.menu_layout, viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.menu_layout);
                // A reused cell drops the notification dot of the item it showed before.
                ((ViewGroup) convertView).removeViews(1, ((ViewGroup) convertView).getChildCount() - 1);
            }

            // to get accessibility description for App Menu item
            convertView.setContentDescription(mMenu.title + ", button.");

            // load the count if menu has NOTIFICATIONS option
            if(mMenu.functionality_type == 5){
                // The dot is built for this cell with BaseFragment's appVersion; an
                // InterruptedException from getNotifications is printed and binding continues.
                notificationDot = new NotificationDot(mContext, appVersion, convertView);
                try {
                    notificationDot.getNotifications();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A bundled asset image takes precedence over a drawable resource of the same
            // identifier.
            if (doesMainMenuImageExist(imageFileName) == true) {
                Bitmap bmImage = loadMainMenuImageAsBitmap(imageFileName);
                viewHolder.image.setImageBitmap(bmImage);
            } else {
                // The fallback drawable is looked up by the identifier without the ".png"
                // extension.
                int resId = Util.getResourceIdFromString(getActivity(), image_identifier);
                Guard.AssertIsTrue(resId > 0, "Could not find the image ["+image_identifier+"].");

                viewHolder.image.setImageResource(resId);
            }

            // used by onItemClick to find the functionality type of the clicked item
            convertView.setTag(R.id.menu_image, mMenuList.get(position).functionality_type);
            return convertView;
        }

        private int getColumnCount(float fontScale)
        {
            // The comparison is strictly greater, so a fontScale of exactly 1.15 still gets 4
            // columns.
            double largeFontScale = 1.15;
            return (fontScale > largeFontScale) ? 3 : (fontScale >= 1 ? 4 : 5);
        }

        class ViewHolder {
            ImageView image;
        }

    }


}
