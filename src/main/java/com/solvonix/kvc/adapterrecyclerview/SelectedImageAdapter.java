/*
 * Shows the picked images (ImageEntry items) as a RecyclerView of thumbnails, each loaded by Glide
 * from the file at its path. Each row's cancel icon removes that entry from the list, redraws
 * every row and hands the shorter list to AddEventsAndActivitiesFragment.removedImagePostion. The
 * constructor keeps the caller's list rather than a copy, so removals here change that same list.
 */
package com.solvonix.kvc.adapterrecyclerview;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.addeventandactivitiy.AddEventsAndActivitiesFragment;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    /**
     * The caller's own list, changed in place when an image is cancelled.
     */
    private ArrayList<ImageEntry> ImageList;
    private Context context;

    public SelectedImageAdapter(ArrayList ImageList, Context context, FragmentActivity activity) {
        this.ImageList = ImageList;
        this.context = context;
    }

    /**
     * Sets the list and redraws all rows. The cancel handler passes in the same list, so here this
     * is a full refresh.
     */
    private void updateList(ArrayList filterst) {
        ImageList = filterst;
        notifyDataSetChanged();
    }


    @Override
    public SelectedImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_row, parent, false);
        SelectedImageAdapter.ViewHolder vh = new SelectedImageAdapter.ViewHolder(v);
        // Holders are never recycled, so each bind gets a new row view with no state left from an
        // earlier row.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SelectedImageAdapter.ViewHolder holder, final int position) {

        // Binding is skipped for an empty list.
        if (ImageList.size() != 0) {

            holder.gallary_image.setVisibility(View.VISIBLE);

            ImageEntry ml = ImageList.get(position);
            File file = new File(ml.path);
            Uri imageUri = Uri.fromFile(file);

            Glide
                    .with(context)
                    .load(imageUri)
                    .asBitmap()
                    .into(holder.selected_gallary_image);

            holder.cancel_selected_gallary_image.setOnClickListener(v -> {

                // Removes by the position captured at bind time. For example, with three images,
                // cancelling the one at position 1 removes the second entry, and the full refresh
                // rebinds the two that are left at positions 0 and 1.
                ImageList.remove(position);
                updateList(ImageList);
                new AddEventsAndActivitiesFragment().removedImagePostion(ImageList);
            });

        }


    }

    @Override
    public int getItemCount() {
        return ImageList.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView selected_gallary_image, cancel_selected_gallary_image;
        FrameLayout gallary_image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.selected_gallary_image = (ImageView) itemView.findViewById(R.id.selected_gallary_image);
            this.gallary_image = (FrameLayout) itemView.findViewById(R.id.gallary_image);
            this.cancel_selected_gallary_image = (ImageView) itemView.findViewById(R.id.cancel_selected_gallary_image);

        }
    }


}
