package com.solvonix.kvc.view.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.GcmNotification;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;

/**
 * Shows the page of a menu entry or sub menu, with the active user's token added to its address as
 * the other pages do, or a notification's page.
 */
public class WebViewFragment extends MasterFragment {

    private static final String URL = "URL";
    private static final String WITH_TOKEN = "WITH_TOKEN";

    WebView mWebView;

    TextView mErrorTextView;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(MainMenu mainMenu) {
        // A null menu, or one without a URL, leads to the error text in onViewCreated.
        return withUrl(mainMenu == null ? null : mainMenu.getUrl());
    }

    /**
     * TabViewFragment hands in a null sub menu when the user has no calendar; that page shows the
     * error text.
     */
    public static WebViewFragment newInstance(SubMenu subMenu) {
        return withUrl(subMenu == null ? null : subMenu.getUrl());
    }

    /**
     * A notification's url already carries the token (TCPFirebaseMessagingService), so it is
     * loaded as given.
     */
    public static WebViewFragment newInstance(GcmNotification notification) {
        WebViewFragment fragment = withUrl(notification.getUrl());
        // Without this flag the argument is absent, and onViewCreated treats it as true.
        fragment.getArguments().putBoolean(WITH_TOKEN, false);
        return fragment;
    }

    private static WebViewFragment withUrl(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mErrorTextView = (TextView) view.findViewById(R.id.errorTextView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);

        String url = getArguments().getString(URL);
        // When the device is offline, the error text shows and no load is tried.
        if (TextUtils.isEmpty(url) || !Util.checkInternet(mContext)) {
            setErrorWebView();
        } else {
            mWebView.loadUrl(getArguments().getBoolean(WITH_TOKEN, true) ? withToken(url) : url);
        }
    }

    /**
     * "https://x/page" becomes "https://x/page?token=KEY"; an address with a query gets "&token=".
     */
    public static String withToken(String url) {
        // Reads the active user at call time, so the token belongs to whoever is logged in now.
        return url + (url.contains("?") ? "&" : "?") + "token=" + Util.getCurrentActiveUser().getKey();
    }

    private void setErrorWebView() {
        if (mWebView != null && mErrorTextView != null) {
            // INVISIBLE keeps the WebView's place in the layout while the error text shows.
            mWebView.setVisibility(View.INVISIBLE);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps links inside this WebView and shows the error text when a page fails.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this WebView instead of handing it to a browser; returning true
            // stops the default handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page, including followed links, so a later page that loads hides an
            // earlier error text.
            super.onPageFinished(view, url);
            if (mWebView != null && mErrorTextView != null) {
                mWebView.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setErrorWebView();
        }
    }
}
