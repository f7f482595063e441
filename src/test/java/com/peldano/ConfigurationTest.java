/*
 * Checks two configuration paths. Filtering drops only menu items whose disabled value is exactly
 * "True" and leaves the source untouched. When the configured server cannot be reached, the app
 * still selects its school, marks the configuration loaded and shows no ads. The second test swaps
 * a system property and restores it in a finally block, so later tests see the original server.
 */
package com.peldano;

import com.peldano.immutable_core.ConfigToolbox;
import com.peldano.model.Menu;
import com.peldano.model.Schools;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigurationTest extends AppTest {

    @Test
    public void onlyExactTrueDisablesAMenuItemAndTheSourceStaysWhole() {
        Schools schools = Util.readJsonConfigurationFile(RuntimeEnvironment.getApplication(), ConfigToolbox.configFiles[0]);
        // A copy of the first four items of the first configuration file, so the four disabled
        // values below fully describe the input.
        ArrayList<Menu> menu = new ArrayList<>(schools.schools.get(0).menu.subList(0, 4));
        menu.get(0).disabled = "True";
        menu.get(1).disabled = "true";
        menu.get(2).disabled = "False";
        schools.schools.get(0).menu = menu;

        Schools filtered = Util.filterOutDisabledMenuItems(schools);

        // Four items go in and only the "True" item is dropped, so three remain and the lowercase
        // "true" item moves to the front.
        assertEquals(3, filtered.schools.get(0).menu.size());
        assertEquals(menu.get(1).title, filtered.schools.get(0).menu.get(0).title);
        assertEquals(4, schools.schools.get(0).menu.size());
    }

    @Test
    public void theSchoolIsSelectedWithNoAdsWhenTheServerFails() {
        String url = System.getProperty("recd.server.url");
        System.setProperty("recd.server.url", "http://127.0.0.1:1");
        try {
            RecdApplication app = (RecdApplication) RuntimeEnvironment.getApplication();
            app.onCreate();
            Configuration configuration = RecdApplication.getConfiguration();
            configuration.loadSchoolAppConfigData(app);
            configuration.waitForSchoolAppConfigData();

            assertEquals("47", configuration.getSelectedSchool().school_id);
            assertTrue(configuration.isSchoolAppConfigDataLoaded());
            assertTrue(GlobalData.getConfigDataForSchool(47).ads.isEmpty());
        } finally {
            System.setProperty("recd.server.url", url);
        }
    }
}
