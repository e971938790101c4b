/*
 * Loads a remarks web page from the "URL" argument and lets the user send a remark with an
 * attached file. The floating button opens a dialog whose answers are kept in RemarksUploadHelper,
 * and then a system file picker runs. Its result arrives in onActivityResult, which copies the
 * chosen file to a readable path and starts UploadRemarkFileHttpService with this fragment as
 * listener. A successful upload reloads the same page so it is fetched again, and any failure is
 * shown in a dialog.
 */
package com.solvonix.kvc.view.remarks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.RemarksUploadHelper;
import com.solvonix.kvc.model.listener.UploadFileHttpListener;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.home.WebViewFragment;

import java.io.IOException;

/**
 * Shows the remarks page at the "URL" argument and sends a remark with a file: the title and text
 * wait in RemarksUploadHelper while the file is chosen, then UploadRemarkFileHttpService sends
 * them.
 */
public class RemarksFragment extends MasterFragment implements UploadFileHttpListener {

    /**
     * Tags the picker request so onActivityResult can tell its result from any other.
     */
    private static final int REMARK_FILE_SELECT_CODE = 3;

    WebView mWebView;
    TextView mErrorTextView;
    FloatingActionButton mSendRemarkButton;

    /**
     * Set only when a page load starts; it stays null when the error view is shown instead, and
     * then the reload after an upload is skipped.
     */
    private String mLoadURL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remarks, container, false);
        mWebView = (WebView) view.findViewById(R.id.remarks_web_view);
        mErrorTextView = (TextView) view.findViewById(R.id.errorTextView);
        mSendRemarkButton = (FloatingActionButton) view.findViewById(R.id.send_remark_fab);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView; the overrides switch
        // between the page and the error text.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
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
        });

        String url = getArguments() == null ? null : getArguments().getString("URL");
        // A missing argument, an empty URL or no connection all end in the error text without any
        // load.
        if (TextUtils.isEmpty(url) || !Util.checkInternet(mContext)) {
            setErrorWebView();
        } else {
            // The URL returned by WebViewFragment.withToken is both loaded and kept, so a reload
            // requests the same address.
            mLoadURL = WebViewFragment.withToken(url);
            mWebView.loadUrl(mLoadURL);
        }

        mSendRemarkButton.setOnClickListener(v -> readRemark());
    }

    private void setErrorWebView() {
        if (mWebView != null && mErrorTextView != null) {
            mWebView.setVisibility(View.INVISIBLE);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for the title and the remark, then for the file to send with them.
     */
    private void readRemark() {
        // Inflated with no parent, since the dialog gives the view its place.
        View remarkDialog = LayoutInflater.from(mContext).inflate(R.layout.remark_dialog_view, null);
        final EditText title = (EditText) remarkDialog.findViewById(R.id.remarkTitleEditText);
        final EditText remarks = (EditText) remarkDialog.findViewById(R.id.remarkEditText);

        new AlertDialog.Builder(mContext)
                .setTitle("Send remark")
                .setView(remarkDialog)
                .setPositiveButton("Choose file", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answers are stored before the picker opens because the file arrives
                        // in a separate callback, onActivityResult, which reads them back from the
                        // helper.
                        RemarksUploadHelper.setTitle(title.getText().toString());
                        RemarksUploadHelper.setRemarks(remarks.getText().toString());
                        // The token is taken from the active user at this moment, not at upload
                        // time.
                        RemarksUploadHelper.setToken(Util.getCurrentActiveUser().getKey());

                        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        fileIntent.setType("*/*");
                        startActivityForResult(fileIntent, REMARK_FILE_SELECT_CODE);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without data leaves the stored remark
        // unsent.
        if (requestCode != REMARK_FILE_SELECT_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        String fileName = Util.fileName(mContext, uri);
        try {
            // The chosen content is turned into a file path the upload can read; if that fails
            // nothing is sent.
            RemarksUploadHelper.setFilePath(Util.readableFile(mContext, uri, fileName));
        } catch (IOException e) {
            showTitleMessageDialog("Oops!", "The file cannot be read.");
            return;
        }
        RemarksUploadHelper.setFileName(fileName);

        showProgressDialog();
        UploadRemarkFileHttpService service = new UploadRemarkFileHttpService();
        service.uploadFileHttpListener = this;
        // The title, remark and token set in readRemark are read back here, together with the path
        // and name just stored.
        service.uploadFile(RemarksUploadHelper.getTitle(), RemarksUploadHelper.getRemarks(),
                RemarksUploadHelper.getToken(), RemarksUploadHelper.getFilePath(), RemarksUploadHelper.getFileName());
    }

    @Override
    public void setUploadFileSuccess(String uploadFileName) {
        dismissDialog();
        showTitleMessageDialog("Success!", "Your remark with " + uploadFileName + " has been sent.");
        // Skipped when no page was ever loaded, so an upload from the error view does not start a
        // load.
        if (mLoadURL != null && mWebView != null) {
            mWebView.loadUrl(mLoadURL);
        }
    }

    @Override
    public void setUploadFileFailure(String errorMessage) {
        dismissDialog();
        showTitleMessageDialog("Oops!", errorMessage);
    }
}
