package com.tt.ug.le.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null when the fragment was created without a Bundle, and this line
        // then throws, so the host must always set arguments before adding it.
        Bundle args = getArguments();
        // Read once when the view is made; the chrome client below captures this value, so a later
        // change to the arguments has no effect on this WebView.
        final boolean sendUrlTitle = args.getBoolean("bundle_user_webview_title", false);

        WebView webView = new WebView(inflater.getContext());
        // The pages are web games, so they need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps the links that the page follows inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The activity overrides setTitle to write the page's title into its title bar.
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, and a title can still
                // arrive after that.
                if (sendUrlTitle && activity != null) {
                    activity.setTitle(title);
                }
            }
        });
        webView.loadUrl(args.getString("bundle_url"));
        return webView;
    }
}
