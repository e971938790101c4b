/*
 * Shows a per-user message page in a WebView, with full-screen video support and an error text
 * when there is no connection or a load fails. onCreateView inflates and binds the views.
 * onViewCreated sets up the WebView settings, installs MyWebViewClient and a video-capable chrome
 * client, prepares the app cache directory, builds the URL from the active user's key and calls
 * loadURL. loadURL and MyWebViewClient share the two bound views: setErrorWebView hides the page
 * and shows the error, and onPageFinished reverses that when the load did not fail. The
 * full-screen callback switches window flags and, for a head-of-institute user, the post button
 * passed in through the constructor.
 */
package com.solvonix.kvc.view.hoi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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

import com.activeandroid.query.Select;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.VideoEnabledWebChromeClient;
import com.solvonix.kvc.view.VideoEnabledWebView;

import java.io.File;
import java.util.List;

public class MessageFragment extends MasterFragment {
    private static final String TAG = MessageFragment.class.getSimpleName();

    /**
     * Null when the fragment was built with the empty constructor, which is why the full-screen
     * callback checks it before use.
     */
    FloatingActionButton postButton;

    /**
     * Empty until onViewCreated stores the URL it is about to load.
     */
    String mLoadURL = "";

    @BindView(R.id.message_web_view)
    VideoEnabledWebView mWebView;


    @BindView(R.id.errorTextView)
    TextView mErrorTextView;
    /**
     * Built in onViewCreated from the page layout, the video layout, a loading view and the
     * WebView. Its full-screen callback drives the window flags and the post button.
     */
    private VideoEnabledWebChromeClient webChromeClient;


    public MessageFragment() {
    }

    /**
     * The button is only held by reference. An instance the system recreates through the empty
     * constructor gets none, so postButton can be null.
     */
    @SuppressLint("ValidFragment")
    public MessageFragment(FloatingActionButton postButton) {
        this.postButton = postButton;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message, container, false);
        // Binding has to happen here because onViewCreated uses mWebView and mErrorTextView
        // straight away.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The client must be in place before the first loadUrl so that link taps, page starts and
        // errors go through MyWebViewClient.
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        // The empty onProgressChanged override means progress updates are ignored.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, mWebView)
        {
            //noinspection all
            @Override
            public void onProgressChanged(WebView view, int progress) {


            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Only the active user, as head of institute, has the post button; an instance
                // the system rebuilt was handed none.
                User user = Util.getCurrentActiveUser();
                // Worked out again on every toggle. If the button, the user or the
                // head-of-institute role is missing, the button is left as it is.
                boolean hoi = postButton != null && user != null && user.isHoi();

              /*If user is to watch the video in fullscreen mode, the postBtn will be gone, and when we are out of fullscreen the post button
                will become visible*/
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // The flags take effect only once setAttributes runs below.
                    // FLAG_KEEP_SCREEN_ON keeps the display awake while the full-screen video
                    // plays.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                    /*removing postBtn while full screen mode. If user is not HOI he does not have access to the post button*/

                    if(hoi)
                        postButton.setVisibility(View.INVISIBLE);

                    getActivity().getWindow().setAttributes(attrs);
                    // SYSTEM_UI_FLAG_LOW_PROFILE dims the system bars and needs API 14 or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // Clears exactly the two flags set when entering full screen and leaves every
                    // other window flag as it was.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);

                    if(hoi)
                        postButton.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }

        });
        mWebView.setWebChromeClient(webChromeClient);


        // Builds the app's cache path from its package name. mkdirs creates it, and any missing
        // parents, on first run before the path is given to the app cache.
        String datapath = "/data/data/" + mContext.getPackageName() + "/cache";

        File cacheDirPath = new File(datapath);
        if (!cacheDirPath.exists()) {
            cacheDirPath.mkdirs();
        }
        webSettings.setAppCachePath(cacheDirPath.toString());

        webSettings.setAllowFileAccess(true);

        // Appends the active user's key to the base URL, so each user is shown their own message
        // page.
        mLoadURL = Constants.URL.HOI_MESSAGE + Util.getCurrentActiveUser().getKey();
        loadURL(mContext, mLoadURL);
    }


    /**
     * Checks for a connection first. With none, nothing is loaded and the error view is shown.
     * With one, a later failure is reported through MyWebViewClient.onReceivedError.
     */
    public void loadURL(Context context, String loadUrl) {

        if (Util.checkInternet(context)) {
            mWebView.loadUrl(loadUrl);
        } else {
            setErrorWebView();
        }
    }

    /**
     * The null checks cover calls made before binding. INVISIBLE, rather than GONE, keeps the
     * WebView's space in the layout.
     */
    private void setErrorWebView(){
        if (mWebView != null && mErrorTextView != null) {
            mWebView.setVisibility(View.INVISIBLE);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /*. MyWebViewClient is internal class used in mWebView.setWebViewClient settings above*/
    private class MyWebViewClient extends WebViewClient {
        // Set by onReceivedError, since the failed load still reports onPageFinished.
        private boolean mLoadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Takes the text after the last slash and splits it on dots. For example,
            // .../files/report.pdf gives [report, pdf], while a name with no dot gives one element
            // and the URL loads unchanged.
            String filenameArray[] = url.substring(url.lastIndexOf("/") + 1).split("\\.");
            if (filenameArray.length == 1) {
                Log.v(TAG, "i am in mywebviewClient");
            } else {
                String file = filenameArray[0];
                String extension = filenameArray[1];
                Log.v("My here Webview", "fileName: " + file + "\nextension: " + extension);
                // The test looks at the end of the whole URL, not the split extension. So
                // .../a.pdf is wrapped for the Google Docs viewer, but .../a.pdf?x=1 is not.
                if (url.endsWith("pdf") || url.endsWith("doc")) {
                    url = "https://docs.google.com/viewer?url=" + url;
                }
            }
            // Every URL, wrapped or not, loads in this same WebView. Returning true tells the
            // WebView the navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each page start so that a failure from an earlier load does not keep a
            // later good page hidden.
            mLoadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished load that did not fail reverses setErrorWebView, so a later successful
            // page hides an earlier error.
            if(!mLoadFailed && mWebView != null && mErrorTextView != null){
                mWebView.setVisibility(View.VISIBLE);

                mErrorTextView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only passed to the base class. They do not set mLoadFailed,
            // so such a page is still shown.
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /*if there is error loading url this to will be called, setting Error textview visible*/
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            setErrorWebView();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs an ActiveAndroid select over the whole User table and returns every stored User. It
     * uses no fragment state.
     */
    public static List<User> getAll() {
        return new Select()
                .from(User.class)
                .execute();
    }
}
