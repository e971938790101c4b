package com.solvonix.kvc.model.eventhelper;

import java.util.List;

/**
 * One faculty of the event form's drop-down tree, with its levels, as get-eventactivities-dropdown
 * sends it. AddEventActivity also fills one (id and the chosen levels) and sends it as its class
 * filter.
 */
public class EventActivitiesDropDownHelper {
    private String id;
    private String name;
    private List<Level> levels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<Level> getLevels() {
        return levels;
    }

    /**
     * Keeps the given list itself; when sending, only the chosen levels belong in it.
     */
    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }
}
