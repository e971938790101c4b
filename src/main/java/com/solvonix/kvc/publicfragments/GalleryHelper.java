package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

/**
 * One photo: an entry of "gallery" in cmsDashboard/ and of the "data" of cmsGalleryImages/{id}.
 */
public class GalleryHelper {

    /**
     * Width and height stay 0 when the reply leaves them out.
     */
    @SerializedName("image_path")
    private String imagePath;
    private int width;
    private int height;

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
