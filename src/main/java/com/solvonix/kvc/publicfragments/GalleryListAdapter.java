/*
 * Shows GalleryHelper images as rows of a RecyclerView. Each row's SimpleDraweeView takes its
 * aspect ratio from the item's width and height and loads the image path through a Fresco request
 * resized to 150 by 150. A tap sends the row position and the current list to the
 * OnGalleryImageListner given to the constructor. updateList replaces the displayed list and
 * redraws every row.
 */
package com.solvonix.kvc.publicfragments;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solvonix.kvc.R;

import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.ViewHolder> {

    private List<GalleryHelper> updatedList;

    private List<GalleryHelper> albumList;
    private Context context;
    private FragmentActivity Activity;
    private OnGalleryImageListner onGalleryImageListner;


    /**
     * Leaves albumList null, so updateList must be called before the adapter is attached, or
     * getItemCount throws.
     */
    public GalleryListAdapter() {

    }

    public GalleryListAdapter(List<GalleryHelper> albumList, Context context, FragmentActivity activity, OnGalleryImageListner onGalleryImageListner) {
        this.albumList = albumList;
        this.context = context;
        this.Activity = activity;
        this.updatedList = albumList;
        this.onGalleryImageListner = onGalleryImageListner;
    }

    /**
     * Keeps the given list reference as is; notifyDataSetChanged makes every visible row bind
     * again.
     */
    public void updateList(List<GalleryHelper> list) {
        albumList = list;
        notifyDataSetChanged();
    }

    @Override
    public GalleryListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_row, viewGroup, false);
        GalleryListAdapter.ViewHolder viewHolder = new GalleryListAdapter.ViewHolder(itemView);
        // Holders are not returned to the pool, so onCreateViewHolder runs for each row that
        // scrolls into view instead of reusing one.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GalleryListAdapter.ViewHolder viewHolder, final int position) {
        GalleryHelper currentAlbum = albumList.get(position);

        Uri uri = Uri.parse(currentAlbum.getImagePath());


        // The float cast avoids integer division: width 300 and height 200 give 1.5, so the view's
        // height becomes its width divided by 1.5, while 300/200 in int would give 1.
        viewHolder.album_image.setAspectRatio((float) currentAlbum.getWidth() / currentAlbum.getHeight());

        // Decoding to about 150 by 150 keeps bitmap memory small whatever the source size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(150, 150))
                .build();
        // Passing the old controller lets Fresco reuse it for this view rather than building a
        // fresh one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.album_image.getController())
                .setImageRequest(request)
                .build();
        viewHolder.album_image.setController(controller);

        // position is fixed when the row is bound, while albumList is read when the tap happens.
        viewHolder.album_image.setOnClickListener(v -> {
            onGalleryImageListner.setOnGalleryImageClicked(position, albumList);
        });


    }

    @Override
    public int getItemCount() {

        return albumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView album_image;


        public ViewHolder(View view) {
            super(view);

            album_image = view.findViewById(R.id.gallary_image);

        }
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface OnGalleryImageListner {
        void setOnGalleryImageClicked(int position, List<GalleryHelper> galleryHelpers);
    }

}
