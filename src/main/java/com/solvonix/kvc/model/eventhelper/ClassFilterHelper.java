package com.solvonix.kvc.model.eventhelper;

/**
 * The students' filter of the event form, sent as "class_filter" and as the fields of
 * eventactivities-class-section. An empty id sets no constraint at that level.
 */
public class ClassFilterHelper {
    /**
     * Defaults are empty, not null, so an unset level is sent as an empty id.
     */
    private String faculty_id = "";
    private String level_id = "";
    private String course_id = "";
    private String class_id = "";
    private String section_id = "";

    public ClassFilterHelper() {
    }

    /**
     * Values are kept as given, so a null passed here replaces the empty default.
     */
    public ClassFilterHelper(String faculty_id, String level_id, String course_id, String class_id, String section_id) {
        this.faculty_id = faculty_id;
        this.level_id = level_id;
        this.course_id = course_id;
        this.class_id = class_id;
        this.section_id = section_id;
    }

    public String getFaculty_id() {
        return faculty_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getSection_id() {
        return section_id;
    }
}
