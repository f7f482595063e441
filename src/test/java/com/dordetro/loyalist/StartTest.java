package com.dordetro.loyalist;

import android.widget.GridView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.mutable_shell.GlobalData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainMenuWithTheSchoolsItemsAndAds() {
        MainMenuActivity menu = startApp();
        GridView grid = menu.findViewById(R.id.menuList);
        assertEquals("Example College Gym", menu.getString(R.string.app_name));
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals(3, GlobalData.getConfigDataForSchool(RecdApplication.currentSchoolId()).ads.size());
        waitFor(() -> !server.recorded("register").isEmpty());
    }
}
