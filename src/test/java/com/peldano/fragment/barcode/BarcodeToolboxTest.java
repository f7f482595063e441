/*
 * Calls the two barcode lookups directly against the test server and compares one string per case,
 * the barcode on success or the error message on failure, so each failure branch is pinned to its
 * exact text. Progress reports are gathered in a per-test list, and a successful Fusion login also
 * stores the user's token globally.
 */
package com.peldano.fragment.barcode;

import android.content.Context;
import android.net.ConnectivityManager;

import com.peldano.AppTest;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.functional.Result;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BarcodeToolboxTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test method, so this list starts empty in each test.
     */
    private final List<Double> progress = new ArrayList<>();

    private static String text(Result<String> result) {
        return result.isSuccess() ? result.getResult() : result.getErrorMessage();
    }

    private String fusion(String url, String user, String password) {
        return text(BarcodeToolbox.GetAppBarcodeFromFusion(progress::add, context, url, user, password));
    }

    private String fusion(String user, String password) {
        // The two-argument form always targets the local test server's port.
        return fusion("http://127.0.0.1:" + server.port(), user, password);
    }

    @Test
    public void fusionLogsInAndFetchesTheAppBarcode() throws Exception {
        assertEquals("31000012345", fusion("USERNAME", "PASSWORD"));
        assertEquals(List.of(0.01, 0.25, 0.50, 0.75, 0.99), progress);
        assertEquals(server.tokenOf("USERNAME"), GlobalData.getUserFusionToken());
    }

    @Test
    public void fusionBeforeApiVersion3AsksForTheIDs() {
        assertEquals("21000067890", fusion("legacy", "legacy-password"));
    }

    @Test
    public void fusionFailureMessages() {
        assertEquals("Please enter a user name and try again.", fusion("", "PASSWORD"));
        assertEquals("Please enter a password and try again.", fusion("USERNAME", ""));
        // A url where no server answers gives the admin-link message.
        assertEquals("Please have your admin link this app to a valid Fusion server.",
                fusion("http://127.0.0.1:1", "USERNAME", "PASSWORD"));
        assertEquals("Please check the username and password and try again.", fusion("USERNAME", "wrong"));
        assertEquals("There is no barcode yet set up for you.", fusion("nobarcode", "nobarcode-password"));
        assertEquals("There is no barcode yet set up for you.", fusion("nonumber", "nonumber-password"));
        assertEquals("There is no barcode yet set up for you.", fusion("legacy-nonumber", "legacy-nonumber-password"));
        // Clearing the active network comes last because it stays cleared for the rest of this
        // test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Please connect to the internet and try again.", fusion("USERNAME", "PASSWORD"));
    }

    @Test
    public void cmsFetchesTheBarcodeOfTheTokensUser() throws Exception {
        startApp();
        String url = "http://127.0.0.1:" + server.port();
        // The token, not a user name, selects whose barcode comes back: legacy has one, and
        // nobarcode has none.
        assertEquals("21000067890", text(BarcodeToolbox.GetAppBarcodeFromCMS(progress::add, context, url, server.tokenOf("legacy"))));
        assertEquals("There is no barcode yet set up for you.",
                text(BarcodeToolbox.GetAppBarcodeFromCMS(progress::add, context, url, server.tokenOf("nobarcode"))));
        // An expired or unknown token is refused with 401.
        assertEquals("Please check the username and password and try again.",
                text(BarcodeToolbox.GetAppBarcodeFromCMS(progress::add, context, url, "expired")));
    }
}
