/*
 * Shows one news or event item from an EventAndNewsHelper passed as a Serializable argument.
 * onCreateView binds the views, restores the item, puts its title in the collapsing toolbar and
 * makes the toolbar the activity's action bar with a back arrow that pops the back stack.
 * onViewCreated then renders the HTML description and chooses whether, and at which aspect ratio,
 * the header image is shown.
 */
package com.solvonix.kvc.publicfragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.MasterFragment;

/**
 * This is single news and Event detail Fragment
 */
public class NewsAndEventDetailFragment extends MasterFragment {

    private Unbinder unbinder;
    private EventAndNewsHelper eventAndNewsHelper;


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R.id.event_header)
    SimpleDraweeView event_header;
    @BindView(R.id.event_detailed_description)
    TextView event_detailed_description;

    public NewsAndEventDetailFragment() {
    }

    /**
     * The item goes into the arguments bundle so it survives fragment recreation.
     */
    public static NewsAndEventDetailFragment newInstance(EventAndNewsHelper eventAndNewsHelper) {
        NewsAndEventDetailFragment fragmentFirst = new NewsAndEventDetailFragment();
        fragmentFirst.setData(eventAndNewsHelper);
        return fragmentFirst;
    }


    private void setData(EventAndNewsHelper eventAndNewsHelper) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventAndNewsHelper", eventAndNewsHelper);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_and_event_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The cast expects the "eventAndNewsHelper" argument set by newInstance; any other origin
        // leaves it null.
        eventAndNewsHelper = (EventAndNewsHelper) getArguments().getSerializable("eventAndNewsHelper");
        // The title shows in the collapsing toolbar, and the action bar's own title is turned off
        // below so the text is not drawn twice.
        toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
        mCollapsingToolbarLayout.setTitle(eventAndNewsHelper.getTitle());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // popBackStackImmediate removes this fragment at once, returning to whatever was below it
        // on the back stack.
        toolbar.setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStackImmediate());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null description gives empty text; otherwise the HTML is parsed into styled text.
        event_detailed_description.setText(eventAndNewsHelper.getDescription() == null ? "" : Html.fromHtml(eventAndNewsHelper.getDescription()));
        // Null image or the text "null" hides the header; otherwise an imagePath of "null" leaves
        // the header visible but empty, and any other path is loaded.
        if (eventAndNewsHelper.getImage() != null) {
            if (eventAndNewsHelper.getImage().equals("null")) {
                event_header.setVisibility(View.GONE);
            } else {
                if (!"null".equals(eventAndNewsHelper.getImagePath())) {
                    Uri uri = Uri.parse(eventAndNewsHelper.getImagePath());
                    // Width 1200 and height 600 give 2.0, so the header is half as tall as it is
                    // wide; the float cast keeps fractions such as 1.5.
                    event_header.setAspectRatio((float) eventAndNewsHelper.getWidth() / eventAndNewsHelper.getHeight());

                    event_header.setImageURI(uri);
                }
            }
        } else {
            event_header.setVisibility(View.GONE);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the view is destroyed.
        unbinder.unbind();
    }
}
