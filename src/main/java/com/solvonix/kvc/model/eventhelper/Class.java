package com.solvonix.kvc.model.eventhelper;

/**
 * A class of a level or course in the drop-down tree.
 */
public class Class {
    /**
     * Both values are strings as the server sends them; only the id can be set here.
     */
    private String classId;
    private String name;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }
}
