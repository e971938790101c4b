package com.solvonix.kvc.model.eventhelper;

/**
 * Date, title and description of a new event with the user's token, sent as "other_details".
 */
public class GeneralEventDataHelper {
    /**
     * These fields are only read through serialization into other_details. date keeps whatever
     * text form it is given.
     */
    private String date;
    private String title;
    private String description;
    private String token;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
