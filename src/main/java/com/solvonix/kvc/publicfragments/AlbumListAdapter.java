/*
 * Adapts a list of albums to RecyclerView rows. Each row shows a cover image, title, formatted
 * creation date, image count and an expandable description. onBindViewHolder fills a row from its
 * AlbumHelper and wires two listeners. The description box toggles the album's expanded flag with
 * an arrow animation. The cover image reports the position and the whole list to
 * OnAlbumClickListner. Holders are flagged non-recyclable at creation and on every attach and
 * detach, so RecyclerView does not return them to its pool for rebinding at another position.
 */
package com.solvonix.kvc.publicfragments;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solvonix.kvc.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {
    /**
     * The list that positions index into; updateList swaps it and redraws every row.
     */
    private List<AlbumHelper> albumList;
    private List<AlbumHelper> updatedList;
    private Context context;
    /**
     * Rotation angles, in degrees, for the arrow animation.
     */
    private final static float INITIAL_POSITION = 0.0f;
    private final static float ROTATED_POSITION = 180f;
    private FragmentActivity Activity;

    private OnAlbumClickListner onAlbumClickListner;

    public AlbumListAdapter() {
    }

    public AlbumListAdapter(List<AlbumHelper> albumList, Context context, FragmentActivity activity, OnAlbumClickListner onAlbumClickListner) {
        this.albumList = albumList;
        this.context = context;
        Activity = activity;
        this.updatedList = albumList;
        this.onAlbumClickListner = onAlbumClickListner;
    }

    public void updateList(List<AlbumHelper> albumList) {
        this.albumList = albumList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallary_album_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        holder.setIsRecyclable(false);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.setIsRecyclable(false);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AlbumHelper albumHelper = albumList.get(position);

        Uri imageUri = Uri.parse(albumHelper.getImagePath());
        // Aspect ratio from the album's pixel size, cast to float so the division keeps its
        // fraction: 800 wide by 600 high gives about 1.33.
        holder.album_image.setAspectRatio((float) albumHelper.getWidth() / albumHelper.getHeight());
        // ResizeOptions asks the image pipeline to decode the picture near 450 by 150 pixels
        // rather than at full size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(450, 150))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.album_image.getController());
        controller.setImageRequest(imageRequest);
        DraweeController dController = controller.build();
        holder.album_image.setController(dController);

        holder.title.setText(albumHelper.getTitle());
        // hh is the 12-hour field, so an hour like 14 is still parsed leniently; a date that is
        // missing or fails to parse leaves the row's date empty.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd yyyy");
        try {
            // getCreatedAt must match the input pattern. The result is printed in the default
            // locale as an abbreviated month, a two-digit day and a four-digit year.
            Date date = inputFormat.parse(albumHelper.getCreatedAt());
            holder.date.setText(outputFormat.format(date));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        // The description box appears only for a non-null description that is not blank after
        // trimming; otherwise the whole box is hidden.
        if (albumHelper.getDescription() != null) {
            if (!albumHelper.getDescription().trim().isEmpty()) {
                holder.description_box.setVisibility(View.VISIBLE);
                holder.description.setText(albumHelper.getDescription());
            } else {
                holder.description_box.setVisibility(View.GONE);
            }
        } else {
            holder.description_box.setVisibility(View.GONE);
        }

        // Expanded state lives on the AlbumHelper, so a rebind restores the arrow and description
        // to the state the user left.
        if (albumHelper.isExpanded()) {
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            holder.description.setVisibility(View.GONE);
        }
        holder.description_box.setOnClickListener(view -> {
            // The icon is swapped in the same step, so each rotation spins the new icon from 180
            // degrees (or -180 when expanding) back to 0 over 200 ms. Fill-after holds the final
            // angle.
            RotateAnimation rotate;
            if (albumHelper.isExpanded()) {
                albumHelper.setExpanded(false);
                rotate = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                holder.description.setVisibility(View.GONE);
            } else {
                albumHelper.setExpanded(true);
                rotate = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                holder.description.setVisibility(View.VISIBLE);
            }
            rotate.setDuration(200);
            rotate.setFillAfter(true);
            holder.arrow.startAnimation(rotate);
        });

        holder.album_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and albumList are captured at bind time, and the listener gets the
                // whole list, not just the tapped album.
                onAlbumClickListner.setOnAlbumImageClickListner(position, albumList);
            }
        });

        holder.img_count.setText(albumHelper.getImg_count());
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, img_count;
        SimpleDraweeView album_image;
        TextView date;
        private TextView description;
        RelativeLayout description_box;
        ImageView arrow;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            img_count = v.findViewById(R.id.img_count);
            album_image = v.findViewById(R.id.album_image);
            date = v.findViewById(R.id.date);
            description = v.findViewById(R.id.description);
            description_box = v.findViewById(R.id.description_box);
            arrow = v.findViewById(R.id.arrow);
        }
    }

    /**
     * Callback for a tap on an album cover, given the tapped index into the list passed with it.
     */
    interface OnAlbumClickListner {
        void setOnAlbumImageClickListner(int position, List<AlbumHelper> albumList);
    }
}
