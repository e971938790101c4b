package com.solvonix.kvc.model.eventhelper;

/**
 * A section of a level or course in the drop-down tree.
 */
public class Section {
    /**
     * Ids are strings as sent; only the id can be set here.
     */
    private String sectionId;
    private String name;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }
}
