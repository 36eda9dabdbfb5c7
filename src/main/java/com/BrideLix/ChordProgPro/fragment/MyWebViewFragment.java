/*
 * Shows a page in a WebView. The URL is read from the "contentUrl" argument once the view exists,
 * and the view gets a MyWebViewClient and JavaScript enabled before the page loads.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.datahandling.MyWebViewClient;

public class MyWebViewFragment extends Fragment {

    String url;
    private WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments with "contentUrl" must be set before the fragment is shown; getArguments()
        // returns null when none were set.
        url = getArguments().getString("contentUrl");
        webview = (WebView) view.findViewById(R.id.webview);
        setupWebView();
    }

    private void setupWebView() {
        // The client is attached before loadUrl so that the first load already goes through it.
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }
}
