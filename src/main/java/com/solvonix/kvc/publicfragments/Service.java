package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service or facility of the CMS ("services" of cmsDashboard/, the "data" of the services
 * menu entry).
 */
public class Service implements Serializable {

    /**
     * Serializable so an item can travel in a Bundle. image_path maps to imagePath, and the other
     * keys match the field names.
     */
    private String title;
    private String description;
    private String image;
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
