package com.solvonix.kvc.model.filterstudenthelper;

/**
 * A student matching the event form's filter, as eventactivities-class-section sends it. The
 * selected ones go back whole in "student_list".
 */
public class StudentsHelper {
    /**
     * id has no getter; it is kept so it goes back in student_list.
     */
    private String id;
    private String name;
    private String rollNo;
    /**
     * selected is sent too, as part of the whole object.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
