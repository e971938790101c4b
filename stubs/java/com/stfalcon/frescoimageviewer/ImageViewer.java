/*
 * Stand-in for com.stfalcon:frescoimageviewer (ImageViewer), which no registry here serves.
 * Written from its one caller, AlbumDetailFragment: a full-screen dialog that pages through the
 * given images with the served Fresco, starting at a position, optionally pinch-zoomable.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer<T> {

    /** Turns one item of the list into the URL of its image. */
    public interface Formatter<T> {
        String format(T t);
    }

    private final Builder<T> builder;

    private ImageViewer(Builder<T> builder) {
        this.builder = builder;
    }

    public void show() {
        ViewPager pager = new ViewPager(builder.context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(builder.startPosition);
        Dialog dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.show();
    }

    private String urlOf(T item) {
        return builder.formatter != null ? builder.formatter.format(item) : String.valueOf(item);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return builder.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(builder.context);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            image.setImageURI(Uri.parse(urlOf(builder.items.get(position))));
            if (builder.zooming) {
                ScaleGestureDetector detector = new ScaleGestureDetector(builder.context,
                        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                            @Override
                            public boolean onScale(ScaleGestureDetector d) {
                                // Zoom in this stub only scales the view between 1x and 4x about
                                // its centre, with no panning, whereas the library's zoomable view
                                // also lets the zoomed image be panned.
                                float scale = Math.max(1f, Math.min(4f, image.getScaleX() * d.getScaleFactor()));
                                image.setScaleX(scale);
                                image.setScaleY(scale);
                                return true;
                            }
                        });
                image.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> items;
        private int startPosition;
        /**
         * Zooming is off unless allowZooming(true) is called, whereas the library allows zooming
         * by default.
         */
        private boolean zooming;
        private Formatter<T> formatter;

        public Builder(Context context, List<T> items) {
            this.context = context;
            this.items = items;
        }

        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> allowZooming(boolean value) {
            this.zooming = value;
            return this;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public ImageViewer<T> build() {
            return new ImageViewer<>(this);
        }
    }
}
