package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

/**
 * A page of text with an optional image: the "data" of the About Us entry, and each entry of the
 * Executives and Academic Programs lists.
 */
public class AboutUsHelper {

    private String title;
    private String description;
    private String image;
    /**
     * Gson maps image_path to this field; the other fields take their JSON keys from their names.
     */
    @SerializedName("image_path")
    private String imagePath;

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
}
