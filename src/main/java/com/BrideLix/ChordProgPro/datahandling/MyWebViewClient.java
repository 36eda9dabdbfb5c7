/*
 * Tracks web view navigation. onPageStarted keeps the first URL of a load so redirects can be
 * logged against it. onPageFinished clears that URL and dispatches LAUNCH_FRAGMENT with a new
 * FragmentStartSkjerm when the final URL contains myandroidapplink.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.fragment.FragmentStartSkjerm;

public class MyWebViewClient extends WebViewClient {
    public static String myAndroidAppLink = "myandroidapplink";
    private String pendingUrl;

    @Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
        // Remember the first URL before any redirection
        if (pendingUrl == null)
            pendingUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("TAG", "Detected HTTP redirect " + pendingUrl + "->" + url);
        // Cleared so the next load records its own first URL.
        pendingUrl = null;
        if (url.contains(myAndroidAppLink)){
            EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT",new FragmentStartSkjerm());
        }

    }
}
