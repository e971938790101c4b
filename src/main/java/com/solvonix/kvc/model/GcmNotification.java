package com.solvonix.kvc.model;

/**
 * The page a tapped push notification opens: its url and title.
 */
public class GcmNotification {

    private String url;
    private String title;

    /**
     * Both values are fixed at construction and may be null.
     */
    public GcmNotification(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
