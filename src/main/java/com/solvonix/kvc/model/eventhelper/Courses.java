package com.solvonix.kvc.model.eventhelper;

import java.util.List;

/**
 * A course of a level, with the classes and sections under it.
 */
public class Courses {
    private String course_id;
    private String name;
    /**
     * Either list may be null if the reply leaves it out.
     */
    private List<Class> classes;
    private List<Section> sections;

    public String getCourse_id() {
        return course_id;
    }

    public String getName() {
        return name;
    }

    public List<Class> getClasses() {
        return classes;
    }

    public List<Section> getSections() {
        return sections;
    }
}
