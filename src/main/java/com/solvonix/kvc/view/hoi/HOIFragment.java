/*
 * Builds the head of institute screen in onViewCreated. It loads the header image, embeds a
 * MessageFragment in the message container, and adds two tabs that switch between that container
 * and the About WebView. The post button shows only for users whose isHoi is true and only on the
 * Messages tab. A local receiver is registered in onViewCreated and removed in onDestroyView.
 */
package com.solvonix.kvc.view.hoi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;

/**
 * The "Head of Institute" screen: the header image, a Messages tab (MessageFragment) and an About
 * tab. The head of institute also gets a button that opens PostDialogActivity to post a message.
 */
public class HOIFragment extends MasterFragment {

    ImageView mHeaderImage;
    TabLayout mTabLayout;
    View mMessageContainer;
    WebView mAboutWebView;
    FloatingActionButton mPostButton;

    /**
     * Created anew in each onViewCreated, so the receiver always reloads the current one.
     */
    private MessageFragment mMessageFragment;

    /**
     * PostDialogActivity sends PAGE_REFRESH once its post is done; the messages are loaded again.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mMessageFragment is assigned before the receiver is registered, so it is set
            // whenever a broadcast arrives. The user key is read at the moment the broadcast
            // arrives.
            mMessageFragment.loadURL(mContext, Constants.URL.HOI_MESSAGE + Util.getCurrentActiveUser().getKey());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hoi, container, false);
        mHeaderImage = (ImageView) view.findViewById(R.id.hoi_header_image);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mMessageContainer = view.findViewById(R.id.hoi_message_container);
        mAboutWebView = (WebView) view.findViewById(R.id.hoi_about_web_view);
        mPostButton = (FloatingActionButton) view.findViewById(R.id.post_fab);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = Util.getCurrentActiveUser();

        // The header URL is HOI_HEADER followed by the active user's key.
        Picasso.with(mContext).load(Constants.URL.HOI_HEADER + user.getKey()).into(mHeaderImage);

        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        mAboutWebView.setWebViewClient(new WebViewClient());
        mAboutWebView.getSettings().setJavaScriptEnabled(true);

        mMessageFragment = new MessageFragment(mPostButton);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.hoi_message_container, mMessageFragment)
                .commit();

        // Tab 0 is Messages and tab 1 is About; onTabSelected depends on this order.
        mTabLayout.addTab(mTabLayout.newTab().setText("Messages"));
        mTabLayout.addTab(mTabLayout.newTab().setText("About"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean about = tab.getPosition() == 1;
                // The about page is loaded the first time its tab is chosen.
                if (about && mAboutWebView.getUrl() == null) {
                    mAboutWebView.loadUrl(Constants.URL.HOI_ABOUT + Util.getCurrentActiveUser().getKey());
                }
                // After any selection, exactly one of the About view and the message container is
                // visible.
                mAboutWebView.setVisibility(about ? View.VISIBLE : View.GONE);
                mMessageContainer.setVisibility(about ? View.GONE : View.VISIBLE);
                mPostButton.setVisibility(!about && Util.getCurrentActiveUser().isHoi() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Only the head of institute may post.
        mPostButton.setVisibility(user.isHoi() ? View.VISIBLE : View.GONE);
        // The dialog is shown through the fragment manager that holds this fragment, not the child
        // manager, with the tag "post".
        mPostButton.setOnClickListener(v -> new PostDialogActivity(mContext).show(getFragmentManager(), "post"));

        // Registration happens once per view and is undone in onDestroyView, so the receiver is
        // never registered twice.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshReceiver, new IntentFilter("PAGE_REFRESH"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the receiver would keep reloading messages after this fragment's view is
        // gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshReceiver);
    }
}
