package com.solvonix.kvc.model.eventhelper;

import java.util.List;

/**
 * A level of a faculty. It lists its classes and sections directly, or courses that hold them;
 * a list the server leaves out stays null.
 */
public class Level {
    private String levelId;
    private String name;
    /**
     * Check classes, courses and sections for null before use, because which of them are present
     * depends on the level.
     */
    private List<Class> classes;
    private List<Courses> courses;
    private List<Section> sections;

    public String getLevelId() {
        return levelId;
    }

    /**
     * The setters let a level be built locally with only the chosen classes and sections.
     */
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getName() {
        return name;
    }

    public List<Class> getClasses() {
        return classes;
    }

    public void setClasses(List<Class> classes) {
        this.classes = classes;
    }

    public List<Courses> getCourses() {
        return courses;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }
}
