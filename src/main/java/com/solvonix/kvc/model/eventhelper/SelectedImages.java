package com.solvonix.kvc.model.eventhelper;

/**
 * One picked image, Base64-encoded, as it is sent inside ImageHelper's list.
 */
public class SelectedImages {
    /**
     * Holds the whole encoded image, so a large picture makes a large string.
     */
    private String img;

    public void setImg(String img) {
        this.img = img;
    }
}
