/*
 * Shows a brochure in a WebView. Without an EXTRA_URL argument it loads a download link built from
 * the selected school id and the app version name, then sends the first navigation that page makes
 * through the Google Docs viewer. With EXTRA_URL, that URL goes straight through the viewer. The
 * screen title comes from EXTRA_TITLE, and the progress bar is hidden when the viewer page
 * finishes loading.
 */
package com.peldano.fragment.brochure;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.base.BaseFragment;
import com.peldano.retro.RestClient;

/**
 * Webview to display the brochure, downloaded from the server
 */
public class BrochureFragment extends BaseFragment {

	public static final String TAG = "BrochureFragment";
	private static final String FEATURE_TAG = "Brochure";

	/**
	 * Counts intercepted navigations, so only the first one is rewritten through the viewer.
	 */
	public int counter=0;
	private String url;
	/**
	 * Set when the URL came from the EXTRA_URL argument; it makes the URL load through the viewer
	 * at once.
	 */
	private boolean pdfLink=false;
	/**
	 * Prefix for the Google Docs viewer. The target URL is appended encoded, keeping only ':' and '/'
	 * as they are, so its own query stays inside the viewer's url parameter.
	 */
	private static String pdfLoader = "http://docs.google.com/gview?embedded=true&url=";
	private WebView webview;
	private String brochureLink;
	private String pageTitle;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_frag_brochure, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//get title
		Bundle bundle = getArguments();
		// pageTitle is what getScreenTitle returns.
		if(bundle !=null) {
			if (bundle.containsKey("EXTRA_TITLE")){
				pageTitle = bundle.getString("EXTRA_TITLE");
			}
		}

		initToolBar(view);

		// The built download link is the default, and an EXTRA_URL argument replaces it.
		url = getBrochureLink();
		if(bundle!=null) {
			if (bundle.containsKey("EXTRA_URL")) {
				url = bundle.getString("EXTRA_URL");
				pdfLink = true;
			}
		}
		webview = (WebView) view.findViewById(R.id.brochure);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressWarnings("deprecation")
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
			}
		});
		// A WebView holds one client at a time, so each setWebViewClient call below replaces the
		// error-toast client set above.
		if(!pdfLink) {
			webview.loadUrl(url);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// On the first navigation, the URL is loaded through the viewer and the client
					// is swapped for one that hides the progress bar. Returning true cancels the
					// WebView's own load of the original URL.
					if (counter == 0) {
						counter++;
						webview.loadUrl(pdfLoader + Uri.encode(url, ":/"));
						webview.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								hideProgressBar();
							}
						});
						return true;
					} else return false;
				}
			});
		}else {
			webview.loadUrl(pdfLoader+Uri.encode(url, ":/"));
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					hideProgressBar();
				}
			});
		}

	}

	@Override
	protected String getScreenTitle() {
		return pageTitle;
	}

	/**
	 * For school id S and version name V, builds the RECD base URL followed by
	 * /schools/download.php?schoolid=S&version=V&device=Android&file=Brochure.
	 */
	public String getBrochureLink(){
		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String brochureLink = RestClient.getRECDBaseUrl() + "/schools/download.php?schoolid="+ RecdApplication.getConfiguration().getSelectedSchool().school_id;
		brochureLink += "&version=" + pInfo.versionName;
		brochureLink +="&device=Android&file=Brochure";
		Log.d(TAG, "link ::" + brochureLink);
		return brochureLink;
	}

}
