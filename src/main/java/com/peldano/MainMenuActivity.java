package com.peldano;

import android.os.Bundle;

import com.peldano.fragment.MenuFragment;

/**
 * Hosts MenuFragment, which gets this activity's intent extras as its arguments.
 */
public class MainMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // The menu's ads must be in GlobalData before MenuFragment resumes.
        RecdApplication.getConfiguration().waitForSchoolAppConfigData();

        if (savedInstanceState == null) {
            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, menuFragment, MenuFragment.TAG)
                    .commit();
        }
    }
}
