package com.solvonix.kvc.view.qrdecoder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.Result;
import com.solvonix.kvc.util.Constants;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * "Read QR": scans a code with the camera and then shows the public view page the code names.
 */
public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        // The scanner fills the screen until a code is read.
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a code is read the page stays; the camera is not started again.
        if (mWebView == null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, also after a code was read.
        mScannerView.stopCamera();
    }

    /**
     * The scanned text is the code's id, e.g. "12" opens user-publicview/12.
     */
    @Override
    public void handleResult(Result rawResult) {
        // The camera is stopped before the screen changes to the page.
        mScannerView.stopCamera();
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        // The scanned text is appended as it is.
        mWebView.loadUrl(Constants.URL.QRCODE_SCANNED_WEBVIEW_URL + rawResult.getText());
    }
}
