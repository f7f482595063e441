/*
 * Holds process-wide mutable state in static fields: a token string and a map of per-school
 * configuration keyed by school ID. Setters validate input before storing.
 */
package com.peldano.mutable_shell;

import com.peldano.immutable_core.ImmutableConfigData;
import com.peldano.util.Guard;

import java.util.HashMap;

public class GlobalData {

    private static String userFusionToken = "";

    private static HashMap<Integer, ImmutableConfigData> configData = new HashMap<>();

    /**
     * A zero-length token fails the guard before anything is stored; a null argument fails
     * earlier, at the length() call.
     */
    public static void setUserFusionToken(final String fusionToken) {
        Guard.AssertIsTrue(fusionToken.length() > 0);
        userFusionToken = fusionToken;
    }

    public static String getUserFusionToken() {
        return userFusionToken;
    }

    //should this do a nodup check?
    public static void setConfigDataForSchool(int schoolID, ImmutableConfigData data) {
        Guard.AssertIsTrue(schoolID > 0);
        Guard.AssertIsNotNull(data);
        Guard.AssertIsTrue(schoolID == data.schoolId);
        Guard.AssertIsTrue(configData != null);

        // A second call with the same schoolID replaces the earlier entry.
        configData.put(schoolID, data);
    }

    public static ImmutableConfigData getConfigDataForSchool(int schoolID) {
        Guard.AssertIsTrue(schoolID > 0);
        Guard.AssertIsNotNull(configData.containsKey(schoolID));

        // HashMap.get yields null for an ID that was never registered.
        return configData.get(schoolID);
    }

}
