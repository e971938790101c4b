package com.solvonix.kvc.model.eventhelper;

import java.util.List;

/**
 * The picked images of a post; Gson turns it into {"imagesList":[{"img":"..."}]}.
 */
public class ImageHelper {
    /**
     * The field name is the JSON key, so renaming it changes what is sent.
     */
    private List<SelectedImages> imagesList;

    public void setImagesList(List<SelectedImages> imagesList) {
        this.imagesList = imagesList;
    }
}
