/*
 * Sets one service's title as the activity title, loads its image from imagePath and renders its
 * description from HTML. newInstance stores the four strings in the arguments, onCreateView binds
 * the views and reads the strings back, onViewCreated fills the views, and onDestroyView unbinds.
 */
package com.solvonix.kvc.publicfragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

/**
 * Shows one service's image and HTML description; all four values are kept in the arguments, so
 * they survive system recreation.
 */
public class ServiceDetailFragment extends MasterFragment {
    private String title;
    private String imagePath;
    private String description;
    private String image;
    private Unbinder unbinder;

    @BindView(R.id.executive_message)
    TextView executive_message;

    @BindView(R.id.executive_image)
    SimpleDraweeView executive_image;

    public static ServiceDetailFragment newInstance(String title, String imagePath, String description, String image){
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.setData(title,imagePath,description,image);
        return fragment;
    }

    /**
     * These keys must match the ones read in onCreateView; a null value is stored as null and read
     * back as null.
     */
    private void setData(String title, String imagePath, String description, String image){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imagePath", imagePath);
        bundle.putString("description", description);
        bundle.putString("image", image);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_detail, container, false);
        unbinder = ButterKnife.bind(this,view);
        // The fields are read in onCreateView so that onViewCreated, which runs after it, can use
        // them.
        title = getArguments().getString("title");
        imagePath = getArguments().getString("imagePath");
        description = getArguments().getString("description");
        image = getArguments().getString("image");
        ((PublicNavDrawerActivity)getActivity()).setTitle(title);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The image view is hidden when image is null or the text "null"; otherwise the picture
        // comes from imagePath, not from image. Example: an image of "null" hides the view even
        // when imagePath is set.
        if(image != null){
            if(image.equals("null")){
                executive_image.setVisibility(View.GONE);
            }else{
                Uri uri = Uri.parse(imagePath);
                executive_image.setImageURI(uri);
            }
        }else {
            executive_image.setVisibility(View.GONE);
        }

        // Html.fromHtml turns the description's markup into styled text; a missing description
        // shows a fixed message instead.
        if(description != null){
            executive_message.setText(Html.fromHtml(description));
        }else{
            executive_message.setText("No description found");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so this fragment keeps no references to them after its view is
        // gone.
        unbinder.unbind();
    }

}
