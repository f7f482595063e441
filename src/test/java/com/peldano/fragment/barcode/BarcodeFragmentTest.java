/*
 * Exercises the barcode screen end to end. A saved barcode is shown without login. The web view's
 * login-finish page yields a token from which a barcode is fetched, saved and shown. Only the
 * https finish page of the service host is intercepted, and a screenshot is reported to the server
 * and with a toast. A class-wide URL handler answers every request to app-service.example locally,
 * returning the current finishToken in a Fusion-Token header and logging the URL in fetched, so
 * tests must set finishToken before the finish page is intercepted.
 */
package com.peldano.fragment.barcode;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.service.implementation.SharedPreferencesUserSettings;

import java.io.*;
import java.net.*;
import java.util.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BarcodeFragmentTest extends AppTest {

    private static final String START = "https://app-service.example/sso/login/login-start.php?id=47";
    private static final String FINISH = "https://app-service.example/sso/login/login-finish.php";
    /** URLs of app-service.example fetched outside the WebView. */
    private static final List<String> fetched = new ArrayList<>();
    private static String finishToken;

    @BeforeClass
    public static void signInService() throws Exception {
        // The sign-in service is not rebuilt: its finish page answers here with the Fusion-Token header.
        URL https = new URL("https://a.example/"), http = new URL("http://a.example/");
        // The two base URLs above are built before the factory is installed, so they keep the
        // JVM's default handlers. Because new URL(base, spec) reuses the base's handler when the
        // protocols match, requests to other hosts are opened normally. Returning null for
        // non-http protocols leaves them to Java's defaults, and a JVM accepts this factory only
        // once.
        URL.setURLStreamHandlerFactory(p -> !p.startsWith("http") ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().equals("app-service.example"))
                    return new URL(p.equals("https") ? https : http, u.toString()).openConnection();
                fetched.add(u.toString());
                return new HttpURLConnection(u) {
                    public void connect() {}
                    public void disconnect() {}
                    public boolean usingProxy() { return false; }
                    public int getResponseCode() { return 200; }
                    // Every intercepted request gets status 200, this one header and an empty
                    // body.
                    public Map<String, List<String>> getHeaderFields() { return Map.of("Fusion-Token", List.of(finishToken)); }
                    public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
                };
            }
        });
    }

    private static BarcodeFragment open(MainMenuActivity menu) {
        // Without this grant, the tap on cell 16 only requests the permission and opens no screen.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return (BarcodeFragment) tapMenu(menu, 16);
    }

    private static String shownBarcode(BarcodeFragment screen) throws Exception {
        ImageView image = screen.getView().findViewById(R.id.barcodeImageView);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the pixels row by row into one array for the luminance source; for example, a 200
        // by 50 image gives 10000 ints with stride 200. The decode throws when it finds no Code
        // 128 barcode.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The WebView asks its client on a worker thread. */
    private static WebResourceResponse intercept(WebView web, String url) throws Exception {
        // A one-element array lets the worker lambda hand its answer back, since a lambda can only
        // capture effectively final locals.
        WebResourceResponse[] answer = new WebResourceResponse[1];
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        Thread t = new Thread(() -> answer[0] = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request));
        t.start();
        // Joining waits for the answer and also makes the worker's write visible here.
        t.join();
        return answer[0];
    }

    @Test
    public void savedBarcodeIsShownWithoutLogin() throws Exception {
        MainMenuActivity menu = startApp();
        new SharedPreferencesUserSettings(menu).SetValue("Barcode", "21000055555");
        BarcodeFragment screen = open(menu);
        // The saved preference is what is shown, and the login page is hidden and never loaded.
        assertEquals("21000055555", shownBarcode(screen));
        WebView web = screen.getView().findViewById(R.id.barcodeWebView);
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loginFinishTokenFetchesSavesAndShowsTheBarcode() throws Exception {
        BarcodeFragment screen = open(startApp());
        WebView web = screen.getView().findViewById(R.id.barcodeWebView);
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Set before the interception so the fake finish page answers with this user's token.
        finishToken = server.tokenOf("legacy");
        intercept(web, FINISH);
        assertEquals(finishToken, GlobalData.getUserFusionToken());
        SharedPreferencesUserSettings settings = new SharedPreferencesUserSettings(screen.getContext());
        // The barcode may be saved after the interception returns, so the test waits for the
        // preference.
        waitFor(() -> settings.IsExistingKey("Barcode"));
        assertEquals("21000067890", settings.GetValue("Barcode"));
        assertEquals("21000067890", shownBarcode(screen));
        assertEquals(View.GONE, web.getVisibility());
        // After success the web view is hidden and blanked.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theFinishPageStillAnswersWhenTheScreenWasLeftMeanwhile() throws Exception {
        MainMenuActivity menu = startApp();
        WebView web = open(menu).getView().findViewById(R.id.barcodeWebView);
        // Back leaves the screen before the finish page is requested, and the web view's client
        // must still answer and store the token.
        menu.onBackPressed();
        finishToken = server.tokenOf("legacy");
        assertNotNull(intercept(web, FINISH));
        assertEquals(finishToken, GlobalData.getUserFusionToken());
    }

    @Test
    public void onlyTheHttpsLoginFinishOfTheServiceHostIsIntercepted() throws Exception {
        WebView web = open(startApp()).getView().findViewById(R.id.barcodeWebView);
        // Three near misses follow: plain http, another host, and the start page. None may be
        // intercepted or fetched outside the web view.
        fetched.clear();
        for (String url : new String[]{"http://app-service.example/sso/login/login-finish.php",
                "https://other.example/sso/login/login-finish.php", "https://app-service.example/sso/login/login-start.php"})
            assertNull(url, intercept(web, url));
        assertEquals(List.of(), fetched);
    }

    @Test
    public void screenshotIsReportedWithLogEventEmailAndToast() {
        MainMenuActivity menu = startApp();
        new SharedPreferencesUserSettings(menu).SetValue("Barcode", "21000077777");
        open(menu);
        // The system saves a screenshot in MediaStore and tells its observers.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        shot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        ContentResolver resolver = menu.getContentResolver();
        resolver.notifyChange(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot), null);
        // The message joins the fixed text and the saved barcode, and it must arrive both as a
        // logevent of the screenshot type and as feedback comments.
        String message = "Screenshot of barcode detected.\nBarcode: 21000077777";
        waitFor(() -> server.recorded("logevent").stream().anyMatch(e -> message.equals(e.get("message"))
                && "android-screenshot-barcode-detected".equals(e.get("type")))
                && server.recorded("feedback").stream().anyMatch(e -> message.equals(e.get("comments"))));
        assertEquals("Screenshot of barcode detected", ShadowToast.getTextOfLatestToast());
    }
}
