/*
 * Holds one news or notice item that Gson fills from JSON. There are only getters, with no
 * constructor or setters, so every value comes from deserialization. imagePath and publishedDate
 * are read from the snake_case keys image_path and published_date.
 */
package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One news or notice item of the CMS ("news" of cmsDashboard/, the "data" of cmsNews/).
 */
public class EventAndNewsHelper implements Serializable {

    private String title;
    private String description;
    private String image;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * When the JSON has no width or height key, these keep the int default of 0.
     */
    private int width;
    private int height;
    @SerializedName("published_date")
    private String publishedDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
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

    public String getPublishedDate() {
        return publishedDate;
    }
}
