/*
 * Reads the title and URL from the arguments in onViewCreated, turns on JavaScript in the WebView
 * and loads the URL. The stored title is what getScreenTitle returns.
 */
package com.peldano.fragment.webpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldano.R;
import com.peldano.base.BaseFragment;

/**
 * Shows EXTRA_URL in a WebView with EXTRA_TITLE as the title. Shows no ad.
 */
public class WebviewFragment extends BaseFragment {

    public static final String TAG = WebviewFragment.class.getSimpleName();
    private String pageTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays null when there are no arguments or no EXTRA_URL, and is passed to loadUrl as it
        // is.
        String url = null;
        Bundle args = getArguments();
        if (args != null) {
            pageTitle = args.getString("EXTRA_TITLE");
            url = args.getString("EXTRA_URL");
        }

        WebView webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }

    @Override
    protected String getScreenTitle() {
        return pageTitle;
    }
}
