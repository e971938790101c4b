/*
 * Holds one banner slide as Gson reads it, with the snake_case keys mapped to camelCase fields; it
 * exposes only getters.
 */
package com.solvonix.kvc.publicfragments;

import com.google.gson.annotations.SerializedName;

/**
 * One banner slide of cmsDashboard/.
 */
public class BannerHelper {

    @SerializedName("short_desc")
    private String shortDesc;
    @SerializedName("image_path")
    private String imagePath;
    private String url;

    public String getShortDesc() {
        return shortDesc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }
}
