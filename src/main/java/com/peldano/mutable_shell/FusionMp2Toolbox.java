package com.peldano.mutable_shell;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.widget.Toast;

import com.peldano.base.BaseFragment;
import com.peldano.util.Guard;
import com.peldano.util.Util;

/**
 * Opens Fusion web pages in the browser, signed in with the user's Fusion token.
 */
public class FusionMp2Toolbox {

    /**
     * An empty token (no login yet) opens the page without the Authorization header.
     */
    public static void openWebPage(BaseFragment fragment, Activity activity, String url, String fusionToken) {
        Guard.AssertIsNotNull(fragment);
        Guard.AssertIsNotNull(activity);
        Guard.AssertIsTrue(Util.isNonEmptyString(url));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (Util.isNonEmptyString(fusionToken)) {
            Bundle headers = new Bundle();
            headers.putString("Authorization", "Bearer " + fusionToken);
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
        }
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No application can handle this request. Please install a web browser",
                    Toast.LENGTH_LONG).show();
        }
    }
}
