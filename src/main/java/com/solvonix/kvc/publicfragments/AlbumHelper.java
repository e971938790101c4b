package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One album of cmsGallery/: its cover photo, title, date, description and photo count. The
 * expanded flag is the row's own state, not part of the reply.
 */
public class AlbumHelper implements Serializable {

    private int id;
    private String title;
    private String description;
    @SerializedName("image_path")
    private String imagePath;
    private int width;
    private int height;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * The count arrives as text, so it is shown as given and never checked to be a number.
     */
    private String img_count;
    /**
     * transient keeps this out of both Gson and Java serialization, so it is false after reading a
     * reply or a passed bundle.
     */
    private transient boolean expanded;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImg_count() {
        return img_count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
