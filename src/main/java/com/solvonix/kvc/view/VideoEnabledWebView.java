package com.solvonix.kvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the pages with videos use; VideoEnabledWebChromeClient shows its full-screen video
 * in the screen's video layout.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * The three constructors cover creation in code and inflation from layout XML, with or without
     * a style.
     */
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
