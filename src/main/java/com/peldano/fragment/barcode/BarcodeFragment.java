/*
 * Shows the user's barcode, signing in through a web page first when no barcode is stored yet. If
 * user settings already hold a "Barcode" value it is drawn straight into the image view. Otherwise
 * the WebView loads the login start page, and the https login-finish request to the service host
 * is intercepted and performed directly so the "Fusion-Token" response header can be read. A token
 * other than the "Empty" sentinel starts a background fetch whose barcode is stored and drawn.
 * Initialize must run before the view is created, and while the fragment is started a screenshot
 * watcher reports the shown barcode.
 */
package com.peldano.fragment.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.abangfadli.shotwatch.ScreenshotData;
import com.abangfadli.shotwatch.ShotWatch;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.mutable_shell.RuntimePermissionsToolbox;
import com.peldano.retro.CmsRestClient;
import com.peldano.service.UserSettings;
import com.peldano.util.Guard;
import com.peldano.util.functional.Result;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BarcodeFragment extends BaseFragment
{
    public static final String TAG = "BarcodeFragment";

    /**
     * Evaluated once when the class is initialized, so the login address below keeps this school
     * id for the life of the process.
     */
    private static final int currentSchoolId = RecdApplication.currentSchoolId();
    /**
     * Login start page, with the school id appended as the value of the id query parameter.
     */
    private static final String FusionLoginServer = "https://app-service.example/sso/login/login-start.php?id=" + currentSchoolId;
    /**
     * Base address whose host isFusionLoginFinish matches against; also the fallback server
     * address for the barcode fetch.
     */
    private final String fusionURL = "https://app-service.example";
    /**
     * "Empty" is the sentinel for no token: getToken returns it when the header is absent, and the
     * UI callback in accessResponseHeaders compares against it.
     */
    private String fusionToken = "Empty";

    /**
     * Size of both the blank placeholder bitmap and the encoded barcode bitmap.
     */
    private static final int BARCODE_WIDTH = 200;
    private static final int BARCODE_HEIGHT = 100;

    private String pageTitle = "";
    private ImageView barcodeImageView = null;
    /**
     * Barcode currently shown; stays empty until read from settings or fetched, and is quoted in
     * the screenshot report.
     */
    private String barcodeForUser = "";
    private WebView barcodeWebview = null;
    private ProgressBar barcodeProgressBar = null;
    private Button backBtn = null;
    private Button fwdBtn = null;

    /**
     * Set only by Initialize; onCreateView and onViewCreated both assert it.
     */
    private boolean isDataInitialized = false;
    private UserSettings userSettings = null;

    /**
     * Must be called before the fragment's view is created; null settings are rejected by the
     * guard.
     */
    public void Initialize(UserSettings userSettings)
    {
        Guard.AssertIsNotNull(userSettings);

        this.userSettings = userSettings;
        isDataInitialized = true;
    }

    /**
     * Created in onCreateView, registered in onStart and unregistered in onStop, so the view must
     * exist before the fragment starts.
     */
    private ShotWatch mShotWatch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreateView: 0.1");

        Guard.AssertIsTrue(isDataInitialized);

        Log.i(TAG, "onCreateView: 0.2");

        final View view = inflater.inflate(R.layout.layout_frag_barcode, container, false);

        Button button = (Button) view.findViewById(R.id.getBarcodesButton);
        // Restarts sign-in: shows the WebView and navigation buttons, reloads the login start page
        // and drops any earlier token.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeWebview.setVisibility(View.VISIBLE);
                barcodeWebview.loadUrl(FusionLoginServer);
                backBtn.setVisibility(View.VISIBLE);
                fwdBtn.setVisibility(View.VISIBLE);
                backBtn.setEnabled(true);
                fwdBtn.setEnabled(true);
                fusionToken = "Empty";
            }
        });

        // Only checks the permission; if it was not granted earlier the guard fails here, because
        // this fragment does not request it.
        Guard.AssertIsTrue(RuntimePermissionsToolbox.isPermissionGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE), "READ_EXTERNAL_STORAGE permssion has not been granted.");

        // Parsed from the selected school's string id, so a non-numeric value throws
        // NumberFormatException; captured as final for use inside the listener.
        final int logSchoolId = Integer.parseInt(RecdApplication.getConfiguration().getSelectedSchool().school_id);
        // Captured now because the listener needs it later; it is cast to Activity below.
        final Context fragmentContext = getContext();

        // Report screenshots taken while the barcode screen is shown
        ShotWatch.Listener listener = new ShotWatch.Listener()
        {
            @Override
            public void onScreenShotTaken(ScreenshotData screenshotData)
            {
                // Built when the screenshot is seen, so it quotes whatever barcode is showing,
                // which is empty if none has loaded.
                final String eventMessage = "Screenshot of barcode detected.\nBarcode: " + barcodeForUser;

                // Both network calls run on AsyncTask's shared executor; they are independent, so
                // a failed log call does not stop the email, and failures are only logged.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Result logEventResult =
                                CmsRestClient.LogEvent(eventMessage, "android-screenshot-barcode-detected", logSchoolId);
                        if (!logEventResult.isSuccess()) {
                            Log.e(TAG, "onScreenShotTaken\nLog Event\n" + logEventResult.getErrorMessage());
                        }

                        Result emailResult = CmsRestClient.SendFeedbackEmail(
                                logSchoolId,
                                "FusionGO (Android)",
                                "do-not-reply@app-service.example",
                                "Screenshot of Barcode Detected",
                                eventMessage);
                        if (!emailResult.isSuccess()) {
                            Log.e(TAG, "onScreenShotTaken\nEmail Event\n" + emailResult.getErrorMessage());
                        }
                    }
                });

                // The toast is skipped once the host activity is finishing; this relies on the
                // fragment's context being an Activity.
                if (!((Activity)fragmentContext).isFinishing())
                {
                    Toast.makeText(
                            fragmentContext,
                            "Screenshot of barcode detected",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        // Watches media through the content resolver; nothing is reported until register is called
        // in onStart.
        mShotWatch = new ShotWatch(getActivity().getContentResolver(), listener);

        Log.i(TAG, "onCreateView: 0.9");

        return view;
    }

    /**
     * A URL matches only if it contains "login-finish.php", uses https and has the same host as
     * fusionURL, ignoring case. Null, an http URL on the right host, or an https URL on another
     * host all return false.
     */
    private boolean isFusionLoginFinish(String url) {
        if (url == null || !url.contains("login-finish.php")) {
            return false;
        }
        Uri target = Uri.parse(url);
        String serviceHost = Uri.parse(fusionURL).getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && serviceHost != null
                && serviceHost.equalsIgnoreCase(target.getHost());
    }

    /**
     * Scans for the exact, case-sensitive key "Fusion-Token" and stops at the first match. Null
     * keys are skipped, because HttpURLConnection reports the status line under a null key.
     * Returns "Empty" when the header is missing.
     */
    private String getToken(Map<String, String> headerMap) {
        String header;
        String value;

        value = "Empty";
        for (Map.Entry<String, String> pair : headerMap.entrySet()) {
            header = pair.getKey();
            if (header == null) {
                continue;
            }
            if (header.equals("Fusion-Token")) {
                value = pair.getValue();
                break;
            }
        }
        return value;
    }

    /**
     * Flattens multi-valued headers by putting each value in turn, so only the last one survives.
     * For example, values a then b for one key leave b. Keys keep the server's casing.
     */
    private Map<String, String> convertResponseHeaders(Map<String, List<String>> responseHeaders) {
        String header;
        String value;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Sample-Header", "hello");
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            header = entry.getKey();
            List<String> headerValues = new ArrayList<String>();
            for (Iterator it = entry.getValue().iterator(); it.hasNext();) {
                value = (String) it.next();
                headerValues.add(value);
                headerMap.put(header, value);
            }
        }
        return headerMap;
    }

    /**
     * Runs on the WebView's request thread, not the UI thread. It repeats the request itself,
     * sending the WebView's cookies, so the session set up during sign-in is carried over. The
     * token is read from the headers and stored in the field and in GlobalData. The body is then
     * handed back to the WebView, so the page still displays. It returns null when the request
     * fails, and the WebView then loads the URL itself.
     */
    private WebResourceResponse accessResponseHeaders(String whereToStart) {

        URL uri = null;
        String cookies;
        try {
            uri = new URL(whereToStart);
            // Cookies are taken from the WebView's cookie store for this exact URL, so the server
            // sees the same session.
            cookies = CookieManager.getInstance().getCookie(whereToStart);
        } catch (MalformedURLException e) {
            Log.d(TAG, e.toString());
            cookies = null;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) uri.openConnection();
            connection.setRequestProperty("Cookie", cookies);
        } catch (IOException e) {
            e.printStackTrace();
        }

        WebResourceResponse webResourceResponse = null;
        // Stays -1 if connecting throws before a response code is read.
        int statusCode = -1;
        try {
            connection.connect();
            statusCode = connection.getResponseCode();

            // The token is read before the status is checked, so an error response can still carry
            // one.
            fusionToken = getToken(convertResponseHeaders(connection.getHeaderFields()));
            GlobalData.setUserFusionToken(fusionToken);

            // HttpURLConnection throws from getInputStream on 4xx and 5xx responses, so the error
            // stream supplies the body in that case.
            if (statusCode >= 400) {
                // The MIME type and charset are fixed regardless of what the server declares.
                webResourceResponse = new WebResourceResponse("text/html", "utf-8", connection.getErrorStream());
            }
            else {
                webResourceResponse = new WebResourceResponse("text/html", "utf-8", connection.getInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A returned stream is read and closed by the WebView, which releases the connection.
            if (connection != null && webResourceResponse == null) {
                connection.disconnect();
            }
            // Runs even when the request threw, unless the screen was left meanwhile. Views may only
            // be touched on the UI thread, hence the hop.
            final Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                //use runOnUiThread(Runnable action)
                @Override
                public void run() {
                    // With no token the sign-in page stays visible so the user can keep going;
                    // otherwise the sign-in UI is hidden and the barcode fetch starts.
                    if (fusionToken.equals("Empty")) {
                        barcodeWebview.setVisibility(View.VISIBLE);
                    }
                    else {
                        barcodeWebview.setVisibility(View.GONE);
                        backBtn.setVisibility(View.GONE);
                        fwdBtn.setVisibility(View.GONE);
                        // Started after fusionToken has been assigned, because the fetch reads
                        // that field on its background thread.
                        GetBarcodeFromCMSServer();
                        // Blanks the WebView so the finished sign-in page is no longer held.
                        barcodeWebview.loadUrl("about:blank");
                    }
                }
            });
        }

        return webResourceResponse;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so screenshots are only reported while the fragment is
        // started.
        mShotWatch.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        mShotWatch.unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.i(TAG, "onViewCreated: 0.1");

        super.onViewCreated(view, savedInstanceState);

        Guard.AssertIsTrue(isDataInitialized);

        // The arguments must carry a non-empty "EXTRA_TITLE"; getScreenTitle asserts the title is
        // non-empty.
        @Nullable Bundle arguments = getArguments();
        Guard.AssertIsNotNull(arguments);
        Guard.AssertIsTrue(arguments.containsKey("EXTRA_TITLE"));
        pageTitle = arguments.getString("EXTRA_TITLE");

        super.initToolBar(view);

        barcodeProgressBar = (ProgressBar) view.findViewById(R.id.indeterminateBar);
        // mutate gives this bar its own drawable, so the tint does not change other users of the
        // same drawable; primaryColor comes from the base class.
        Drawable progressDrawable = barcodeProgressBar.getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        barcodeProgressBar.setProgressDrawable(progressDrawable);

        barcodeImageView = (ImageView) view.findViewById(R.id.barcodeImageView);
        Guard.AssertIsNotNull(barcodeImageView);

        barcodeWebview = (WebView) view.findViewById(R.id.barcodeWebView);
        Guard.AssertIsNotNull(barcodeWebview);

        WebSettings webSettings = barcodeWebview.getSettings();
        // The sign-in pages are loaded with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);

        backBtn = (Button) view.findViewById(R.id.goBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeWebview.goBack();
            }
        });

        fwdBtn = (Button) view.findViewById(R.id.goForward);
        fwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeWebview.goForward();
            }
        });

        // Shows the progress bar while a page loads, keeps the back and forward buttons in step
        // with history, and routes the login-finish request to accessResponseHeaders.
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                barcodeProgressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                barcodeProgressBar.clearAnimation();
                barcodeProgressBar.setVisibility(View.GONE);

                // Button states are refreshed after every page, so they follow the WebView's
                // history.
                if (view.canGoBack()) {
                    backBtn.setEnabled(true);
                }
                else {
                    backBtn.setEnabled(false);
                }
                if (view.canGoForward()) {
                    fwdBtn.setEnabled(true);
                }
                else {
                    fwdBtn.setEnabled(false);
                }
            }

            // Older-API entry point; requests that do not match fall through to the default
            // behaviour.
            @Override
            @Deprecated
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                if (isFusionLoginFinish(url)) {
                    return accessResponseHeaders(url);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            // API 21+ entry point; returning null lets the WebView load any other request
            // normally.
            @RequiresApi(api = 21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (isFusionLoginFinish(url)) {
                    return accessResponseHeaders(url);
                }
                return null;
            }
        };

        barcodeWebview.setWebViewClient(webViewClient);

        Log.i(TAG, "onViewCreated: 0.4");

        // A blank white placeholder fills the image view until a barcode is drawn.
        Bitmap barcodeBitmap = BarcodeToolbox.CreateImage(BARCODE_WIDTH, BARCODE_HEIGHT, Color.WHITE);
        barcodeImageView.setImageBitmap(barcodeBitmap);

        Log.i(TAG, "onViewCreated: 0.6");

        // A stored barcode skips sign-in entirely, and the WebView is never loaded.
        if ( userSettings.IsExistingKey("Barcode") )
        {
            barcodeForUser = userSettings.GetValue("Barcode");
            SetUIBarcodeValue(barcodeForUser);

            barcodeWebview.setVisibility(View.GONE);
            barcodeProgressBar.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            fwdBtn.setVisibility(View.GONE);
        } else {
            // With no stored barcode, sign-in starts at once.
            barcodeWebview.loadUrl(FusionLoginServer);
            barcodeProgressBar.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            fwdBtn.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "onViewCreated: 0.9");
    }

    @Override
    protected String getScreenTitle()
    {
        Log.i(TAG, "getScreenTitle");
        // Fails if onViewCreated has not yet read a non-empty title.
        Guard.AssertIsTrue(pageTitle.length() > 0);

        return pageTitle;
    }

    /**
     * Called from the UI thread through runOnUiThread, which AsyncTask.execute requires. It
     * fetches the barcode with the current token; on success it persists and draws the barcode,
     * and on failure it only logs.
     */
    public void GetBarcodeFromCMSServer()
    {
        Log.d(TAG, "GetBarcodeFromFusionServer: 0.1");

        final Context currentContext = this.getContext();

        Log.d(TAG, "GetBarcodeFromFusionServer: 0.2");

        Guard.AssertIsNotNull(currentContext);
        Log.d(TAG, "GetBarcodeFromFusionServer: 0.3");

        AsyncTask<Void, Double, Result<String>> GetBarcodeFromCmsAsync =
                new AsyncTask<Void, Double, Result<String>>() {
                    //--------------------------------------------------------------
                    // Field Members

                    private ProgressAmount progressAmount = new ProgressAmount() {
                        // Progress reported by the fetch is only logged and does not move any
                        // view.
                        @Override
                        public void SetProgressAmount(Double progressAmount) {
                            Log.d(TAG, "SetProgressAmount: 0.1");

                            Log.d(TAG, "SetProgressAmount: " + progressAmount);

                            Log.d(TAG, "SetProgressAmount: 0.9");
                        }
                    };

                    //--------------------------------------------------------------
                    // AsyncTask Member Implementation

                    @Override
                    protected void onPreExecute() {
                        // Shown here, before the background work starts, and hidden again in
                        // onPostExecute whatever the outcome.
                        showProgressBar();
                    }

                    @Override
                    protected Result<String> doInBackground(Void... params) {
                        Log.d(TAG, "doInBackground: 0.1");
                        // The system property "recd.server.url" overrides the server address, with
                        // fusionURL as the default; fusionToken is read here, on the worker
                        // thread.
                        Result<String> result = BarcodeToolbox.GetAppBarcodeFromCMS(progressAmount, currentContext, System.getProperty("recd.server.url", fusionURL), fusionToken);
                        Log.d(TAG, "doInBackground: 0.9");

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Result<String> result) {
                        Log.d(TAG, "onPostExecute: 0.1");

                        hideProgressBar();

                        if (result.isSuccess()) {
                            Log.d(TAG, "onPostExecute: 0.21");
                            barcodeForUser = result.getResult();

                            Log.d(TAG, "onPostExecute: 0.22");
                            // Saved so that the next time the view is created the stored-barcode
                            // branch is taken and sign-in is skipped.
                            userSettings.SetValue("Barcode", barcodeForUser);

                            Log.d(TAG, "onPostExecute: 0.25");
                            SetUIBarcodeValue(barcodeForUser);

                            Log.d(TAG, "onPostExecute: 0.29");
                        } else {
                            Log.d(TAG, "onPostExecute: 0.31");

                            Log.d(TAG, "onPostExecute: 0.39");
                        }

                        Log.d(TAG, "onPostExecute: 0.5");
                        Log.d(TAG, "onPostExecute: 0.6");
                        Log.d(TAG, "onPostExecute: 0.9");
                    }
                };

        Log.d(TAG, "GetBarcodeFromFusionServer: 0.8");

        GetBarcodeFromCmsAsync.execute();

        Log.d(TAG, "GetBarcodeFromFusionServer: 0.9");
    }

    /**
     * Rejects an empty string; the text is encoded as a Code 128 bitmap, with height passed before
     * width, and replaces whatever the image view showed.
     */
    private void SetUIBarcodeValue(String barcodeData)
    {
        Guard.AssertIsTrue(!barcodeData.isEmpty());
        Guard.AssertIsNotNull(barcodeImageView);

        final Bitmap barcodeBitmap =
            BarcodeToolbox.EncodeStringAsCode128BarcodeBitmap(barcodeData, BARCODE_HEIGHT, BARCODE_WIDTH);
        barcodeImageView.setImageBitmap(barcodeBitmap);
    }
}
