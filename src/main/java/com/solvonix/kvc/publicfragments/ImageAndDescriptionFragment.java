/*
 * Shows an optional image above an HTML description held in a WebView. newInstance stores three
 * strings as arguments, onCreateView reads them back after binding the views, and onViewCreated
 * decides whether the image is shown and loads the description.
 */
package com.solvonix.kvc.publicfragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

public class ImageAndDescriptionFragment extends Fragment {

    private Unbinder unbinder;
    private String imagePath, description, image;

    @BindView(R.id.executive_message)
    WebView executive_message;

    @BindView(R.id.executive_image)
    SimpleDraweeView executive_image;

    /**
     * The description replaces %s; for example "<b>Hi</b>" becomes " <b>Hi</b> ", and a null
     * description becomes the text "null".
     */
    String htmlText = " %s ";

    public ImageAndDescriptionFragment() {
    }

    public static ImageAndDescriptionFragment newInstance(String image, String imagePath, String description) {
        ImageAndDescriptionFragment fragmentFirst = new ImageAndDescriptionFragment();
        fragmentFirst.setData(image, imagePath, description);
        return fragmentFirst;
    }


    /**
     * These keys must match the ones read in onCreateView.
     */
    private void setData(String image, String imagePath, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        bundle.putString("description", description);
        bundle.putString("image", image);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_and_description, container, false);
        unbinder = ButterKnife.bind(this, view);
        imagePath = getArguments().getString("imagePath");
        description = getArguments().getString("description");
        image = getArguments().getString("image");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // image works only as a flag: null or the literal text "null" hides the image view, and
        // otherwise imagePath, not image, is what gets loaded.
        if (image != null) {
            if (image.equals("null")) {
                executive_image.setVisibility(View.GONE);
            } else {
                Uri uri = Uri.parse(imagePath);
                executive_image.setImageURI(uri);
            }
        } else {
            executive_image.setVisibility(View.GONE);
        }

        // A null base URL means the page has no origin for relative links; the content is read as
        // UTF-8 HTML.
        executive_message.loadDataWithBaseURL(null, String.format(htmlText, description), "text/html", "utf-8", null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; must run only once per bind.
        unbinder.unbind();
    }
}
