/*
 * Shows the active user's fee-history web page inside a pull-to-refresh container, with
 * full-screen video support and an error text that replaces the page when a load fails or
 * Util.checkInternet returns false. onViewCreated sets up the WebView settings and both clients,
 * builds mLoadURL from a constant plus the user's key, and then calls loadURL. The inner
 * MyWebViewClient drives the spinner and the page's visibility: onPageStarted clears mLoadFailed,
 * onReceivedError sets it and shows the error text, and onPageFinished shows the page again only
 * if the flag is still clear. The bound views must exist before onViewCreated runs, because it
 * uses them straight away.
 */
package com.solvonix.kvc.view.fee;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.kvc.R;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.VideoEnabledWebChromeClient;
import com.solvonix.kvc.view.VideoEnabledWebView;

import java.io.File;

public class FeeHistoryFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FeeHistoryFragment";
    @BindView(R.id.header_web_view)
    VideoEnabledWebView header_web_view;
    @BindView(R.id.errorTextView)
    TextView mErrorTextView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout mSwipeContainer;
    /**
     * Stays empty until onViewCreated sets it, so loadURL is only called after that assignment.
     */
    private String mLoadURL = "";
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished still fires after an
     * error, so this flag is what keeps the error text on screen.
     */
    private boolean mLoadFailed;
    private VideoEnabledWebChromeClient webChromeClient;

    public FeeHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fee_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeContainer.setOnRefreshListener(this);
        View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
        // Inflated with no parent and handed to the chrome client together with the two layouts it
        // switches between for full-screen video.
        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.view_loading_video, null);

        header_web_view.setWebViewClient(new MyWebViewClient());

        WebSettings mWebSettings = header_web_view.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//Enable javascript
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);

        // The empty onProgressChanged override means progress updates change nothing on this
        // screen.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, header_web_view)
        {
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        // Entering full screen turns on FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON and dims the
        // system bars. Leaving clears only those two bits (&= ~), so any other window flags are
        // kept.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {

                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });

        header_web_view.setWebChromeClient(webChromeClient);

        // The cache directory is built from the package name and created if it is missing; its
        // path is given to the settings that enabled the app cache above.
        File dir = new File("/data/data/" + mContext.getPackageName() + "/cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mWebSettings.setAppCachePath(dir.toString());
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        // The user's key is appended with no separator, so key "123" gives FEE_HISTORY + "123".
        mLoadURL = Constants.URL.FEE_HISTORY
                + Util.getCurrentActiveUser().getKey();
        loadURL();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Both helpers change the refresh state only when it differs, and they do nothing while the
     * container is unbound (null).
     */
    private void hideSwipeRefresh() {
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    private void showSwipeRefresh() {
        if (mSwipeContainer != null && !mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(true);
        }
    }

    /**
     * On the offline branch no page load starts, so onPageStarted and onPageFinished do not run
     * and the spinner state is left as it was.
     */
    private void loadURL() {
        if (Util.checkInternet(mContext)) {
            header_web_view.loadUrl(mLoadURL);
        } else {
            setErrorWebView();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's layout space while the error text shows.
     */
    private void setErrorWebView() {
        if (header_web_view != null && mErrorTextView != null) {
            header_web_view.setVisibility(View.INVISIBLE);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The last path segment is split on dots. "fees" gives one part and the URL is loaded
            // unchanged, while "fees.pdf" gives ["fees","pdf"]. The pdf/doc test below checks the
            // end of the whole URL, not webData[1].
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            String[] webData = fileName.split("\\.");
            if (webData.length == 1) {
                Log.v(TAG, "i am in mywebviewClient");
            } else {
                // webData[1] exists here because this branch only runs when the split gave at
                // least two parts.
                Log.v("My here Webview","fileName: " + webData[0] + "\n" + "extension: " + webData[1]);
                // Documents are shown through the Google Docs viewer
                if (url.endsWith("pdf") || url.endsWith("doc")) {
                    url = "https://docs.google.com/viewer?url=" + url;
                }
            }
            // The URL is loaded into this same view and true is returned, so every link stays
            // inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each start, so an error from an earlier page does not keep the new page
            // hidden.
            mLoadFailed = false;
           showSwipeRefresh();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished load without an error shows the page again and hides the error text.
            if (!mLoadFailed && header_web_view != null && mErrorTextView != null) {
                header_web_view.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.GONE);
            }
            hideSwipeRefresh();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Any load error hides the page; only a later load that finishes without one shows it again.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            setErrorWebView();
        }
    }
}
