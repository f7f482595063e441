package com.peldano;

import android.content.Context;

import com.peldano.immutable_core.ConfigToolbox;
import com.peldano.immutable_core.ImmutableConfigData;
import com.peldano.model.School;
import com.peldano.model.ads.Ad;
import com.peldano.model.ads.Ads;
import com.peldano.mutable_shell.EnvironmentSettings;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.retro.CmsDataDownloader;
import com.peldano.util.Util;
import com.peldano.util.functional.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The school configuration from assets, its selected school and the school's downloaded data.
 */
public class Configuration {

    private School selectedSchool;
    private Thread schoolDataLoader;

    /**
     * Reads and filters the configuration file, selects its school and starts downloading the
     * school's ads off the UI thread.
     */
    public void loadSchoolAppConfigData(Context context) {
        selectedSchool = Util.filterOutDisabledMenuItems(
                Util.readJsonConfigurationFile(context, ConfigToolbox.configFiles[0])).schools.get(0);

        final int schoolId = Integer.parseInt(selectedSchool.school_id);
        final String version = EnvironmentSettings.getCurrentVersionString(context);
        schoolDataLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                Result<Ads> result = CmsDataDownloader.downloadAdsData(schoolId, version);
                // Without ads from the server the app runs with none.
                List<Ad> ads = new ArrayList<>();
                if (result.isSuccess() && result.getResult().ads != null) {
                    ads = result.getResult().ads;
                }
                GlobalData.setConfigDataForSchool(schoolId, new ImmutableConfigData(schoolId, ads));
            }
        });
        schoolDataLoader.start();
    }

    /**
     * Blocks until the download started by loadSchoolAppConfigData has ended.
     */
    public void waitForSchoolAppConfigData() {
        if (schoolDataLoader == null) {
            return;
        }
        try {
            schoolDataLoader.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public School getSelectedSchool() {
        return selectedSchool;
    }

    public boolean isSchoolAppConfigDataLoaded() {
        return selectedSchool != null
                && GlobalData.getConfigDataForSchool(Integer.parseInt(selectedSchool.school_id)) != null;
    }
}
